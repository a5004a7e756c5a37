/*
 * Runs the settings screen, which offers a back image, a server-side toggle for the stored
 * MEMBER_IsSMS flag, a mail-contact dialog, a text-size panel with a seek bar, cache clearing, the
 * app version label and two document screens. The text size is stored as a string "1" to "6" under
 * "sbtextsize" in the inherited settings store. That value is read once in onCreate to place the
 * bar and written when the user lifts their finger. The toggle posts the account, auth code and
 * current flag to the server. A successful reply flips the flag and icon, while a failed one opens
 * LoginActivity.
 */
package com.example.lovezelo.meanwell;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;
import com.xw.repo.BubbleSeekBar;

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

public class SettingActivity extends baseActivity {

    //UI
    private ImageView bakImg;
    /**
     * Tapping it runs getSysSet through the shared BtnClick listener.
     */
    private RelativeLayout fcmBtn;
    /**
     * Its icon changes only in getSysSet's success branch, to open or close to match the new flag.
     */
    private ImageView fcmImg;
    private Button button12, button17, button16, button20;
    private Button settingBtn;

    /**
     * Text-size panel, shown or hidden by fontSizeBtn and closed by tapping the panel itself.
     */
    private RelativeLayout fontSetting_rl;
    private Button fontSizeBtn;
    /**
     * An off-screen WebView created only so the cache button has an instance to call clearCache
     * on.
     */
    WebView webViewClear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        bakImg = (ImageView) findViewById(R.id.imageView2);
        fcmBtn = (RelativeLayout) findViewById(R.id.button14);
        fcmImg = (ImageView) findViewById(R.id.imageView3);
        settingBtn = (Button) findViewById(R.id.button15);
        fontSizeBtn = (Button) findViewById(R.id.button18);
        fontSetting_rl = (RelativeLayout) findViewById(R.id.fontSetting_rl);
        button20 = (Button) findViewById(R.id.button20);
        button16 = (Button) findViewById(R.id.button16);
        button17 = (Button) findViewById(R.id.button17);
        button12 = (Button) findViewById(R.id.button12);

        webViewClear = new WebView(SettingActivity.this);

