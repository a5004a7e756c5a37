/*
 * Collects email, password, confirmation and name, checks them in a fixed order, and posts them
 * with device details to the server's registration endpoint. The "isTerm" flag in settings is
 * reset to false in onCreate. onResume reads it again each time the screen returns to the front
 * and picks the terms button image from it, and submitting requires it to be true. On success the
 * server's Midno is stored as MEMBER_MIDNO and the screen closes. A refusal, HTTP error or network
 * error shows a toast and leaves the form open. settings and screenInches are inherited from
 * baseActivity.
 */
package com.example.lovezelo.meanwell;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends baseActivity {

    EditText email_et,pwd_et,chechPwd_et,name_et;
    Button termsBtn,registerOkBtn;
    /**
     * Values copied from the fields at submit time; goRegister reads these, so they must be set
     * before it is called.
     */
    String email,pwd,chechPwd,name,model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        email_et = findViewById(R.id.editText);
        pwd_et = findViewById(R.id.editText3);
        chechPwd_et = findViewById(R.id.editText5);
        name_et = findViewById(R.id.editText4);
        termsBtn = findViewById(R.id.termsBtn);
        registerOkBtn = findViewById(R.id.button3);

        termsBtn.setOnClickListener(BtnClick);
        registerOkBtn.setOnClickListener(BtnClick);
        email_et.requestFocus();

        findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // commit writes synchronously, and the reset happens on each new registration screen, so
        // the terms must be accepted again every time.
        settings.edit().putBoolean("isTerm",false).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from the terms screen, so the button image
        // always shows the current flag: sa09 when true, sa08 when false.
        if (settings.getBoolean("isTerm",false)){
            termsBtn.setBackground(getDrawable(R.drawable.sa09));
        }else{
            termsBtn.setBackground(getDrawable(R.drawable.sa08));
        }
    }

    private View.OnClickListener BtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves both buttons, and the view id decides which branch runs.
            switch (view.getId()) {

                case R.id.termsBtn:
                    startActivity(new Intent(RegisterActivity.this, Activity_UseTerm.class).putExtra("isShow",true));
                    break;
                case R.id.button3:
                    // Checks run in order, and the first failure shows its own message and stops.
                    // For example, a filled email with an empty password shows only str005. The
                    // confirmation must equal the password exactly, and the name and terms checks
                    // come after it.
                    if (email_et.getText().toString().isEmpty()) {
                        Toast.makeText(RegisterActivity.this, R.string.str004, Toast.LENGTH_SHORT).show();
                    } else if (pwd_et.getText().toString().isEmpty()) {
                        Toast.makeText(RegisterActivity.this, R.string.str005, Toast.LENGTH_SHORT).show();
                    } else if (chechPwd_et.getText().toString().isEmpty()) {
                        Toast.makeText(RegisterActivity.this, R.string.str067, Toast.LENGTH_SHORT).show();
                    } else if (!chechPwd_et.getText().toString().equals(pwd_et.getText().toString())) {
                        Toast.makeText(RegisterActivity.this, R.string.str065, Toast.LENGTH_SHORT).show();

                    }else if (name_et.getText().toString().isEmpty()) {
                        Toast.makeText(RegisterActivity.this, R.string.str064, Toast.LENGTH_SHORT).show();
                    }else if (!settings.getBoolean("isTerm",false)){
                        Toast.makeText(RegisterActivity.this, R.string.str066, Toast.LENGTH_SHORT).show();

                    }else{
                        email = email_et.getText().toString();
                        pwd= pwd_et.getText().toString();
                        chechPwd = chechPwd_et.getText().toString();
                        name = name_et.getText().toString();
                        // Build.MODEL is the device model name sent as mpPhoneType.
                        model = Build.MODEL;
                        goRegister();
                    }
                    break;
            }
        }
    };

    /**
     * Asynchronous: it returns at once, and the outcome appears later as a toast, or as the screen
     * closing, on the UI thread.
     */
    private void goRegister() {
        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl + "regedit.asp";

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("os","Android");
        // mpMobile and mpIMEI are always sent as empty strings.
        builder.add("mpMobile","");
        builder.add("mpPhoneType",model);
        builder.add("mpPhoneSize",screenInches+"");
        builder.add("vers",Build.VERSION.SDK_INT+ "");
        // Sends an empty string if no mpDeviceID has been stored.
        builder.add("mpDeviceID", settings.getString("mpDeviceID",""));
        builder.add("mpIMEI","");
        // Same mapping as elsewhere: zh-CN sends "cn", other Chinese locales send "tw", and any
        // other language sends "en".
        if (Locale.getDefault().getLanguage().equals("zh")){
            if (Locale.getDefault().getCountry().equals("CN")){
                builder.add("lang", "cn");
            }else{
                builder.add("lang", "tw");
            }
        }else{
            builder.add("lang", "en");
        }
        builder.add("u_id", email);
        builder.add("u_password", pwd);
        // Carries the confirmation field, which the earlier check made equal to the password.
        builder.add("u_RealPassword", chechPwd);
        builder.add("u_Name", name);


        final FormBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the network error; the form stays open so the user can
                // tap again.
                Log.e("Toma",e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RegisterActivity.this,"網路錯誤",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                try {
                    if (response.isSuccessful()){
                        // The body is read on OkHttp's background thread; parsing and every UI
                        // change run through runOnUiThread.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = (new JSONArray(responseBody)).getJSONObject(0);
                                    boolean success = jsonObject.getBoolean("success");
                                    String message = jsonObject.getString("message");
                                    // The message is split as a two-character code, a separator,
                                    // then the text; for example, "00:OK" gives the text "OK",
                                    // which is the text shown in the toast.
                                    String responseCode = message.substring(0,2);
                                    String returnMessage = message.substring(3);

                                    if (success){
                                        // The member number is saved with commit before finish, so
                                        // it is written before the screen closes.
                                        settings.edit().putString("MEMBER_MIDNO",jsonObject.getString("Midno")).commit();
                                        Toast.makeText(RegisterActivity.this,returnMessage,Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else{
                                        Toast.makeText(RegisterActivity.this,returnMessage,Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("123",e.toString());
                                    Toast.makeText(RegisterActivity.this,"網路錯誤",Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                    }else{
                        // A non-success status closes the response, since its body is not read,
                        // and then shows the network error.
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this,"網路錯誤",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    // Catches exceptions from reading the body on the background thread and posts
                    // the error toast to the UI thread.
                    Log.e("123",e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,"網路錯誤",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }
}
