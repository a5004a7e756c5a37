/*
 * Shows a text description for the device type taken from the device number passed in the intent.
 * onCreate opens the NFC_INFO preferences and calls GetDeviceInformation, which uses OkHttp to
 * post the type and language to a web endpoint. The Data text of a successful reply is shown and
 * cached under the device number plus "_info". Network failures and unreadable replies show that
 * cached text instead. onNfcReceive only logs.
 */
package com.example.lovezelo.meanwell.NFC;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.Tools.Tools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class NFCIllustrateActivity extends NFCReadBaseActivity implements NFCReadBaseActivity.OnNfcMessageListener {

    private String nfcDeviceNo;
    private TextView dataTv;
    /**
     * Cache of reply text, keyed by device number plus "_info", that is shown when a request
     * fails.
     */
    SharedPreferences nfcSettings;

    @Override
    public void onNfcReceive() {
        Log.e("321123", "讀到了");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcillustrate);
        setNFCReadBaseActivity(this);


        ImageView backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must be opened before GetDeviceInformation runs, because its callbacks read and write
        // it.
        nfcSettings = getSharedPreferences("NFC_INFO", MODE_PRIVATE);
        nfcDeviceNo = getIntent().getStringExtra("NFC_DEVICE_NO"); // 把資料取出

        dataTv = (TextView) findViewById(R.id.dataTv);

        GetDeviceInformation(nfcDeviceNo);
    }

    private void GetDeviceInformation(String sNFCDeviceNo) {
        Log.e("123", "nfcNO:" + sNFCDeviceNo);

        OkHttpClient client = new OkHttpClient();
        String sLang = getResources().getString(R.string.nfc_lang);
        String url = Tools.mailurl3 + "GetDeviceInformation.aspx";
        FormBody.Builder builder = new FormBody.Builder();


        String TypeNo = "";
        // Spaces are removed and the first two dash-separated parts are kept: "X1 -A-B" gives
        // "X1-A".
        String[] sNFCDeviceNo_Arr = sNFCDeviceNo.replace(" ", "").split("-");
        try {
            TypeNo = sNFCDeviceNo_Arr[0] + "-" + sNFCDeviceNo_Arr[1];
        } catch (Exception e) {
            // 型號格式不符時送出空字串
        }

        builder.add("TypeNo", TypeNo);
        builder.add("Lng", sLang);

        FormBody body = builder.build();
        final Request request = new Request.Builder().url(url) //传递URL地址
                .post(body).build();
        Log.e("123", url + "?" + Tools.bodyToString(request));
        Call call = client.newCall(request); //初始化OKHttpClient的Call对象

        // enqueue runs the callbacks on an OkHttp background thread, so every view change goes
        // through runOnUiThread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the cached text for this device number is shown, or
                        // an empty string if none was saved.
                        dataTv.setText(nfcSettings.getString(sNFCDeviceNo+"_info", ""));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                try {
                    // A non-2xx response changes nothing on screen; the response is closed below.
                    if (response.isSuccessful()) {
                        // The body is read here on the background thread; only the parsing and the
                        // view updates run on the UI thread.
                        final String responseBody = response.body().string();
                        Log.e("123", "responseBody:" + responseBody);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject obj = new JSONObject(responseBody);
                                    boolean success = obj.getBoolean("success");
                                    String message = obj.getString("message");
                                    // message is split into a two-character code and the text from
                                    // index 3, so "12 abc" gives "12" and "abc". A message shorter
                                    // than three characters throws, and the cached text is shown.
                                    String mesNumber = message.substring(0, 2);
                                    String mes = message.substring(3);
                                    if (success) {
                                        String Data = obj.getString("Data");
                                        // Data is cached before it is shown, so a later failed
                                        // request can show it.
                                        nfcSettings.edit().putString(sNFCDeviceNo+"_info", Data).apply();
                                        dataTv.setText(Data);
                                    } else {
                                        // When success is false only the message text is shown as
                                        // a toast, and the view keeps its current text.
                                        makeTextAndShow(NFCIllustrateActivity.this, mes, Toast.LENGTH_SHORT);

                                    }
                                } catch (Exception e) {
                                    Log.e("123", e.toString() + "");
                                    dataTv.setText(nfcSettings.getString(sNFCDeviceNo+"_info", ""));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached when reading the body throws; the cached text is shown instead.
                    Log.e("123", e.toString() + "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dataTv.setText(nfcSettings.getString(sNFCDeviceNo+"_info", ""));
                        }
                    });
                } finally {
                    // Closes the response on every path, including non-successful ones whose body
                    // is never read.
                    response.close();
                }
            }
        });
    }


    private static Toast toast;
    private static TextView toastText;

    /**
     * Works like the reader screen's helper but with its own static fields: the toast is built
     * once, and after that only its text and duration change.
     */
    private static void makeTextAndShow(Context context, String text, int duration) {
        context = context.getApplicationContext();
        if (toast == null) {
            FrameLayout fl = new FrameLayout(context);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            GradientDrawable drawable = new GradientDrawable();

            toastText = new TextView(context);
            toastText.setLayoutParams(flp);
            toastText.setSingleLine(false);
            toastText.setTextSize(30.0f);

            toastText.setTextColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
            drawable.setColor(Color.argb(0xaa, 0, 0, 0));
            drawable.setCornerRadius(20.0f);
            fl.setPadding(30, 30, 30, 30);
            fl.addView(toastText);
            fl.setBackgroundDrawable(drawable);
            toast = new Toast(context);
            toast.setView(fl);
        }
        toastText.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
}
