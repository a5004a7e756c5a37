/*
 * Shows the privacy statement as a web page. On create it sets the layout and colours the status
 * bar. The back image closes the screen, and the WebView loads the statement page in the device's
 * language.
 */
package com.example.lovezelo.meanwell;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

// 隱私權聲明
public class Activity_Provision extends baseActivity {

    /**
     * Kept as a field, though only onCreate uses it.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provision);

        // setStatusBarColor below only takes effect when the window draws the system bar
        // backgrounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default bar colour.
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
        // For example, zh_CN loads lang=cn, zh_TW or zh_HK loads lang=tw, and any other language,
        // such as fr_FR, loads lang=en.
        if (java.util.Locale.getDefault().getLanguage().equals("zh")) {
            if (java.util.Locale.getDefault().getCountry().equals("CN")) {
                webView.loadUrl(Tools.mailurl2 + "getProvision.asp?lang=cn");
            } else {
                webView.loadUrl(Tools.mailurl2 + "getProvision.asp?lang=tw");
            }
        } else {
            webView.loadUrl(Tools.mailurl2 + "getProvision.asp?lang=en");
        }

        // Read-only: the statement has no accept button.
        findViewById(R.id.okBtn).setVisibility(View.GONE);
    }
}
