/*
 * Shows the signed-in member's page: a role label, name and avatar are first filled from values
 * cached in settings, and getProfile, called at the end of onCreate, then refreshes them from the
 * server. Tapping the avatar opens a three-item menu to take a photo, pick one from the gallery,
 * or delete the picture on the server. The photo and gallery items start a crop flow through
 * CropHelper, which reports back through the CropHandler methods, and the resulting bitmap is sent
 * by updataimage. Every request posts lang, Email and AuthCode, and each reply is a JSON array
 * whose first object carries success and a code-prefixed message; some codes clear isLogin and
 * open LoginActivity.
 */
package com.example.lovezelo.meanwell;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lovezelo.meanwell.Push.Activity_Push_List;
import com.example.lovezelo.meanwell.Tools.BitmapUtil;
import com.example.lovezelo.meanwell.Tools.CropHandler;
import com.example.lovezelo.meanwell.Tools.CropHelper;
import com.example.lovezelo.meanwell.Tools.CropParams;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CropHandler so that CropHelper can read mCropParams and hand results back. settings,
 * downtsp and performCodeWithPermission are used here but declared in baseActivity.
 */
public class MemberActivity extends baseActivity implements CropHandler {
    /**
     * Crop settings for the current pick. A new instance is created each time the camera or
     * gallery option is granted, and it stays null until then.
     */
    CropParams mCropParams;
    ImageView imageView2;
    Button button26;
    TextView textView9;
    /**
     * Avatar view: loaded from the cached MEMBER_URL, replaced by the cropped bitmap, and reloaded
     * from the server URL when getProfile succeeds.
     */
    ImageView imageView10;
    ImageView imageView6;
    Button button25;
    Button button24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        imageView2 = (ImageView) findViewById(R.id.imageView2);

        imageView2.setOnTouchListener(downtsp);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        button26 = (Button) findViewById(R.id.button26);
        button26.setOnTouchListener(downtsp);

