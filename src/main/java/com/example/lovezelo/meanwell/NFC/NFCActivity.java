/*
 * Reads a block of memory from an ST25DV NFC tag held to the phone, takes a device address and a
 * model string from fixed byte positions, and opens a settings screen for that model. Foreground
 * dispatch is on only between onResume and onPause. A tag arrives through onNewIntent and is
 * picked up on the next onResume by processIntent. TagDiscovery identifies it and reports back to
 * onTagDiscoveryCompleted, which starts ReadNfcRunnable on a worker thread to read the bytes and
 * the PWM state and pass them to readNfcAddress. GetDeviceSet posts the model to a web service and
 * caches each good JSON reply per model in the NFC_INFO preferences, and failRead replays that
 * cache when the request fails.
 */
package com.example.lovezelo.meanwell.NFC;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.NFC.Model.M_NFCApiSetting;
import com.example.lovezelo.meanwell.NFC.Model.M_NFCReader;
import com.example.lovezelo.meanwell.NFC.util.TagDiscovery;
import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;
import com.google.gson.Gson;
import com.st.st25sdk.Helper;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;
import com.st.st25sdk.type5.st25dvpwm.ST25DVPwmTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class NFCActivity extends baseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    /**
     * Static, so getTag and setTag reach the last discovered tag without an instance. It is
     * replaced on each successful discovery, and ReadNfcRunnable reads through it on its worker
     * thread.
     */
    private static NFCTag mTag;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private TextView readMsgTv,addrTv;
    private ImageView settingImg;
    private static TextView toastText;
    private static Toast toast;
    /**
     * Opened in onCreate on the NFC_INFO file. It maps each model string to the raw JSON reply
     * last received for it.
     */
    SharedPreferences nfcSettings;
    /**
     * Rebuilt by each readNfcAddress call with one entry per byte read, so the list index equals
     * the tag address counted from 0. The same list goes to NFCSettingActivity.
     */
    ArrayList<M_NFCReader> m_nfcReaderArr=new ArrayList<>();
    ArrayList<M_NFCApiSetting> m_nfcApiSettingArr=new ArrayList<>();
    /**
     * These keep their defaults, false and zeros, until the first read, and each later read
     * overwrites all four.
     */
    boolean vpwmEnable=false;
    int vpwmFrequency=0;
    int vpwmDutyCycle=0;
    int vpmPwmNumber=0;


    // Tags reporting this UID are ignored
    public static final byte[] UNTRACEABLE_UID = new byte[]{(byte) 0xE0, 0x02, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00};

    public static NFCTag getTag() {return NFCActivity.mTag;}

    public static void setTag(NFCTag mTag) {
        NFCActivity.mTag = mTag;
    }

    /**
     * Set in onTagDiscoveryCompleted for the ST25DV02K_W1 case before the worker starts, because
     * ReadNfcRunnable queries PWM through it when pwmNumber is 1.
     */
    private static ST25DVPwmTag myVPwmTag;

    public static ST25DVPwmTag getMyVPwmTag() {return myVPwmTag;    }

    /**
     * Static setter that replaces the tag ReadNfcRunnable queries for PWM state.
     */
    public static void ST25DVPwmTag(ST25DVPwmTag myVPwmTag) {
        NFCActivity.myVPwmTag = myVPwmTag;
    }

    /**
     * Runs the blocking tag read off the UI thread. Its three values are fixed at construction,
     * and pwmNumber decides whether PWM channel 1 is queried.
     */
    private class ReadNfcRunnable implements Runnable {
        private int mStartAddress;
        private int mNumberOfBytes;
        private int pwmNumber;
        public ReadNfcRunnable(int startAddress, int numberOfBytes, int pwmNumber) {
            mStartAddress = startAddress;
            mNumberOfBytes = numberOfBytes;
            this.pwmNumber=pwmNumber;
        }

        @Override
        public void run() {
            try {
                // readBytes blocks while the tag stays in the field. If the tag leaves mid-read,
                // the STException catch below only logs, so the screen keeps its earlier message
                // and no settings screen opens.
                byte[] readData = mTag.readBytes(mStartAddress, mNumberOfBytes);
                int length = readData != null ? readData.length : 0;
                Log.e("123", "這有多少筆：" + length
                );
                if (length != mNumberOfBytes) {
                    //Read returned fewer bytes than requested
                    final String valuesOfRead = getResources().getString(R.string.nfc012,length);
                    // Toasts must be shown from the UI thread, so the short-read message is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            makeTextAndShow(NFCActivity.this,valuesOfRead,Toast.LENGTH_SHORT);
                        }
                    });

                }
                // The PWM fields are written on the worker thread and sent later to
                // NFCSettingActivity. They follow each read; the PWM values are only read when
                // pwmNumber is 1, and are cleared for a tag without PWM.
                vpmPwmNumber=pwmNumber;
                if(pwmNumber==1){
                    // Channel 1 is read in three separate calls. Any of them can throw
                    // STException, which skips readNfcAddress and so the whole lookup.
                    vpwmEnable=myVPwmTag.isPwmEnable(1);
                    vpwmFrequency = myVPwmTag.getPwmFrequency(1);
                    vpwmDutyCycle=myVPwmTag.getPwmDutyCycle(1);
                    Log.e("123","DutyCycle:"+myVPwmTag.getPwmDutyCycle(1));
                }else{
                    vpwmEnable=false;
                    vpwmFrequency=0;
                    vpwmDutyCycle=0;
                }

                // The requested count is passed, not length, but readNfcAddress stops at the end
                // of the real data. A read of 171 bytes or fewer therefore ends in the read error.
                readNfcAddress(mNumberOfBytes,readData);
            } catch (STException e) {
                Log.e("123", "錯誤："+e.toString()
                );
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcactivity);
        nfcSettings = getSharedPreferences("NFC_INFO", MODE_PRIVATE);
        ImageView backImg=findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        readMsgTv=findViewById(R.id.readMsgTv);
        settingImg =findViewById(R.id.settingImg);
        settingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Null on a device without NFC hardware; onResume and onPause check for this before using
        // it.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // With SINGLE_TOP, a tag dispatched while this activity is on top arrives through
        // onNewIntent instead of starting a new instance.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = 0x02000000; // PendingIntent.FLAG_MUTABLE
        // Foreground dispatch fills this pending intent with the tag extra and delivers it back to
        // this activity.
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        addrTv=findViewById(R.id.addrTv);
    }

    /**
     * Receives the result of TagDiscovery. On error the tag is not kept and the discovery-error
     * text is shown.
     */
    @Override
    public void onTagDiscoveryCompleted(NFCTag nfcTag, TagHelper.ProductID productID, STException e) {
        if(e!=null){
            Log.e("123", "讀取出錯");
            readMsgTv.setText(getResources().getString(R.string.nfc011));
            return;
        }
        // Stored before the switch because ReadNfcRunnable reads through the static mTag.
        mTag = nfcTag;

        // Each ST25DV variant in the first group reads 320 bytes from address 0 with PWM off. The
        // ST25DV02K_W1 reads 256 bytes and queries PWM channel 1. Both counts exceed the 172 bytes
        // readNfcAddress needs.
        switch (productID) {
            case PRODUCT_ST_ST25DV64K_I:
            case PRODUCT_ST_ST25DV64K_J:
            case PRODUCT_ST_ST25DV16K_I:
            case PRODUCT_ST_ST25DV16K_J:
            case PRODUCT_ST_ST25DV04K_I:
            case PRODUCT_ST_ST25DV04K_J:
            case PRODUCT_ST_ST25DV04KC_I:
            case PRODUCT_ST_ST25DV04KC_J:
            case PRODUCT_ST_ST25DV64KC_I:
            case PRODUCT_ST_ST25DV64KC_J:
            case PRODUCT_ST_ST25DV16KC_I:
            case PRODUCT_ST_ST25DV16KC_J:
                Log.e("123", "PRODUCT_ST_ST25DV");
                //Read all content
                new Thread(new ReadNfcRunnable( 0, 320,0)).start();
                break;
            case PRODUCT_ST_ST25DV02K_W1:
                Log.e("123", "PRODUCT_ST_ST25DV02K_W1");
                // Must be assigned before the thread starts, since run queries PWM through
                // myVPwmTag.
                myVPwmTag = (ST25DVPwmTag) mTag;
                //Read all content
                new Thread(new ReadNfcRunnable( 0, 256,1)).start();

                break;
            // Any other product is reported as unsupported and nothing is read.
            default:
                Log.e("123", "未知裝置" );
                readMsgTv.setText(getResources().getString(R.string.nfc010));
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch may only be on while the activity is resumed, so it is turned off
        // here. The two exception types are swallowed so that pausing never fails.
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException ignored) {
            } catch (UnsupportedOperationException ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        // Taken before super.onResume. It holds the tag from the latest onNewIntent, or the launch
        // intent on first start.
        Intent intent = getIntent();
        super.onResume();
        // Cleared on each resume so an address from an earlier tag is not shown next to a new one.
        addrTv.setText("");
        if (mNfcAdapter != null) {
            // Handle tag discovery ourselves through foreground dispatch
            mNfcAdapter.enableForegroundDispatch(this,
                    mPendingIntent, null, null);


            if (mNfcAdapter.isEnabled()) {
                Log.e("123", "NFC Enabled");
                readMsgTv.setText(getResources().getString(R.string.nfc007));
            } else {
                Log.e("123", "NFC disabled");
                readMsgTv.setText(getResources().getString(R.string.nfc008));
                // Shown only when the adapter exists but is switched off. Confirm opens the system
                // NFC settings; the neutral listener is empty, so that button just dismisses the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle( R.string.nfc015);
                final DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });
                builder.setNeutralButton(android.R.string.cancel, cancelButtonClickListener);
                builder.show();
            }
        } else {
            Log.e("123", "NFC not available on this phone!!!" );
            readMsgTv.setText(getResources().getString(R.string.nfc009));
        }
        // Runs even when NFC is off or missing; processIntent returns early when the intent
        // carries no tag.
        processIntent(intent);
    }
    /**
     * Starts discovery for the tag in the intent, then clears the stored intent so a later
     * onResume without a new tag does not read the same tag again.
     */
    void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }

        // The tag ID is reversed before it is compared with UNTRACEABLE_UID. A match skips
        // discovery, but the intent is still cleared.
        if (!Arrays.equals(Helper.reverseByteArray(tag.getId()), UNTRACEABLE_UID)) {
            TagDiscovery tagDiscovery = new TagDiscovery(this);
            tagDiscovery.execute(new Tag[]{tag});
        }

        setIntent((Intent) null);
    }
    @Override
    public void onNewIntent(Intent intent) {
        // Only stores the intent. Android pauses the activity before delivering a new intent and
        // resumes it afterwards, so the following onResume hands it to processIntent.
        setIntent(intent);
    }
