/*
 * Hosts a localized quick-search web page in a WebView. Links to search.aspx are handed to an
 * external viewer after the user confirms in a dialog. The on-screen back image and the hardware
 * back key both step back through the WebView history, and close the screen only when there is no
 * history left. fromBack marks a back step; onPageFinished clears it and reloads the page if the
 * step landed on quickSearch_02.asp, so that page is fetched again rather than shown as stored in
 * history.
 */
package com.example.lovezelo.meanwell;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.util.Locale;

public class QuickSearchActivity extends baseActivity {

    String lang = "";
    /**
     * Set by each back step and cleared by the next onPageFinished, so a reload follows only a
     * back navigation.
     */
    boolean fromBack = false;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_search);
        findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()){
                    webView.goBack();
                    fromBack= true;
                }else{
                    finish();
                }

            }
        });

        TextView tit = findViewById(R.id.textView);
        webView = findViewById(R.id.webView);

        tit.setText(getString(R.string.newstr004));
        // zh-CN maps to "cn", other Chinese locales map to "tw", and every other language maps to
        // "en"; the result becomes the lang query parameter.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                lang = "cn";
            }else{
                lang = "tw";
            }
        } else {
            lang = "en";
        }

        // JavaScript is turned on before loadUrl so that the first page runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        final  String url = Tools.mailurl2 + "quickSearch_01.asp?lang=" + lang;
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.e("Rina",url);
                // Returning true stops the WebView from loading the link itself; the confirm
                // button opens it through ACTION_VIEW in another app, and the negative button only
                // closes the dialog.
                if (url.contains("search.aspx")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuickSearchActivity.this);
                    builder.setMessage(getString(R.string.mesage0001)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        }
                    }).setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                    return true;
                }
                // Any other URL loads normally inside the WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("Rina","finish url:" + url);
                if (fromBack){
                    fromBack = false;
                    if (url.contains("quickSearch_02.asp")){
                        webView.reload();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; super is skipped for this key, so the default
        // back handling does not also run.
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            if (webView.canGoBack()){
                webView.goBack();
                fromBack= true;
            }else{
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
