/*
 * Asks the server to handle a forgotten password for an e-mail address, gated by a picture code
 * the user must type. onCreate draws the first code image, and tapping the image or the refresh
 * icon draws a new one. The button compares the typed text with the code and, only if they match,
 * posts the e-mail to get_password.asp. The server's message is shown as a toast.
 */
package com.example.lovezelo.meanwell;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.Tools.CodeUtils;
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

public class ForgetPwdActivity extends baseActivity {

    EditText email_tw,verificationCode_tw;
    CodeUtils codeUtils;
    ImageView backImg,imageView33,refreshImg;
    Button newPwdBtn;

    /**
     * codeUtils is assigned at the end of this method. Buttons cannot be tapped before onCreate
     * returns, so the check in the button listener always finds it set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        email_tw = (EditText)findViewById(R.id.editText);
        verificationCode_tw = (EditText)findViewById(R.id.editText2);
        newPwdBtn = (Button)findViewById(R.id.button3);

        backImg = (ImageView)findViewById(R.id.imageView2);
        backImg.setOnTouchListener(downtsp);
        backImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the image itself also replaces it, which gives the user a second way to get a
        // new code besides refreshImg.
        imageView33 = (ImageView)findViewById(R.id.imageView33);
        imageView33.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                codeUtils = CodeUtils.getInstance();
                Bitmap bitmap = codeUtils.createBitmap();
                imageView33.setImageBitmap(bitmap);
            }
        });

        refreshImg = (ImageView)findViewById(R.id.refreshImg);
        refreshImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                codeUtils = CodeUtils.getInstance();
                Bitmap bitmap = codeUtils.createBitmap();
                imageView33.setImageBitmap(bitmap);
            }
        });

        newPwdBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The match ignores case, so "aB3d" typed as "AB3D" passes. An empty or wrong
                // entry only shows the str061 toast and sends nothing.
                if (codeUtils.getCode().equalsIgnoreCase(verificationCode_tw.getText().toString())){
                    getPassword();
                }else{
                    Toast.makeText(ForgetPwdActivity.this, getResources().getString(R.string.str061), Toast.LENGTH_SHORT).show();
                }
            }
        });

        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        imageView33.setImageBitmap(bitmap);

    }

    /**
     * Builds a form with lang (same locale mapping as the other screens) and the entered e-mail,
     * then posts it asynchronously; the result arrives only as a toast.
     */
    private void getPassword() {

        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl + "get_password.asp";
        FormBody.Builder formBody = new FormBody.Builder();

        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBody.add("lang", "cn");
            } else {
                formBody.add("lang", "tw");
            }
        } else {
            formBody.add("lang", "en");
        }

        // The e-mail text is sent as typed, with no check here for empty or badly formed input.
        formBody.add("Email", email_tw.getText().toString());
        final FormBody body = formBody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Log.e("123", "" + Tools.bodyToString(request));

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ForgetPwdActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject resultObject = new JSONArray(responseBody).getJSONObject(0);
                                    boolean resultBoolean = resultObject.getBoolean("success");
                                    String resultString = resultObject.getString("message");
                                    final String resultCode = resultString.substring(0,2);
                                    final String resultMessage = resultString.substring(3);

                                    // The message is shown whether success is true or false, so
                                    // the server's text alone tells the user the outcome. The
                                    // first three characters are cut off as in the other screens.
                                    Toast.makeText(ForgetPwdActivity.this, resultMessage, Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    Log.e("123", e.toString());
                                    Toast.makeText(ForgetPwdActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // A non-2xx status is closed and reported with the same error toast as a
                        // network failure.
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ForgetPwdActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgetPwdActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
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