//讀取訊號
    void readNfcAddress(int  length, byte[] result){
        // Runs on the worker thread. It builds one M_NFCReader per byte, holding its index,
        // upper-case hex text and display char. The list length is the smaller of length and the
        // bytes actually returned, and a null result gives an empty list.
        m_nfcReaderArr.clear();
        if (result == null) {
            result = new byte[0];
        }
        for (int i = 0; i < length; i++) {
            if(i<result.length){
                String byteStr = Helper.convertByteToHexString(result[i]).toUpperCase();
                char strChar=getChar(result[i]);
                m_nfcReaderArr.add(new M_NFCReader(i,byteStr,strChar));
            }
        }
        // The byte list is saved as JSON under sp_nfcAgainReaderArr even when the read is too
        // short to decode.
        String strNFCAgainReader=new Gson().toJson(m_nfcReaderArr);
        settings.edit().putString("sp_nfcAgainReaderArr", strNFCAgainReader).apply();
        // Indexes up to 171 are used below, so at least 172 entries are needed. A shorter list
        // shows the read error and stops here.
        if (m_nfcReaderArr.size() <= 171) {
            Log.e("123", "讀取出錯");
            showReadError();
            return;
        }
        //名稱
        Log.e("123","名稱"+m_nfcReaderArr.get(128).getStrChar()+m_nfcReaderArr.get(129).getStrChar()+m_nfcReaderArr.get(130).getStrChar()+m_nfcReaderArr.get(131).getStrChar());
        int deviceAddr;
        try {
            // The four bytes at 168 to 171 are joined as hex text and parsed as a decimal number.
            // For example, hex texts 00, 01, 02 and 03 give 00010203, so the address is 10203. A
            // byte whose hex text holds a letter, such as 1A, makes the parse fail and shows the
            // read error.
            deviceAddr=Integer.parseInt(m_nfcReaderArr.get(168).getByteStr()+m_nfcReaderArr.get(169).getByteStr() +m_nfcReaderArr.get(170).getByteStr()+m_nfcReaderArr.get(171).getByteStr());
        } catch (NumberFormatException e) {
            Log.e("123", e.toString());
            showReadError();
            return;
        }
        // Views may only be updated on the UI thread. deviceAddr is effectively final, so the
        // runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addrTv.setText(String.format("%d",deviceAddr));
            }
        });
        Log.e("123","這裡定址："+deviceAddr);
        //型號
        String strDeviceModel1=String.format("%s%s%s%s",m_nfcReaderArr.get(144).getStrChar(), m_nfcReaderArr.get(145).getStrChar(), m_nfcReaderArr.get(146).getStrChar(), m_nfcReaderArr.get(147).getStrChar());
        String strDeviceModel2=String.format("%s%s%s%s",m_nfcReaderArr.get(148).getStrChar(), m_nfcReaderArr.get(149).getStrChar(), m_nfcReaderArr.get(150).getStrChar(), m_nfcReaderArr.get(151).getStrChar());
        String strDeviceModel3=String.format("%s%s%s%s",m_nfcReaderArr.get(152).getStrChar(), m_nfcReaderArr.get(153).getStrChar(), m_nfcReaderArr.get(154).getStrChar(), m_nfcReaderArr.get(155).getStrChar());
        String strDeviceModel4=String.format("%s%s%s%s",m_nfcReaderArr.get(156).getStrChar(), m_nfcReaderArr.get(157).getStrChar(), m_nfcReaderArr.get(158).getStrChar(), m_nfcReaderArr.get(159).getStrChar());
        String strDeviceModel5=String.format("%s%s%s%s",m_nfcReaderArr.get(160).getStrChar(), m_nfcReaderArr.get(161).getStrChar(), m_nfcReaderArr.get(162).getStrChar(), m_nfcReaderArr.get(163).getStrChar());
        String  sModel=String.format("%s%s%s%s%s", strDeviceModel1, strDeviceModel2, strDeviceModel3, strDeviceModel4, strDeviceModel5);
        Log.e("123","a型號"+strDeviceModel1
                + strDeviceModel2
                + strDeviceModel3
                + strDeviceModel4
                + strDeviceModel5);
        // GetDeviceSet is posted to the UI thread. It only enqueues the request, so the worker
        // thread ends soon after.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetDeviceSet(sModel.replace(" ",""));
            }
        });
    }

    /**
     * Can be called from the worker thread, so the text change is posted to the UI thread.
     */
    private void showReadError(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readMsgTv.setText(getResources().getString(R.string.nfc011));
            }
        });
    }

    //關聯NFC
    private void GetDeviceSet(String sNFCDeviceNo){
        Log.e("123", "nfcNO:"+sNFCDeviceNo );
        // Builds a new client for each lookup and posts the model string as the form field TypeNo
        // to GetDeviceSet.aspx under Tools.mailurl3.
        OkHttpClient client = new OkHttpClient();
        final String url = Tools.mailurl3 + "GetDeviceSet.aspx";
        //參數放這
        FormBody.Builder formbuilder = new FormBody.Builder();
        formbuilder.add("TypeNo", sNFCDeviceNo);
        FormBody body = formbuilder.build();
        Request requesta = new Request.Builder()
                .url(url)
                .post(body).build();
        Log.e("123", url + "?" + Tools.bodyToString(requesta));
        // enqueue runs these callbacks on an OkHttp thread, so each path posts to the UI thread
        // before it touches views or starts an activity.
        client.newCall(requesta).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failRead(sNFCDeviceNo);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if(response.isSuccessful()){
                        // The body is read on the network thread, and only the resulting string is
                        // handed to the UI thread.
                        final String responseBody = response.body().string();
                        Log.e("123", "responseBody:"+responseBody );
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A reply that is not JSON, that lacks success or message, or
                                    // whose message is shorter than three chars throws here, and
                                    // the catch falls back to failRead.
                                    JSONObject obj = new JSONObject(responseBody);
                                    boolean success = obj.getBoolean("success");
                                    String return_msg = obj.getString("message");
                                    String mail_date = return_msg.substring(0, 2);
                                    String mail_time = return_msg.substring(3);
                                    if(success) {
                                        // Only replies with success true are cached, keyed by the
                                        // model string, so failRead can replay the last good
                                        // reply.
                                        nfcSettings.edit().putString(sNFCDeviceNo, responseBody).apply();
                                        m_nfcApiSettingArr.clear();
                                        String name = obj.optString("settingName");
                                        String settingData = obj.optString("settingData");
                                        String readData = obj.optString("readData");
                                        Intent intent=new Intent(NFCActivity.this, NFCSettingActivity.class);
                                        intent.putExtra("NFC_DEVICE_NO",sNFCDeviceNo);
                                        intent.putExtra("NFC_ReaderArr",m_nfcReaderArr);
                                        intent.putExtra("NFC_SettingData",settingData);
                                        intent.putExtra("NFC_ReadData",readData);
                                        intent.putExtra("NFC_Name",name);
                                        intent.putExtra("NFC_vpwm_Enable",vpwmEnable);
                                        intent.putExtra("NFC_vpwm_Frequency",vpwmFrequency);
                                        intent.putExtra("NFC_vpwm_DutyCycle",vpwmDutyCycle);
                                        intent.putExtra("NFC_vpwm_PwmNumber",vpmPwmNumber);
                                        startActivity(intent);
                                    }else {
                                        readMsgTv.setText(getResources().getString(R.string.nfc010));
                                        makeTextAndShow(NFCActivity.this,getResources().getString(R.string.nfc010),Toast.LENGTH_SHORT);
                                    }

                                } catch (Exception e) {
                                    Log.e("123", e.toString());
                                    failRead(sNFCDeviceNo);
                                }
                            }
                        });
                    }else{
                        // An error status is a failed request: the cached settings are used.
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                failRead(sNFCDeviceNo);
                            }
                        });
                    }
                }catch (Exception e) {
                    // An exception from the status check or from reading the body also falls back
                    // to the cached settings.
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failRead(sNFCDeviceNo);
                        }
                    });
                }
            }
        });
    }
    //失敗時讀取先前儲存的設定
    private void failRead(String nfcNo){
        // Replays the cached reply for this model through the same checks as a live reply and
        // starts NFCSettingActivity with the same extras. With nothing cached, the default does
        // not parse and the nfc006 toast is shown. A cached reply whose success is false shows its
        // message from index 3 onward.
        String strSetting=nfcSettings.getString(nfcNo,"");
        try {
            JSONObject obj = new JSONObject(strSetting);
            boolean success = obj.getBoolean("success");
            String return_msg = obj.getString("message");
            String mail_date = return_msg.substring(0, 2);
            String mail_time = return_msg.substring(3);
            if(success) {
                m_nfcApiSettingArr.clear();
                String name = obj.optString("settingName");
                String settingData = obj.optString("settingData");
                String readData = obj.optString("readData");
                Intent intent=new Intent(NFCActivity.this, NFCSettingActivity.class);
                intent.putExtra("NFC_DEVICE_NO",nfcNo);
                intent.putExtra("NFC_ReaderArr",m_nfcReaderArr);
                intent.putExtra("NFC_SettingData",settingData);
                intent.putExtra("NFC_ReadData",readData);
                intent.putExtra("NFC_Name",name);
                intent.putExtra("NFC_vpwm_Enable",vpwmEnable);
                intent.putExtra("NFC_vpwm_Frequency",vpwmFrequency);
                intent.putExtra("NFC_vpwm_DutyCycle",vpwmDutyCycle);
                intent.putExtra("NFC_vpwm_PwmNumber",vpmPwmNumber);
                startActivity(intent);
            }else {
                makeTextAndShow(NFCActivity.this,mail_time,Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            Log.e("123", e.toString());
            makeTextAndShow(NFCActivity.this,getResources().getString(R.string.nfc006),Toast.LENGTH_SHORT);
        }

    }

    /**
     * The toast and its text view are static and built only once, from the application's context.
     * Later calls only change the text and the duration, so repeated messages reuse one toast.
     */
    private static void makeTextAndShow(Context context, String text, int duration) {
        // With the application context, the static views do not reference this activity once it is
        // gone.
        context = context.getApplicationContext();
        if (toast == null) {
            ViewGroup viewGroup=new FrameLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            GradientDrawable gradientDrawable=new GradientDrawable();
            toastText=new TextView(context);
            toastText.setLayoutParams(layoutParams);
            toastText.setSingleLine(false);
            toastText.setTextSize(30);
            // The text and the background share alpha 170, so both are partly see-through.
            toastText.setTextColor(Color.argb(170, 255, 255, 255));
            gradientDrawable.setColor(Color.argb(170, 0, 0, 0));
            gradientDrawable.setCornerRadius(20);
            viewGroup.setPadding(30,30,30,30);
            viewGroup.addView(toastText);
            viewGroup.setBackgroundDrawable(gradientDrawable);
            toast = new Toast(context);
            toast.setView(viewGroup);
        }
        toastText.setText(text);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Maps a byte to a display char. Values above 32 keep their code, so 0x41 gives 'A'. Space,
     * control bytes and every byte from 0x80, which is negative as a Java byte, become a space.
     */
    private char getChar(byte byteValue){
        char s;
        if (byteValue > 32) {
            int byteInt = byteValue & 0xFF;
            s = (char) byteInt;
        } else {
            //Not a printable char, could be a control char
            s=' ';
        }
        return s;
    }
}