        button26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out clears the login flag, account and auth code, each written
                // synchronously by commit, before closing. Requests made after this would post an
                // empty Email and AuthCode.
                settings.edit().putBoolean("isLogin", false).commit();
                settings.edit().putString("ACCOUNT", "").commit();
                settings.edit().putString("MEMBER_AUTHCODE", "").commit();
                finish();
            }
        });

        Button btnMyNewFac = findViewById(R.id.button27);
        btnMyNewFac.setOnTouchListener(downtsp);
        btnMyNewFac.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                startActivity(new Intent(MemberActivity.this, MyNewFacActivity.class));
            }
        });


        TextView textView14;
        textView14 = (TextView) findViewById(R.id.textView14);

        // "MEMBER_KIND" holds a one-letter role code. Any other value, including a missing key,
        // leaves the role label blank.
        switch (settings.getString("MEMBER_KIND", "")) {

            case "A":
                textView14.setText("一般會員");
                break;
            case "B":
                textView14.setText("球員");
                break;
            case "C":
                textView14.setText("領隊");
                break;
            case "D":
                textView14.setText("管理者");
                break;
            default:
                textView14.setText("");
                break;

        }
        textView9 = (TextView) findViewById(R.id.textView9);
        // The cached name is shown at once; getProfile overwrites both the cache and this text
        // when the server replies with success.
        textView9.setText(settings.getString("MEMBER_Name", ""));
        imageView10=(ImageView)findViewById(R.id.imageView10);
        // Glide is skipped when no avatar URL has been cached, so imageView10 keeps whatever the
        // layout gave it.
        if(!settings.getString("MEMBER_URL","").equals("")){

            Glide.with(MemberActivity.this)
                    .load(settings.getString("MEMBER_URL", ""))
                    .placeholder(R.drawable.icon_empty)
                    .into(imageView10);
        }

        imageView6 = (ImageView) findViewById(R.id.imageView6);
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("QQQ", "AAA");
                // The order of these labels fixes the which index handled below: 0 is camera, 1 is
                // gallery, 2 is delete.
                final String[] str = {getResources().getString(R.string.profile01), getResources().getString(R.string.profile02),getResources().getString(R.string.profile03)};

                AlertDialog.Builder builder = new AlertDialog.Builder(MemberActivity.this);// 自定义对话框
                builder.setTitle(getResources().getString(R.string.profile04));

                DialogInterface.OnClickListener singleListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        if(which==0){
                            // The camera intent is built only after CAMERA permission is granted.
                            // A fresh CropParams is stored first so that getCropParams can return
                            // it when CropHelper handles the result.
                            performCodeWithPermission("請求權限", new PermissionCallback() {
                                @Override
                                public void hasPermission() {
                                    Log.e("QQQ", "A1");
                                    mCropParams = new CropParams(MemberActivity.this);
                                    mCropParams.enable = true;
                                    mCropParams.compress = false;
                                    Intent intent = CropHelper.buildCameraIntent(mCropParams);
                                    startActivityForResult(intent,CropHelper.REQUEST_CAMERA);

                                }

                                @Override
                                public void noPermission() {
                                    Log.e("QQQ", "A2");
                                }


                            }, Manifest.permission.CAMERA);

                        }else if(which==1){
                            // The gallery path asks for both storage permissions and then follows
                            // the same steps as the camera path, with the gallery request code.
                            performCodeWithPermission("請求權限", new PermissionCallback() {
                                @Override
                                public void hasPermission() {
                                    mCropParams = new CropParams(MemberActivity.this);
                                    mCropParams.enable = true;
                                    mCropParams.compress = false;
                                    Intent intent = CropHelper.buildGalleryIntent(mCropParams);
                                    startActivityForResult(intent,CropHelper.REQUEST_GALLERY);

                                }

                                @Override
                                public void noPermission() {
                                    Log.e("QQQ", "A2");
                                }


                            },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);

                        }else if(which==2){
                            // Asks the server to delete the stored picture. The reply only drives
                            // a toast or a logout; imageView10 and MEMBER_URL are not changed
                            // here.
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            String url = Tools.mailurl + "DelPics.asp";

                            FormBody.Builder builder1 = new FormBody.Builder();

                            // Language code sent to the server: zh with country CN gives "cn", any
                            // other zh locale gives "tw", and every other language gives "en". For
                            // example, zh-HK sends "tw" and fr-FR sends "en".
                            if (Locale.getDefault().getLanguage().equals("zh")) {
                                if(Locale.getDefault().getCountry().equals("CN")){
                                    builder1.add("lang", "cn");
                                }else{
                                    builder1.add("lang", "tw");
                                }

                            } else {
                                builder1.add("lang", "en");
                            }

                            builder1.add("Email", settings.getString("ACCOUNT", ""));
                            builder1.add("AuthCode", settings.getString("MEMBER_AUTHCODE", ""));
                            RequestBody formBody = builder1.build();

                            Request request = new Request.Builder()
                                    .url(url)
                                    .post(formBody)
                                    .build();

                            Log.e("123", url);
                            Call cl = mOkHttpClient.newCall(request);
                            cl.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // Replies that are not 2xx are dropped with no message.
                                        // The body is read here on the OkHttp thread, and the JSON
                                        // is parsed inside runOnUiThread so the toasts and
                                        // navigation run on the main thread.
                                        if (response.isSuccessful()) {//判断请求是否成功
                                            final String str = response.body().string();//获取返回json数据
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {


                                                        JSONArray ary = new JSONArray(str);
                                                        JSONObject jsonObject = ary.getJSONObject(0);
                                                        boolean isSuccess = jsonObject.getBoolean("success");
                                                        String message = jsonObject.getString("message");

                                                        // The first two characters of message are the error
                                                        // code, and the text from index 3 onward is the user
                                                        // message. For example, "05,abc" gives err "05" and
                                                        // msg "abc". A message shorter than three characters
                                                        // throws and ends in the catch below.
                                                        String err = message.substring(0, 2);
                                                        String msg = message.substring(3);


                                                        if (isSuccess) {
                                                            Toast.makeText(MemberActivity.this, getResources().getString(R.string.profile05), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // Only codes 05 and 08 are acted on. Both clear
                                                            // isLogin, show a fixed string and reopen
                                                            // LoginActivity with SINGLE_TOP before closing this
                                                            // screen; any other failure code shows nothing.
                                                            if (err.equals("05")) {
                                                                settings.edit().putBoolean("isLogin", false).commit();
                                                                Toast.makeText(MemberActivity.this, getResources().getString(R.string.errorMesage01), Toast.LENGTH_SHORT).show();
                                                                Intent intent = new Intent(MemberActivity.this, LoginActivity.class);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                startActivity(intent);
                                                                finish();
                                                            } else if (err.equals("08")) {
                                                                settings.edit().putBoolean("isLogin", false).commit();
                                                                Toast.makeText(MemberActivity.this, getResources().getString(R.string.errorMesage02), Toast.LENGTH_SHORT).show();
                                                                Intent intent = new Intent(MemberActivity.this, LoginActivity.class);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }


                                                    } catch (Exception ex) {
                                                        Toast.makeText(MemberActivity.this, getResources().getString(R.string.errorMesage03), Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            });

                                        }

                                    } catch (Exception ex) {

                                    } finally {
                                        // Closing in finally releases the response even when
                                        // reading the body throws.
                                        response.close();
                                    }
                                }
                            });
                        }

                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                // Tapping an item both runs singleListener and closes the dialog. The neutral
                // button only closes it.
                builder.setItems(str, singleListener); // 类型-数组
                builder.setNeutralButton(getResources().getString(android.R.string.cancel), cancelListener); // 取消
                builder.show();

            }
        });


        button25 = (Button) findViewById(R.id.button25);
        button25.setOnTouchListener(downtsp);
        button25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberActivity.this, Activity_Profile.class);
                startActivity(intent);
            }
        });


        button24 = (Button) findViewById(R.id.button24);
        button24.setOnTouchListener(downtsp);
        button24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberActivity.this, Activity_Push_List.class);
                startActivity(intent);
            }
        });

        // The refresh runs once per creation, after every view is bound, because its callback
        // writes into textView9 and imageView10.
        getProfile();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded without checking requestCode. CropHelper receives this
        // activity as the handler for its callbacks.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        CropHelper.clearCacheDir();
        super.onDestroy();
    }

    @Override
    public CropParams getCropParams() {
        // Returns null if neither the camera nor the gallery option has been granted yet in this
        // activity.
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped image is shown at once and then uploaded. After a successful upload,
        // getProfile reloads the server's URL into the same view.
        Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(this,uri);
        imageView10.setImageBitmap(bitmap);
        Log.e("TestActivity", "BB: " + uri);
        updataimage(bitmap);
    }

    @Override
    public void onCompressed(Uri uri) {
        Log.e("TestActivity", "AA: ");
        // Takes the same path as onPhotoCropped: decode, show, then upload through updataimage.
        imageView10.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this,uri));
        Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(this,uri);
        imageView10.setImageBitmap(bitmap);
        updataimage(bitmap);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {
        // The only crop outcome that is shown to the user, using the text supplied by the crop
        // helper.
        Toast.makeText(this, "Crop failed: " + message, Toast.LENGTH_LONG).show();
        Log.e("lucy", "Crop failed: " + message);
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // CropHelper hands its intents here so that each result comes back through
        // onActivityResult with the given request code.
        startActivityForResult(intent, requestCode);
    }
    /**
     * Encodes the bitmap as Base64 PNG text and posts it to UploadPics.asp along with the account
     * fields. On success it calls getProfile again, so the view and cached MEMBER_URL follow the
     * server's copy.
     */
    public void updataimage(Bitmap bm){
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 50 has no effect. Base64.DEFAULT breaks the
            // output into lines, and those line breaks are sent as part of the field.
            bm.compress(Bitmap.CompressFormat.PNG, 50, stream);
            byte[] imagesrc = stream.toByteArray();
            String encodePicString = Base64.encodeToString(imagesrc, Base64.DEFAULT);



            // This client has explicit timeouts, with a longer read limit than the connect and
            // write limits; the other two requests use a default client.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)//設置連接超時時間
                    .writeTimeout(15, TimeUnit.SECONDS)//設置寫入超時時間
                    .readTimeout(30, TimeUnit.SECONDS)//設置讀取数据超时时间
                    .build();
            String url = Tools.mailurl + "UploadPics.asp";

            FormBody.Builder builder = new FormBody.Builder();

            if (Locale.getDefault().getLanguage().equals("zh")) {
                if(Locale.getDefault().getCountry().equals("CN")){
                    builder.add("lang", "cn");
                }else{
                    builder.add("lang", "tw");
                }
            } else {
                builder.add("lang", "en");
            }

            builder.add("Email", settings.getString("ACCOUNT", ""));
            builder.add("AuthCode", settings.getString("MEMBER_AUTHCODE", ""));
            // The Base64 text goes in an ordinary form field, and FormBody percent-encodes
            // characters such as '+' and '/'.
            builder.add("base64string", encodePicString);

            RequestBody formBody = builder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            Log.e("123", "picture: " + url);
            Call cl = mOkHttpClient.newCall(request);
            cl.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is reported on the UI thread with the generic error
                    // string.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MemberActivity.this, getResources().getString(R.string.errorMesage03), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        // A non-2xx status skips parsing and shows nothing.
                        if (response.isSuccessful()) {//判断请求是否成功
                            final String str = response.body().string();//获取返回json数据
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {


                                        JSONArray ary = new JSONArray(str);
                                        JSONObject jsonObject = ary.getJSONObject(0);
                                        boolean isSuccess = jsonObject.getBoolean("success");
                                        String message = jsonObject.getString("message");

                                        String err = message.substring(0, 2);
                                        String msg = message.substring(3);

                                        // Success shows a toast and refreshes the profile so the
                                        // avatar URL in settings matches the upload.
                                        if (isSuccess) {
                                            Toast.makeText(MemberActivity.this, getResources().getString(R.string.profile10), Toast.LENGTH_SHORT).show();
                                            getProfile();
                                        } else {
                                            // Codes 01, 05 and 08 clear isLogin, show the server's
                                            // text and reopen LoginActivity. Any other code shows
                                            // the server's text and keeps the user on this screen.
                                            if (err.equals("01")) {
                                                settings.edit().putBoolean("isLogin", false).commit();
                                                Toast.makeText(MemberActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(MemberActivity.this, LoginActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else if (err.equals("05")) {
                                                settings.edit().putBoolean("isLogin", false).commit();
                                                Toast.makeText(MemberActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(MemberActivity.this, LoginActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else if (err.equals("08")) {
                                                settings.edit().putBoolean("isLogin", false).commit();
                                                Toast.makeText(MemberActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(MemberActivity.this, LoginActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Toast.makeText(MemberActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }


                                    } catch (Exception ex) {
                                        // A reply that is not a JSON array with the expected
                                        // fields, or whose message is too short to split, ends
                                        // here.
                                        Log.e("123", ex.toString());
                                        Toast.makeText(MemberActivity.this, getResources().getString(R.string.errorMesage03), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                        }

                    } catch (Exception ex) {
                        // This catch is reached on the OkHttp thread, so the toast is shown on the
                        // UI thread.
                        Log.e("123", ex.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MemberActivity.this, getResources().getString(R.string.errorMesage03), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        response.close();
                    }
                }

            });

        } catch (Exception e) {
            // Errors raised while building the request end here with only a stack trace. A null
            // bitmap is one example, since it throws at compress.
            e.printStackTrace();
        }
    }
    /**
     * Fetches the member's name and avatar URL and stores both in settings, so the next onCreate
     * can show them before this reply arrives. A network failure leaves the cached values and the
     * views as they are.
     */
    private void getProfile(){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        String url  = Tools.mailurl + "getmemdata.asp";

        FormBody.Builder builder = new FormBody.Builder();

        if (Locale.getDefault().getLanguage().equals("zh")) {
            if(Locale.getDefault().getCountry().equals("CN")){
                builder.add("lang", "cn");

            }else{
                builder.add("lang", "tw");
            }

        } else {
            builder.add("lang", "en");
        }

        builder.add("Email", settings.getString("ACCOUNT",""));
        builder.add("AuthCode", settings.getString("MEMBER_AUTHCODE",""));

        RequestBody formBody=builder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Log.e("123", url);
        Call cl = mOkHttpClient.newCall(request);
        cl.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Unlike the other two requests, this one parses the body whatever the HTTP
                    // status is. A body that is not JSON fails inside the UI-thread parse and is
                    // ignored without a message.
                    final String str = response.body().string();//获取返回json数据
                    Log.e("123",str);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                JSONArray ary = new JSONArray(str);
                                JSONObject jsonObject = ary.getJSONObject(0);

                                boolean isSuccess = jsonObject.getBoolean("success");
                                String message = jsonObject.getString("message");

                                String err = message.substring(0, 2);
                                String msg= message.substring(3);

                                if (isSuccess) {
                                    // Clipping to the outline lets the view's background shape
                                    // trim the avatar.
                                    imageView10.setClipToOutline(true);
                                    // The URL is written to settings before Glide loads it, so
                                    // onCreate can reuse it as the cached avatar on the next
                                    // visit.
                                    settings.edit().putString("MEMBER_URL",jsonObject.getString("URL")).commit();
                                    Glide.with(MemberActivity.this)
                                            .load(jsonObject.getString("URL"))
                                            .placeholder(R.drawable.icon_empty)
                                            .into(imageView10);

                                    settings.edit().putString("MEMBER_Name",jsonObject.getString("Name")).commit();
                                    textView9.setText(settings.getString("MEMBER_Name", ""));

                                }else{
                                    // Codes 05 and 08 log the user out and open LoginActivity with
                                    // the server's text. Any other failure code only shows that
                                    // text.
                                    if (err.equals("05") || err.equals("08")) {
                                        settings.edit().putBoolean("isLogin",false).commit();
                                        Toast.makeText(MemberActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(MemberActivity.this,LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        Toast.makeText(MemberActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }


                            } catch (Exception ex) {

                            }
                        }
                    });

                } catch (Exception ex) {

                }
            }
        });
    }
}
