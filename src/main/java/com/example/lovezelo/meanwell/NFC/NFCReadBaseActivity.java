/*
 * Catches NFC tags through foreground dispatch, identifies the chip, reads its user memory on a
 * worker thread, and saves each byte as a hex-and-character record in JSON before notifying a
 * listener. onResume enables dispatch and hands the current intent to processIntent, which starts
 * a TagDiscovery whose callback, onTagDiscoveryCompleted, picks the read length and launches
 * ReadNfcRunnable. The runnable reads the bytes, optionally reads PWM channel 1 settings, and
 * passes the bytes to readNfcAddress. A listener must be registered with setNFCReadBaseActivity
 * before a read finishes, because readNfcAddress calls it without a check.
 */
package com.example.lovezelo.meanwell.NFC;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.NFC.Model.M_NFCReader;
import com.example.lovezelo.meanwell.NFC.util.TagDiscovery;
import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.Tools.baseActivity;
import com.google.gson.Gson;
import com.st.st25sdk.Helper;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;
import com.st.st25sdk.type5.st25dvpwm.ST25DVPwmTag;

import java.util.ArrayList;
import java.util.Arrays;

public class NFCReadBaseActivity extends baseActivity implements TagDiscovery.onTagDiscoveryCompletedListener
{

    //region 定義全域物件
    public NfcAdapter mNfcAdapter;
    public PendingIntent mPendingIntent;
    /**
     * Starts as NFCActivity's tag and is replaced by every successfully discovered tag;
     * ReadNfcRunnable always reads from this field, not from myTag.
     */
    public NFCTag againTag;
    private NFCTag myTag;
    private Dialog loadingDialog;
    //Toast使用
    private static Toast toast;
    private static TextView toastText;
    //region 定義VPWM所需參數
    public ST25DVPwmTag myVPwmTag = null; //VPWM的NFC類別(TRY)

    /**
     * These PWM fields are written by the worker thread, and only when a ST25DV02K_W1 chip is
     * read.
     */
    boolean vpwmEnable = false; //PWM初始化
    int vpwmFrequency = 0;
    int vpwmDutyCycle = 0;
    int vpmPwmNumber = 0;
    public interface OnNfcMessageListener{
        void onNfcReceive();
    }
    private OnNfcMessageListener onNfcMessageListener;
    /**
     * Stores the callback that readNfcAddress calls after the read data has been saved.
     */
    public void setNFCReadBaseActivity(OnNfcMessageListener onNfcMessageListener){
        this.onNfcMessageListener = onNfcMessageListener;
 }

    //region readNfcAddress使用 只是宣告使用
   private ArrayList<M_NFCReader> m_nfcAgainReaderArr = new ArrayList<>(); //再次讀取的資料




