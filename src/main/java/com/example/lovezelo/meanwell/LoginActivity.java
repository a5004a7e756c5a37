/*
 * Signs a user in from account and password fields. A valid login tap builds a ten-digit code and
 * a yyyyMMdd date, then loads a bundled HTML page into an in-memory WebView. When the page
 * finishes, JSFunction1 runs on the password, code and date, and its result comes back through the
 * ExtObj JavaScript bridge into JsCallBack. That callback stores the result in shareURL and calls
 * Login, which posts it with the account and device details. On success, Login stores the profile
 * in the shared settings and closes the screen. The fields account, pwd, model, authcodeNum and
 * shareURL carry state from the tap through the script to the request, so each tap overwrites them
 * before the request uses them.
 */
package com.example.lovezelo.meanwell;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends baseActivity {

    ImageView imageView2;
    EditText account_et,password_et;
    Button loginBtn,fbBtn,lineBtn,registerBtn,forgotPwdBtn;

    Intent intent;
    WebView web01;

    String account,pwd,model,authcodeNum,shareURL;
    /**
     * Created anew in each Login call; its only job is to hide progressBar once a successful reply
     * is handled.
     */
    MyHandler mh;

    /**
     * A single listener shared by the buttons, dispatching on view id; ids without a case fall
     * through the switch and do nothing.
     */
    private View.OnClickListener BtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button3://login
                    // Checks the account before the password, so an empty account is reported
                    // first even when both are empty.
                    if(account_et.getText().toString().isEmpty()){
                        Toast.makeText(LoginActivity.this,R.string.str004,Toast.LENGTH_SHORT).show();
                    }else if(password_et.getText().toString().isEmpty()) {
                        Toast.makeText(LoginActivity.this, R.string.str005, Toast.LENGTH_SHORT).show();
                    }else{
                        account = account_et.getText().toString();
                        pwd = password_et.getText().toString();
                        model = Build.MODEL;
                        authcodeNum = "";
                        // Builds the code by appending ten digits; nextInt(9)+1 ranges over 1–9,
                        // so the code never contains 0 and is always exactly ten characters, for
                        // example 3817264953.
                        SecureRandom random = new SecureRandom();
                        for (int i = 0; i < 10; i++) {
                            int num = random.nextInt(9) + 1;
                            authcodeNum = String.format("%s%d", authcodeNum, num);
                        }

                        Date date = new Date();
                        // The pattern yields eight digits, year, month, day, taken from the
                        // device's current date and default time zone.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
                        String fDate = sf.format(date);

                        // Each login tap reloads the page and replaces the client, so
                        // onPageFinished fires once per tap with that tap's values.
                        web01.loadUrl("file:///android_asset/test.html");
                        web01.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                // JSONObject.quote escapes the joined string into a valid
                                // JavaScript string literal, so quotes or backslashes in the
                                // password cannot break the injected call. The parts are joined
                                // with ";;" in the order fixed tag, password, code, date.
                                view.loadUrl("javascript:window.ExtObj.responseResult(" + "JSFunction1(" + JSONObject.quote("wtPROJECT;;"+pwd+";;"+authcodeNum+";;"+ fDate) + "))");
                                // The password is replaced by *** in this log line.
                                Log.e("QQQA","wtPROJECT;;***;;"+authcodeNum+";;"+ fDate );
                            }
                        });

                    }
                    break;
                case R.id.button4://forget pwd
                    startActivity(intent=new Intent(LoginActivity.this, ForgetPwdActivity.class));
                    break;
                case R.id.button5://register
                    startActivity(intent=new Intent(LoginActivity.this, RegisterActivity.class));
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Built in code rather than found in the layout; it serves only to run the bundled script.
        web01 = new WebView(LoginActivity.this);

        account_et = findViewById(R.id.editText);
        password_et = findViewById(R.id.editText2);
        loginBtn = findViewById(R.id.button3);
        fbBtn = findViewById(R.id.button6);
        lineBtn = findViewById(R.id.button7);
        registerBtn = findViewById(R.id.button5);
        forgotPwdBtn = findViewById(R.id.button4);
        imageView2 = findViewById(R.id.imageView2);
        imageView2.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        loginBtn.setOnClickListener(BtnClick);
        fbBtn.setOnClickListener(BtnClick);
        lineBtn.setOnClickListener(BtnClick);
        registerBtn.setOnClickListener(BtnClick);
        forgotPwdBtn.setOnClickListener(BtnClick);

        WebSettings webSettings = web01.getSettings();
        // JavaScript must be on both for the page script and for the injected window.ExtObj call.
        webSettings.setJavaScriptEnabled(true);
        web01.clearCache(true);

        // "ExtObj" must match the window.ExtObj name used in the script injected in
        // onPageFinished.
        web01.addJavascriptInterface(new JsCallBack(), "ExtObj");

    }

    private class JsCallBack {
        @JavascriptInterface
        public void responseResult(String mshareURL) {
            // The script's return value is kept and sent as the RA field.
            shareURL = mshareURL;
            Login();
        }
    }

    /**
     * Every message received hides progressBar, whatever its contents.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            progressBar.hide();
        }
    }

    private void Login() {
        // A new client is built for each login attempt.
        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl + "login.asp";
        FormBody.Builder formBuilder = new FormBody.Builder();

        formBuilder.add("os", "Android");
        formBuilder.add("mpMobile", account);
        formBuilder.add("mpPhoneType", model);
        // screenInches and settings come from baseActivity; mpDeviceID falls back to an empty
        // string when no value has been stored.
        formBuilder.add("mpPhoneSize", screenInches + "");
        formBuilder.add("vers", Build.VERSION.SDK_INT + "");
        formBuilder.add("mpDeviceID", settings.getString("mpDeviceID",""));
        formBuilder.add("mpIMEI", "");
        // Same locale-to-lang mapping as elsewhere: zh with CN gives "cn", other zh gives "tw",
        // and everything else gives "en".
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBuilder.add("lang", "cn");
            } else {
                formBuilder.add("lang", "tw");
            }
        } else {
            formBuilder.add("lang", "en");
        }
        formBuilder.add("u_id", account);
        // Concatenating with "" turns a null result into the text "null" instead of failing.
        formBuilder.add("RA", shareURL + "");
        mh = new MyHandler();
        RequestBody formBody = formBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Log.e("123", "" + Tools.bodyToString(request));
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        progressBar.hide();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is read here, off the UI thread, since reading blocks and can
                        // happen only once; parsing then moves to the UI thread.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("responseBody"," "+responseBody);
                                    JSONArray array = new JSONArray(responseBody);
                                    JSONObject jsonResult = array.getJSONObject(0);
                                    boolean success = jsonResult.getBoolean("success");
                                    String message = jsonResult.getString("message");
                                    // Same fixed split as the other screens: "01 Done" gives "01"
                                    // and "Done"; fewer than three characters throws into the
                                    // catch.
                                    String messageStatus = message.substring(0, 2);
                                    String mesageTitle = message.substring(3);

                                    if (success) {
                                        // The bundle's URL value is not read by MyHandler; any
                                        // message is enough to hide the spinner.
                                        Message msg = new Message();
                                        Bundle data = new Bundle();
                                        data.putString("URL", "XXX");
                                        msg.setData(data);
                                        mh.sendMessage(msg);
                                        // Each commit writes synchronously. The login flag, the
                                        // account and the generated code are stored before the
                                        // member fields, and any stored PASSWORD is removed.
                                        settings.edit().putBoolean("isLogin", true).commit();
                                        settings.edit().remove("PASSWORD").commit();
                                        settings.edit().putString("ACCOUNT", account).commit();
                                        settings.edit().putString("MEMBER_AUTHCODE",authcodeNum).commit();

                                        // getString throws if a member key is missing. Keys
                                        // committed before that point stay written, and the catch
                                        // shows the error toast instead of finishing.
                                        settings.edit().putString("MEMBER_AREA", jsonResult.getString("Area")).commit();
                                        settings.edit().putString("MEMBER_KIND", jsonResult.getString("Kind")).commit();
                                        settings.edit().putString("MEMBER_MOBILE", jsonResult.getString("Mobile")).commit();
                                        settings.edit().putString("MEMBER_Email", jsonResult.getString("Email")).commit();
                                        settings.edit().putString("MEMBER_Name", jsonResult.getString("Name")).commit();
                                        settings.edit().putString("MEMBER_Sex", jsonResult.getString("Sex")).commit();
                                        settings.edit().putString("MEMBER_Birth", jsonResult.getString("Birth")).commit();
                                        settings.edit().putString("MEMBER_URL", jsonResult.getString("URL")).commit();
                                        settings.edit().putString("MEMBER_IsSMS", jsonResult.getString("IsSMS")).commit();

                                        // The code already runs on the UI thread; posting again
                                        // queues the toast and finish to run after the current
                                        // runnable completes.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(LoginActivity.this, mesageTitle, Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        });
                                    } else {
                                        // A rejected login shows the server text and keeps the
                                        // screen open for another try.
                                        Toast.makeText(LoginActivity.this, mesageTitle, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("456", e.toString());
                                    Toast.makeText(LoginActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // A non-2xx status closes the response here and hides the spinner along
                        // with an error toast.
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                progressBar.hide();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception thrown while reading the body ends up here, and a fixed error
                    // toast is posted to the UI thread.
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });

    }
}
