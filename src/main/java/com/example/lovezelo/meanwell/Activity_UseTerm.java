/*
 * Shows the terms page from the server in a WebView, in a language taken from the device locale.
 * The "isShow" extra picks one of two modes. When it is true the page is an acceptance screen: the
 * back icon is hidden, the hardware back key is swallowed, and only the OK button leaves, storing
 * "isTerm" as true in the shared settings first. Otherwise the page is read-only and the back icon
 * simply finishes it.
 */
package com.example.lovezelo.meanwell;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

// 服務條款
public class Activity_UseTerm extends baseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provision);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.result_view));
        }

        ImageView back = (ImageView) findViewById(R.id.imageView2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        // Chinese in China maps to "cn", Chinese for any other country (for example TW or HK) maps
        // to "tw", and every other language falls back to "en".
        if (java.util.Locale.getDefault().getLanguage().equals("zh")) {
            if (java.util.Locale.getDefault().getCountry().equals("CN")) {
                webView.loadUrl(Tools.mailurl2 + "getUserClause.asp?lang=cn");
            } else {
                webView.loadUrl(Tools.mailurl2 + "getUserClause.asp?lang=tw");
            }
        } else {
            webView.loadUrl(Tools.mailurl2 + "getUserClause.asp?lang=en");
        }

        Button okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the accepted flag is already stored when
                // finish() returns control to the caller.
                settings.edit().putBoolean("isTerm", true).commit();
                finish();
            }
        });

        if (getIntent().getBooleanExtra("isShow", false)) {
            // The flag is reset to false every time this page opens to be accepted. Only the OK
            // button sets it back to true, so leaving any other way leaves the terms unaccepted.
            settings.edit().putBoolean("isTerm", false).commit();
            okBtn.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
        } else {
            okBtn.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only in acceptance mode is back dropped: returning false without calling super skips the
        // activity's default back handling, so the page stays open until OK.
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra("isShow", false)) {

            return false;

        }

        return super.onKeyDown(keyCode, event);
    }
}