        // Both views share BtnClick, which dispatches on the view id.
        bakImg.setOnClickListener(BtnClick);
        fcmBtn.setOnClickListener(BtnClick);

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage(getString(R.string.mesage0003)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = "";
                        // Only language "zh" with country "CN" gets the first address; every other
                        // locale, including zh-TW, gets the second.
                        if (Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("CN")) {
                            email = "info@vendor-cn.example";
                        } else {
                            email = "info@vendor.example";
                        }

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{email});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Please contact me");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        // The message/rfc822 type narrows the chooser to apps that handle email.
                        intent.setType("message/rfc822");
                        // createChooser always shows the picker, even when the user has set a
                        // default mail app.
                        startActivity(Intent.createChooser(intent, "Choose Mail App"));
                    }
                }).setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

            }
        });

        /**字型**/
        fontSetting_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSetting_rl.setVisibility(View.GONE);
            }
        });

        fontSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a visible panel is hidden, and a hidden or gone panel is
                // shown.
                if (fontSetting_rl.getVisibility() == View.VISIBLE) {
                    fontSetting_rl.setVisibility(View.GONE);
                } else {
                    fontSetting_rl.setVisibility(View.VISIBLE);
                }
            }
        });

        try {
            // If the package lookup throws, the label keeps its layout text.
            String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // With versionName x, the label reads the str042 text, a colon, then x.
            button20.setText(getResources().getString(R.string.str042) + ":" + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        button16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage(getResources().getString(R.string.text27)).setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // WebView's cache is shared across the app, so clearing it through this
                        // unattached instance also affects the app's other WebViews; true also
                        // removes the files on disk.
                        webViewClear.clearCache(true);

                    }
                }).setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });

        button17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(SettingActivity.this, Activity_Provision.class);
                // SINGLE_TOP stops a second copy from stacking when the target is already on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });


        button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(SettingActivity.this, Activity_UseTerm.class);
                // This screen sends "isShow" false, while button17's screen receives no extras.
                intent.putExtra("isShow", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        BubbleSeekBar bsBar = findViewById(R.id.bsbar);

        // A missing key reads as "1"; any stored value outside "1" to "6" leaves the bar at its
        // layout default.
        if (settings.getString("sbtextsize", "1").equals("1")) {
            bsBar.setProgress(1);
        } else if (settings.getString("sbtextsize", "1").equals("2")) {
            bsBar.setProgress(2);
        } else if (settings.getString("sbtextsize", "1").equals("3")) {
            bsBar.setProgress(3);
        } else if (settings.getString("sbtextsize", "1").equals("4")) {
            bsBar.setProgress(4);
        } else if (settings.getString("sbtextsize", "1").equals("5")) {
            bsBar.setProgress(5);
        } else if (settings.getString("sbtextsize", "1").equals("6")) {
            bsBar.setProgress(6);
        }


        bsBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                // Maps the released position back to the same string, so the value round-trips
                // with the lookup above; positions outside 1 to 6 save nothing.
                switch (i) {
                    case 1: {
                        // commit writes synchronously on the main thread before returning.
                        settings.edit().putString("sbtextsize", "1").commit();
                    }
                    break;
                    case 2: {
                        settings.edit().putString("sbtextsize", "2").commit();
                    }
                    break;
                    case 3: {
                        settings.edit().putString("sbtextsize", "3").commit();
                    }
                    break;
                    case 4: {
                        settings.edit().putString("sbtextsize", "4").commit();
                    }
                    break;
                    case 5: {
                        settings.edit().putString("sbtextsize", "5").commit();
                    }
                    break;
                    case 6: {
                        settings.edit().putString("sbtextsize", "6").commit();
                    }
                    break;
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }
        });
    }

    /**
     * Shared handler for the back image and the toggle row; any other id does nothing.
     */
    private View.OnClickListener BtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView2:
                    finish();
                    break;
                case R.id.button14:
                    getSysSet();
                    break;
            }
        }
    };

    /**
     * Posts a form to Tools.mailurl + "getSysSet.asp" without blocking. The reply arrives on an
     * OkHttp thread, so every UI change is posted back with runOnUiThread.
     */
    private void getSysSet() {
        OkHttpClient client = new OkHttpClient();
        String URL = Tools.mailurl + "getSysSet.asp";
        FormBody.Builder builder = new FormBody.Builder();

        // The else branches pair with the nearest if, giving "cn" for zh-CN, "tw" for any other zh
        // country and "en" for all other languages.
        if (Locale.getDefault().getLanguage().equals("zh"))
            if (Locale.getDefault().getCountry().equals("CN"))
                builder.add("lang", "cn");
            else
                builder.add("lang", "tw");
        else
            builder.add("lang", "en");

        // Missing preferences are sent as empty strings, and IsSMS sends the flag's current stored
        // value.
        builder.add("Email", settings.getString("ACCOUNT", ""));
        builder.add("AuthCode", settings.getString("MEMBER_AUTHCODE", ""));
        builder.add("IsSMS", settings.getString("MEMBER_IsSMS", ""));

        FormBody body = builder.build();
        Request request = new Request.Builder().url(URL).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx response is dropped with no toast and no state change, and closed
                    // below.
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is read fully here on the
                        // background thread and only the text is passed to the UI thread.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    // Expects a JSON array whose first object holds a boolean
                                    // "success" and a string "message".
                                    JSONObject result = jsonArray.getJSONObject(0);
                                    boolean success = result.getBoolean("success");
                                    String message = result.getString("message");
                                    // The message is split as a two-character code, one dropped
                                    // character, then the text; for example, "01:Done" gives retId
                                    // "01" and retMsg "Done". A message shorter than 3 characters
                                    // throws and shows the network-error toast.
                                    String retId = message.substring(0, 2);
                                    String retMsg = message.substring(3);
                                    // The flag is flipped from its own stored value, not from the
                                    // reply: "true" becomes "false", and anything else, including
                                    // a missing value, becomes "true".
                                    if (success) {
                                        if (settings.getString("MEMBER_IsSMS", "").equals("true")) {
                                            settings.edit().putString("MEMBER_IsSMS", "false").commit();
                                            fcmImg.setImageDrawable(getResources().getDrawable(R.drawable.close));
                                        } else {
                                            settings.edit().putString("MEMBER_IsSMS", "true").commit();
                                            fcmImg.setImageDrawable(getResources().getDrawable(R.drawable.open));
                                        }
                                        Toast.makeText(SettingActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent();
                                        intent = intent.setClass(SettingActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        Toast.makeText(SettingActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("456", e.toString());
                                    Toast.makeText(SettingActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SettingActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Runs on every path, including non-2xx replies, so the response is always
                    // closed.
                    response.close();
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