    //endregion




    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If setNfcAdapter calls finish, onCreate still goes on to fetch the tags from
        // NFCActivity.
        setNfcAdapter();
        myTag = NFCActivity.getTag();
        againTag = NFCActivity.getTag();//取另一頻道的tag 也是NFCActivity的tag
        //region VPWM 效用ING...
        myVPwmTag = NFCActivity.getMyVPwmTag();
        //endregion

    }

    //endregion

    //回傳最近一次讀到的tag
    public NFCTag getTag() {
        return againTag;
    }

    //設置全局NfcAdapter
    public void setNfcAdapter() {

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            finish(); //手機沒有NFC則finish掉

            return;
        } else {
            // The pending intent relaunches this same class with SINGLE_TOP, so dispatched tags
            // arrive through onNewIntent on the running instance. FLAG_MUTABLE lets the system add
            // the tag extra to the intent.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0 | PendingIntent.FLAG_MUTABLE);

        }
    }

    //region 讀取NFC模組First Handle
    @Override
    public void onTagDiscoveryCompleted(NFCTag tag, TagHelper.ProductID pid, STException error) {

        // On a discovery error nothing is read and the listener is not called.
        if (error != null) {
            Log.e("123","讀取出錯");
            return;
        }

        this.againTag = tag;

        //若為新款ic則使用vPWM方法
        switch (pid) {
            case PRODUCT_ST_ST25DV04K_I:
            case PRODUCT_ST_ST25DV04K_J:
            case PRODUCT_ST_ST25DV16K_I:
            case PRODUCT_ST_ST25DV16K_J:
            case PRODUCT_ST_ST25DV04KC_I:
            case PRODUCT_ST_ST25DV04KC_J:
            case PRODUCT_ST_ST25DV16KC_I:
            case PRODUCT_ST_ST25DV16KC_J:
            case PRODUCT_ST_ST25DV64KC_I:
            case PRODUCT_ST_ST25DV64KC_J:
            case PRODUCT_ST_ST25DV64K_I:
            case PRODUCT_ST_ST25DV64K_J:
               Log.e("1234","PRODUCT_ST_ST25DV");
                // ST25DV and ST25DVxxKC variants read 320 bytes from address 0 with pwmNumber 0,
                // so no PWM settings are fetched.
                new Thread(new ReadNfcRunnable(0, 320, 0)).start();
                break;

            case PRODUCT_ST_ST25DV02K_W1:
                Log.e("123","PRODUCT_ST_ST25DV02K_W1");
                // The cast assumes the discovery returned an ST25DVPwmTag for this product ID; the
                // runnable then reads 256 bytes and the PWM channel.
                myVPwmTag = (ST25DVPwmTag) againTag;

                new Thread(new ReadNfcRunnable(0, 256, 1)).start();
                break;

            default:
            // Unknown chips start no read, so the listener is not called for them.
            Log.e("123","未知裝置");
                break;


        }


    }

    //endregion
    //region readNfcAddress 讀取NFC模組Second Handle
   void readNfcAddress(int numberOfBytes,byte[] bytes) {
    // Runs on the worker thread, so the preference write and onNfcReceive also happen off the UI
    // thread.
    m_nfcAgainReaderArr.clear();

       // The loop is capped by the bytes actually returned. For example, a 320-byte request that
       // returns 300 bytes yields 300 records with indices 0 to 299.
       for (int i = 0; i < numberOfBytes; i++) {
           if (i < bytes.length) {
               final Byte aByte = bytes[i];
               String showHex = Helper.convertByteToHexString(aByte).toUpperCase();
               char chara = getChar(aByte);//獲取byte的ASCII

               final M_NFCReader m_nfcReader = new M_NFCReader(i, showHex, chara);
               m_nfcAgainReaderArr.add(m_nfcReader);
           }
       }


       Gson gson = new Gson();
       String nfcAgainjson = gson.toJson(m_nfcAgainReaderArr);
       // The JSON is stored under "sp_nfcAgainReaderArr" in the settings object inherited from the
       // base activity. apply writes it asynchronously.
       settings.edit().putString("sp_nfcAgainReaderArr",nfcAgainjson).apply();
    onNfcMessageListener.onNfcReceive();
   }


    //endregion
    //region任務runnable宣告
    private class ReadNfcRunnable implements Runnable {
        private int mStartAddress;
        private int mNumberOfBytes;
        private int pwmNumber;

        public ReadNfcRunnable(int mStartAddress, int mNumberOfBytes, int pwmNumber) {

            this.mStartAddress = mStartAddress;
            this.mNumberOfBytes = mNumberOfBytes;
            this.pwmNumber = pwmNumber;
        }

        @Override
        public void run() {
            try {

                // Finally, read the user memory
                 byte[] bytes = againTag.readBytes(mStartAddress, mNumberOfBytes);
                Log.e("123","這有多少筆："+bytes.length);
                int length = (bytes != null) ? bytes.length : 0;


                // A short read only shows a toast, on the UI thread. Processing continues with
                // whatever bytes came back.
                if (length != mNumberOfBytes) {
                    // We didn't retrieve the requested length, issue an error
                    @SuppressLint("StringFormatMatches") final String message = getResources().getString(R.string.nfc012, length);
                    //region 顯示Toast
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            makeTextAndShow(NFCReadBaseActivity.this, message, Toast.LENGTH_SHORT);
                        }
                    });
                    //endregion
                }

                // PWM channel 1 is queried only after the memory read has succeeded, on the same
                // worker thread.
                if (pwmNumber == 1) { //VPWM 資料型態
                    vpmPwmNumber = pwmNumber;
                    vpwmEnable = myVPwmTag.isPwmEnable(1);
                    vpwmFrequency = myVPwmTag.getPwmFrequency(1);
                    vpwmDutyCycle = myVPwmTag.getPwmDutyCycle(1);

                }

                readNfcAddress(mNumberOfBytes,bytes); //進一步處理讀取NFC以後的資料


            } catch (STException e) {
                // An STException is only logged, so neither the preference nor the listener is
                // updated for that read.
                Log.e("123","錯誤："+e.toString());



            }


        }
    }

    //endregion
    void processIntent(Intent intent) {
        // A null intent, or one without a tag extra, is ignored and left in place.
        if (intent == null) {
            return;
        }
        //取出天線的tag
        Tag discoveredTag = intent
                .getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (discoveredTag != null) {
            // Skip tags whose UID matches the untraceable UID
            byte[] id = discoveredTag.getId();
            // The tag ID is reversed before being compared with NFCActivity.UNTRACEABLE_UID. A
            // match skips discovery.
            if (!Arrays.equals(Helper.reverseByteArray(id), NFCActivity.UNTRACEABLE_UID))
                // Launch the discovery routine
            {
                new TagDiscovery(this).execute(new Tag[]{discoveredTag});

            }
            // The intent is cleared even when the tag was skipped, so the next onResume does not
            // process the same tag again.
            setIntent(null);
        }
    }

    public void onNewIntent(Intent intent) {
        // The intent is only stored here. onResume follows onNewIntent and processes it there.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause will be called just before the activity will end
        if (mNfcAdapter != null)
            try {
                // Dispatch is turned off on every pause, and onResume turns it on again.
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException e) {
                // Called with incomplete permission, just consume it
            } catch (UnsupportedOperationException e) {
                // Called on phones without NFC Hardware
            }

    }

    @Override
    public void onResume() {
        // The intent is captured before super.onResume, and processIntent handles it after
        // dispatch has been enabled.
        final Intent i = getIntent();

        super.onResume();

        if (mNfcAdapter != null) { //判斷nfc

            // With null filters and tech lists, every tag seen while this activity is in front is
            // sent to it.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null); //執行手機NFC背景功能
            if (mNfcAdapter.isEnabled()) { //nfc已開啟
                Log.e("123", "NFC Enabled");
            } else {
                Log.e("123", "NFC disabled");

            }


        } else {
            Log.e("123", "NFC not available on this phone!!!");
        }


        processIntent(i); //進行NFC讀取動作


    }

    public void goBackToMainActivity() {
        final Intent intent = new Intent(this, NFCActivity.class);
        // CLEAR_TOP returns to an existing NFCActivity in the task and closes any activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }


    public void showDialog(String text) {
        // The dialog is built once and reused. Its width is 60% of the screen, for example 648 px
        // on a 1080 px wide display.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.mDialog);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
            Window mWindow = loadingDialog.getWindow();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = (int) (screenWidth * 0.6);
            if (mWindow != null) {
                mWindow.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        TextView tv = loadingDialog.findViewById(R.id.tv);
        // An empty string shows the default loading text. Any other text replaces the label each
        // time the method is called.
        if (text.equals("")) {
            tv.setText("加載中...");
        } else {
            tv.setText(text);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();

        }

    }

    public void dismissDialog() {
        // Safe to call before showDialog has ever run, or when the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static void makeTextAndShow(Context context, String text, int duration) {
        // The toast and its TextView are built once, with the application's context. Later calls
        // only change the text and duration.
        context = context.getApplicationContext();
        if (toast == null) {
            ViewGroup rootView = new FrameLayout(context);
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            GradientDrawable roundRectShape = new GradientDrawable();
            toastText = new TextView(context);
            toastText.setLayoutParams(rootParams);
            toastText.setSingleLine(false);
            toastText.setTextSize(30);
            // Alpha 170 of 255 makes the white text and the black rounded background about
            // two-thirds opaque.
            toastText.setTextColor(Color.argb(170, 255, 255, 255));

            roundRectShape.setColor(Color.argb(170, 0, 0, 0));

            roundRectShape.setCornerRadius(20);
            rootView.setPadding(30, 30, 30, 30);
            rootView.addView(toastText);
            rootView.setBackgroundDrawable(roundRectShape);
            toast = new Toast(context);
            toast.setView(rootView);
        }
        // Each call changes only the shared TextView, so a newer message replaces the text of a
        // toast that is still showing.
        toastText.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
    //endregion
    //region Helper
    private char getChar(byte aByte) {
        char chara; //當超出ASCII為空白
        // The byte is signed, so only 33 to 127 pass this test. For example, 0x41 becomes 'A',
        // 0x20 becomes a space, and 0xC8 (-56) also becomes a space.
        if (aByte > 32) {
            int x = aByte & 0xFF;
            chara = (char) x; //byte轉char
        } else {
            chara = ' ';
        }
        return chara;
    }
    //endregion

}
