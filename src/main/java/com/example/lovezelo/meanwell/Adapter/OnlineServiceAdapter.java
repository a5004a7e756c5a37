/*
 * Shows a fixed array of strings as ListView rows, one TextView per entry, using the same row
 * layout as the manual list. The count and text come straight from the array, and every item id is
 * 0.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lovezelo.meanwell.R;

public class OnlineServiceAdapter extends BaseAdapter {
    Context mContext;
    String[] itemArr;

    public OnlineServiceAdapter(Context context, String[] itemArr) {
        this.mContext = context;
        this.itemArr = itemArr;
    }

    @Override
    public int getCount() {
        return itemArr.length;
    }

    @Override
    public Object getItem(int position) {
        return itemArr[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled view argument is overwritten.
        view = LayoutInflater.from(mContext).inflate(R.layout.productsearch_item, null);
        TextView title = view.findViewById(R.id.textView10);
        // The entry is a String, so toString returns it unchanged; a null entry would throw here.
        title.setText(getItem(position).toString());

        return view;
    }
}
