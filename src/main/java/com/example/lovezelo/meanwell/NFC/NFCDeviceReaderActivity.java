/*
 * Shows a list of decoded device fields, built from raw tag bytes and a JSON array that describes
 * those fields. onCreate takes the byte list, the JSON string and the vpwm settings from the
 * launching intent. It then binds an adapter to the result list and calls readDataInit to fill it.
 * When the base class calls onNfcReceive, the byte list is refilled from a saved preference string
 * and readDataInit runs again over the same JSON. The adapter keeps a reference to
 * m_nfcApiReadDataArr, so that list is cleared and refilled in place, never replaced.
 */
package com.example.lovezelo.meanwell.NFC;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.NFC.Adapter.NFCReadDataAdapter;
import com.example.lovezelo.meanwell.NFC.Model.M_NFCApiReadData;
import com.example.lovezelo.meanwell.NFC.Model.M_NFCReader;
import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.Tools.view.FixedListView;
import com.example.lovezelo.meanwell.Tools.view.MultipleClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NFCDeviceReaderActivity extends NFCReadBaseActivity implements NFCReadBaseActivity.OnNfcMessageListener {

    /**
     * Flat list indexed as Address*4 plus an offset, which is how readDataInit finds the entries
     * for each field.
     */
    ArrayList<M_NFCReader> m_nfcReaderArr = new ArrayList<>(); // 被讀的Byte(四個Byte一組)
    /**
     * Rows shown by the list view; the adapter holds this same instance.
     */
    ArrayList<M_NFCApiReadData> m_nfcApiReadDataArr = new ArrayList<>(); // 最後轉換後的資料
    /**
     * Replaced on each tag read by the list parsed from preferences, then copied into
     * m_nfcReaderArr.
     */
    public ArrayList<M_NFCReader> m_nfcAgainReaderArr = new ArrayList<>(); // 被讀的Byte(四個Byte一組)

    private ImageView illustrateImg;
    /**
     * Set once from the intent and not reloaded on a tag read, so every read decodes against the
     * same field descriptions.
     */
    private String sApiReadData; // API解析後的資料
    private FixedListView lv;
    NFCReadDataAdapter nfcReadDataAdapter;
    private String sNfcName;
    private String nfcDeviceNo;

    @Override
    public void onNfcReceive() {
        Log.e("321123", "讀到了");

        m_nfcReaderArr.clear();
        // readDataInit only appends, so old rows must be cleared first or each read would
        // duplicate them.
        m_nfcApiReadDataArr.clear();
        // Clears only the previous list; the assignment below points the field at a new list from
        // Gson.
        m_nfcAgainReaderArr.clear();

        Gson gson = new Gson();
        Type type = new TypeToken<List<M_NFCReader>>() {
        }.getType();
        // Expects a JSON array of M_NFCReader objects under this key; settings comes from the base
        // class.
        m_nfcAgainReaderArr = gson.fromJson(settings.getString("sp_nfcAgainReaderArr", ""), type);

        // Copied into the existing list rather than reassigned, so readDataInit reads the new
        // bytes.
        m_nfcReaderArr.addAll(m_nfcAgainReaderArr); // 把原始資料取出

        readDataInit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcdevice_reader);
        // Passes this activity, which implements OnNfcMessageListener, to the base class.
        setNFCReadBaseActivity(this);

        sNfcName = getIntent().getStringExtra("NFC_Name");
        // These vpwm fields belong to the base class; readDataInit uses vpwmDutyCycle as the value
        // for address 248.
        vpwmEnable = getIntent().getBooleanExtra("NFC_vpwm_Enable", false);
        vpwmFrequency = getIntent().getIntExtra("NFC_vpwm_Frequency", 0);
        vpwmDutyCycle = getIntent().getIntExtra("NFC_vpwm_DutyCycle", 0);
        nfcDeviceNo = getIntent().getStringExtra("NFC_DEVICE_NO");

        // Replaces the empty initial list with the one passed in the intent; later tag reads clear
        // and refill this instance.
        m_nfcReaderArr = (ArrayList<M_NFCReader>) getIntent().getSerializableExtra("NFC_ReaderArr"); // 把資料取出
        sApiReadData = getIntent().getStringExtra("NFC_ReadData"); // 把資料取出

        TextView deviceNoTv = (TextView) findViewById(R.id.deviceNoTv);
        deviceNoTv.setText(nfcDeviceNo);


        ImageView backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout backLL = (LinearLayout) findViewById(R.id.backLL);
        backLL.setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
        lv = (FixedListView) findViewById(R.id.lv);


        // The adapter is bound while the list is still empty; readDataInit fills it and then
        // notifies the adapter.
        nfcReadDataAdapter = new NFCReadDataAdapter(NFCDeviceReaderActivity.this, m_nfcApiReadDataArr);

        lv.setAdapter(nfcReadDataAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        readDataInit();

        illustrateImg = (ImageView) findViewById(R.id.illustrateImg);
        illustrateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NFCDeviceReaderActivity.this, NFCIllustrateActivity.class).putExtra("NFC_DEVICE_NO", nfcDeviceNo).putExtra("NFC_Name", sNfcName));
            }
        });

        LinearLayout readLi = (LinearLayout) findViewById(R.id.readLi);
        readLi.setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {
                // Tapping the read area only shows a message; it starts no read here.
                makeTextAndShow(NFCDeviceReaderActivity.this, getResources().getString(R.string.nfc014), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds one row per JSON object, taking entries from m_nfcReaderArr at Address*4 plus an
     * offset; Address and Bytes are parsed as decimal strings.
     */
    private void readDataInit() {
        try {
            JSONArray jsonArr = new JSONArray(sApiReadData);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                String Type = jsonObj.optString("Type");
                String Address = jsonObj.optString("Address");
                String Bytes = jsonObj.optString("Bytes");
                String Name_EN = jsonObj.optString("Name_EN");
                String Name_TC = jsonObj.optString("Name_TC");
                String Name_SC = jsonObj.optString("Name_SC");
                String Unit = jsonObj.optString("Unit");
                String Resolution = jsonObj.optString("Resolution");
                String A0x30 = jsonObj.optString("A0x30");
                String A0x31 = jsonObj.optString("A0x31");
                String A0x32 = jsonObj.optString("A0x32");
                String A0x33 = jsonObj.optString("A0x33");
                String A0x34 = jsonObj.optString("A0x34");
                String A0x35 = jsonObj.optString("A0x35");
                String A0x36 = jsonObj.optString("A0x36");
                String A0x37 = jsonObj.optString("A0x37");
                String A0x38 = jsonObj.optString("A0x38");
                String A0x39 = jsonObj.optString("A0x39");


                String value = "";
                // For these two addresses Bytes is an offset, not a length: Address 56 with Bytes
                // 1 reads entry 225 only.
                if (Address.equals("56") || Address.equals("57")) {

                    value = m_nfcReaderArr.get(Integer.parseInt(Address) * 4 + Integer.parseInt(Bytes)).getByteStr();

                } else if (Address.equals("42")) {

                    // Always joins four entries, 168 to 171, whatever Bytes holds.
                    for (int j = 0; j < 4; j++) {
                        value += m_nfcReaderArr.get(Integer.parseInt(Address) * 4 + j).getByteStr();
                    }
                } else if (Address.equals("64")) {
                    // Here Bytes is a count: Bytes 3 joins entries 256, 257 and 258.
                    for (int j = 0; j < Integer.parseInt(Bytes); j++) {
                        value += m_nfcReaderArr.get(Integer.parseInt(Address) * 4 + j).getByteStr();
                    }

                } else if (Address.equals("248")) {
                    // 位址248的值改用 vpwmDutyCycle
                    value = "";

                } else {
                    // A multiple of four is read as a length: Address 10 with Bytes 8 joins
                    // entries 40 to 47. Bytes 0 runs no pass and gives an empty value.
                    if (Integer.parseInt(Bytes) % 4 == 0) {
                        for (int j = 0; j < Integer.parseInt(Bytes); j++) {
                            // ASCII fields join the text from getStrChar, and other units join the
                            // text from getByteStr.
                            if (Unit.equals("ASCII")) {
                                value += m_nfcReaderArr.get(Integer.parseInt(Address) * 4 + j).getStrChar();
                            } else {
                                value += m_nfcReaderArr.get(Integer.parseInt(Address) * 4 + j).getByteStr();
                            }
                        }
                    } else {
                        // Otherwise Bytes is an offset to a single entry: Address 10 with Bytes 2
                        // reads entry 42.
                        if (Unit.equals("ASCII")) {
                            value += m_nfcReaderArr.get(Integer.parseInt(Address) * 4 + Integer.parseInt(Bytes)).getStrChar();
                        } else {
                            value += m_nfcReaderArr.get(Integer.parseInt(Address) * 4 + Integer.parseInt(Bytes)).getByteStr();
                        }
                    }

                }


                Log.e("123", "123");

                if (Address.equals("248")) {
                    // Address 248 shows the duty cycle from the intent as a decimal string instead
                    // of tag bytes.
                    m_nfcApiReadDataArr.add(new M_NFCApiReadData(Type, Address, Bytes, Name_EN, Name_TC, Name_SC, Unit, Resolution, A0x30, A0x31, A0x32, A0x33, A0x34, A0x35, A0x36, A0x37, A0x38, A0x39, String.format("%d", vpwmDutyCycle)));
                } else {
                    m_nfcApiReadDataArr.add(new M_NFCApiReadData(Type, Address, Bytes, Name_EN, Name_TC, Name_SC, Unit, Resolution, A0x30, A0x31, A0x32, A0x33, A0x34, A0x35, A0x36, A0x37, A0x38, A0x39, value));
                }

            }
        } catch (Exception e) {
            // Any parse, number or index error stops the loop. Rows added before the error stay in
            // the list, and are shown by the notify below.
            Log.e("1235", e.toString() + "");
        }

        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
        // refresh works from either caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nfcReadDataAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * One Toast is shared across calls, so a new message replaces the text instead of stacking
     * another toast. It is built with the application's context, so it keeps no activity alive.
     */
    private static Toast toast;
    private static TextView toastText;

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
