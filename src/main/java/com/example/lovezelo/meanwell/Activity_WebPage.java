/*
 * Displays one web page whose URL and title arrive as the "msg" and "title" intent extras, with
 * JavaScript enabled in the WebView. Both ways out, the back icon and the hardware back key, start
 * MainActivity with SINGLE_TOP and CLEAR_TOP and then finish this page. Those flags bring an
 * existing MainActivity forward and clear the activities above it instead of stacking a new one.
 */
package com.example.lovezelo.meanwell;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lovezelo.meanwell.Tools.baseActivity;

public class Activity_WebPage extends baseActivity {
    WebView newsWebView;
    TextView webTitleTv;
    ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.result_view));
        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("msg");
            String title = bundle.getString("title");

            newsWebView = (WebView) findViewById(R.id.newsWebView);
            webTitleTv = (TextView) findViewById(R.id.webTitleTv);
            backImg = (ImageView) findViewById(R.id.backImg);

            webTitleTv.setText(title);

            newsWebView.getSettings().setJavaScriptEnabled(true);
            newsWebView.requestFocus();
            newsWebView.loadUrl(url);
        }

        backImg.setOnTouchListener(downtsp);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Activity_WebPage.this,
                        MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check reacts only to the first event of a press, so holding back does
        // not start MainActivity again and again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent mIntent = new Intent(this, MainActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
        }
        // Every key, back included, returns false without reaching super, so no default key
        // handling runs on this page.
        return false;
    }
}
