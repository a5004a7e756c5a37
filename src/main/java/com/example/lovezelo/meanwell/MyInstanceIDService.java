/*
 * When Firebase issues a new registration token, saves it to private preferences and reports it
 * with device details to the server. onTokenRefresh must set the settings and token fields before
 * getMemberPh reads them. The POST is sent asynchronously and its result is not used.
 */
package com.example.lovezelo.meanwell;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyInstanceIDService extends FirebaseInstanceIdService {
    double screenInches;
    String token;
    SharedPreferences settings;
    @Override
    public void onTokenRefresh() {
        // getMemberPh reads MEMBER_MOBILE through this same preferences field, so it has to be
        // assigned first.
        settings = getSharedPreferences("ProjectName", MODE_PRIVATE);
        //Getting registration token
        token = FirebaseInstanceId.getInstance().getToken();
        //保存token
        settings.edit().putString("mpDeviceID", token).commit();
        //Displaying token on logcat
        Log.e("FCM","Token:" + token);
        // getMemberPh takes the token from the field set above.
        getMemberPh();
    }
    private void getMemberPh(){
        String versionName = "";

        //獲得螢幕尺寸
        Point point = new Point();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Dividing pixels by dots per inch gives inches. For example, 1080×1920 px at 400 dpi
        // gives 2.7 × 4.8 in, and sqrt(2.7² + 4.8²) ≈ 5.51 in.
        double displayWidth = point.x / displayMetrics.xdpi;//英吋
        double displayHeight = point.y / displayMetrics.ydpi;
        screenInches = Math.sqrt(Math.pow(displayWidth, 2) + Math.pow(displayHeight, 2));
        // Any diagonal above 50 is divided by 10, so 60 becomes 6.0 while 5.51 is left unchanged.
        if (screenInches > 50) {
            screenInches = screenInches / 10;
        }

        //獲得版本名稱
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            // If the lookup fails, versionName stays "" and is sent empty.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl + "/check_memberPh.asp";
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Sends an empty string when no MEMBER_MOBILE has been saved.
        formBuilder.add("Mobile", settings.getString("MEMBER_MOBILE", ""));
        formBuilder.add("os", "Android");
        formBuilder.add("mpPhoneType", Build.MODEL);
        formBuilder.add("mpDeviceID", token);
        formBuilder.add("vers", "" + Build.VERSION.SDK_INT);
        formBuilder.add("AppVers", versionName);
        formBuilder.add("mpPhoneSize", "" + screenInches);

        RequestBody requestBody = formBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Log.e("123a", "" + Tools.bodyToString(request));

        // enqueue runs the request on OkHttp's own threads, so this method returns before the
        // server replies.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    response.isSuccessful();
                } catch (Exception e) {
                }
            }
        });


    }
}
