package com.example.lovezelo.meanwell.NFC.util;

import android.nfc.Tag;
import android.os.AsyncTask;

import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;

/**
 * Identifies a tapped tag off the UI thread, then hands the listener, on the UI thread, the tag to
 * talk to and its product, or the error that stopped the discovery.
 */
public class TagDiscovery extends AsyncTask<Tag, Void, Void> {

    public interface onTagDiscoveryCompletedListener {
        void onTagDiscoveryCompleted(NFCTag nfcTag, TagHelper.ProductID productId, STException error);
    }

    private final onTagDiscoveryCompletedListener listener;
    private NFCTag nfcTag;
    private TagHelper.ProductID productId;
    private STException error;

    public TagDiscovery(onTagDiscoveryCompletedListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Tag... tags) {
        try {
            nfcTag = TagHelper.getTag(tags[0].getId());
            productId = nfcTag.getProductID();
        } catch (STException e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onTagDiscoveryCompleted(nfcTag, productId, error);
    }
}
