/*
 * Builds an editable list of device settings from a JSON setting description and the tag bytes
 * passed in by the previous screen, then writes the edited values back to an NFC Type 5 tag. Row
 * edits happen in memory through list clicks, the preset button and three dialogs. The burn button
 * first checks the model text and the stored password against the tag, then starts
 * AsyncTaskWriteDataMessage. On a protected block, MyAsyncTask presents the PWL password and
 * restarts that write. A successful write may be followed by a second PWM write, after which
 * ReadNfcRunnable re-reads the tag and settingDataInit rebuilds every row from the new bytes. The
 * adapter, both dialogs and both write tasks share m_nfcApiSettingArr, and dialog_nfc_pos carries
 * the selected row index from a click to its dialog.
 */
package com.example.lovezelo.meanwell.NFC;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.NFC.Adapter.NFCSettingsAdapter;
import com.example.lovezelo.meanwell.NFC.Model.M_NFCApiSetting;
import com.example.lovezelo.meanwell.NFC.Model.M_NFCReader;
import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.Tools.HexUtil;
import com.example.lovezelo.meanwell.Tools.baseActivity;
import com.example.lovezelo.meanwell.Tools.view.DialogView;
import com.example.lovezelo.meanwell.Tools.view.FixedListView;
import com.example.lovezelo.meanwell.Tools.view.MultipleClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.st.st25sdk.Helper;
import com.st.st25sdk.MultiAreaInterface;
import com.st.st25sdk.NFCTag;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.STType5PasswordInterface;
import com.st.st25sdk.type5.STType5Tag;
import com.st.st25sdk.type5.Type5Tag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with the base activity as the listener, so onNfcReceive runs whenever the base
 * activity reports an NFC read.
 */
public class NFCSettingActivity extends NFCReadBaseActivity implements NFCReadBaseActivity.OnNfcMessageListener{
    /**
     * Renders m_nfcApiSettingArr, so every handler that changes a row calls notifyDataSetChanged
     * afterwards.
     */
    private NFCSettingsAdapter nfcSettingsAdapter;
    /**
     * nfcDeviceNo is the expected model text that burn compares with the tag. sApiSettingData is
     * the JSON array parsed by settingDataInit. sApiReadData and sNfcName are only shown or
     * forwarded to other screens.
     */
    private String nfcDeviceNo,sApiSettingData,sApiReadData,sNfcName;
    private FixedListView lv;
    TextView addr01Tv,addr02Tv,addrRangeTv;
    EditText addrEt;
    private ImageView illustrateImg,accumulateImg;
    private LinearLayout accumulateLi;
    /**
     * Toggled by accumulateLi. When it is true, each successful write adds one to the Addr value,
     * and each re-read adds one to the address read back.
     */
    boolean isAccumulate = false;
    private DialogView dialogView_nfc_adj,dialogView_nfc_pwd,dialogView_check_nfc_pwd;
    private EditText dialogValueEt,dialogPwdValueEt,dialogCheckPwdValueEt;
    private TextView dialogTitleTv,dialogRangeTv,dialogUnitTv;
    /**
     * Row index of the setting being edited. A list click sets it, and so does the PWC search in
     * burn. The send handlers of the adjust, password and check dialogs then use it.
     */
    int dialog_nfc_pos;
    /**
     * The min and max are copied from the selected row as strings. valueTextWatcher caps input at
     * the max and the adjust send handler raises input to the min. newPwd holds the typed password
     * until burn or the check dialog copies it into the PWC row.
     */
    String dialog_value_min="0",dialog_value_max="0",newPwd="";//新密碼
    /**
     * One row per JSON entry, except Adj_LED and PWL entries, which are never added. The adapter
     * and both write tasks hold this same list object.
     */
    ArrayList<M_NFCApiSetting> m_nfcApiSettingArr = new ArrayList<M_NFCApiSetting>();//資料集合
    /**
     * Tag bytes indexed by byte address. settingDataInit reads a setting's bytes starting at
     * Address*4 from this list.
     */
    ArrayList<M_NFCReader> m_nfcReaderArr = new ArrayList<M_NFCReader>();//資料集合(上一頁輪詢回來的)
    /**
     * Bytes that the burn handler inspects for the model text (indices 144 to 163) and the current
     * password (184 to 191). It is replaced after every re-read and by onNfcReceive.
     */
    public ArrayList<M_NFCReader> m_nfcAgainReaderArr = new ArrayList<M_NFCReader>();//重新讀，訂一個新的集合
    /**
     * Copy of the latest bytes handed to NFCDeviceReaderActivity by the re-read button.
     */
    public ArrayList<M_NFCReader> m_nextNfcAgainReaderArr = new ArrayList<M_NFCReader>();//給下一頁復活
    //type5
    private static TextView toastText;
    /**
     * Created lazily by makeTextAndShow and then reused for every message.
     */
    private static Toast toast;
    /**
     * Set by the write task just before it writes, so that MyAsyncTask can present the password on
     * the same interface after a protected-block error.
     */
    private STType5PasswordInterface mSTType5PasswordInterface;
    /**
     * Kept in fields so that MyAsyncTask can call selfRestart on the task that failed. selfRestart
     * overwrites the field of the same kind with its new instance.
     */
    private AsyncTaskWriteDataMessage mTaskWriteDataMessage,mPwmTaskWriteDataMessage;
    /**
     * Password slot used by MyAsyncTask. The PWM path sets 0; the block write sets the slot
     * guarding the area of the target address.
     */
    int mPasswordNumber;
    /**
     * pwlByte is the Bytes count of the PWL entry, and pwlArr holds its ten A0x30..A0x39 values as
     * two-character hex strings. presentCurrentPassword turns the first pwlByte entries into
     * password bytes, so pwlByte must not exceed 10.
     */
    private int pwlByte=0;
    private ArrayList<String> pwlArr = new ArrayList<String>();//密碼

    //ledrel
    float ledrel_x=0,ledrel_y=0;

    /**
     * isBurnPwc becomes true once the check dialog has accepted the old password, after which burn
     * no longer asks for it. isNewPwc keeps a pending new password marked "Y" across a rebuild of
     * the rows.
     */
    boolean isBurnPwc = false,isNewPwc = false;
    /**
     * Last password the user confirmed. Burn refuses to run when the tag's current password text
     * no longer equals it.
     */
    String sOldPwc = "";

    //addr
    int addrMax=0,addrMin=0;
    @Override
    public void onNfcReceive() {
        Log.e("321123","讀到了");
        m_nfcAgainReaderArr.clear();
        Gson gson = new Gson();
        Type aclDataList = new TypeToken<List<M_NFCReader>>() {}.getType();
        m_nfcAgainReaderArr = gson.fromJson(settings.getString("sp_nfcAgainReaderArr", ""), aclDataList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras from the previous screen, wires every button and the list, builds the
        // rows with settingDataInit(true), and only then creates the adjust and password dialogs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcsetting);
        isBurnPwc = false;
        nfcDeviceNo = getIntent().getStringExtra("NFC_DEVICE_NO");
        m_nfcReaderArr = (ArrayList<M_NFCReader>) getIntent().getSerializableExtra("NFC_ReaderArr");
        sApiSettingData = getIntent().getStringExtra("NFC_SettingData");
        sApiReadData = getIntent().getStringExtra("NFC_ReadData");
        sNfcName = getIntent().getStringExtra("NFC_Name");
        // The PWM enable, frequency and duty cycle are later written by the PWM task and forwarded
        // on re-read. A PwmNumber of 1 makes a successful block write chain into a PWM write.
        vpwmEnable = getIntent().getBooleanExtra("NFC_vpwm_Enable",false);
        vpwmFrequency = getIntent().getIntExtra("NFC_vpwm_Frequency",0);
        vpwmDutyCycle = getIntent().getIntExtra("NFC_vpwm_DutyCycle",0);
        vpmPwmNumber = getIntent().getIntExtra("NFC_vpwm_PwmNumber",0);
        setNFCReadBaseActivity(this);
        // Seeds both lists with the initial bytes, so burn and the re-read button work before any
        // re-read from the tag has happened.
        m_nfcAgainReaderArr.addAll(m_nfcReaderArr);
        m_nextNfcAgainReaderArr.addAll(m_nfcReaderArr);
        //找view
        ((TextView)findViewById(R.id.deviceNoTv)).setText(nfcDeviceNo);
        //返回
        ((ImageView)findViewById(R.id.backImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //圖說
        illustrateImg = (ImageView) findViewById(R.id.illustrateImg);
        //addr
        addr01Tv = (TextView) findViewById(R.id.addr01Tv);
        addr02Tv = (TextView) findViewById(R.id.addr02Tv);
        addrEt = (EditText) findViewById(R.id.addrEt);
        addrEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Caps typed input at addrMax. The setText call runs this watcher again, but the
                // new text equals the max, so the second pass changes nothing. The min is applied
                // only at burn time, so a partly typed number is not replaced while typing.
                if (s.toString().length() > 0 && Float.parseFloat(s.toString()) > addrMax) {
                    addrEt.setText(String.format("%d", addrMax));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addrRangeTv = (TextView) findViewById(R.id.addrRangeTv);
        accumulateLi = (LinearLayout) findViewById(R.id.accumulateLi);
        accumulateImg = (ImageView) findViewById(R.id.accumulateImg);
        //事件
        illustrateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NFCSettingActivity.this,NFCIllustrateActivity.class).putExtra("NFC_DEVICE_NO",nfcDeviceNo).putExtra("NFC_Name",sNfcName));
            }
        });
        accumulateLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flips the flag and its icon. The flag is read later, after a successful
                // write and during a rebuild.
                if(isAccumulate){
                    isAccumulate = false;
                    accumulateImg.setImageDrawable(getDrawable(R.drawable.fnc_icon15_off));
                }else{
                    isAccumulate = true;
                    accumulateImg.setImageDrawable(getDrawable(R.drawable.fnc_icon15_on));
                }
            }
        });
        //預設值按鈕
        ((LinearLayout)findViewById(R.id.presetLL)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊
                // Resets each row's in-memory value from its Default; nothing is written until
                // burn. Adj rows store round(Default/Resolution) in hex, for example Default "24"
                // with Resolution "0.1" gives 240, stored as "f0". Btn rows store one of two fixed
                // eight-character values, chosen by whether Default is "ON".
                for(int i=0;i<m_nfcApiSettingArr.size();i++){
                    if (m_nfcApiSettingArr.get(i).getsType().equals("Adj1")) {
                        int dec_hex = Math.round(Float.parseFloat(m_nfcApiSettingArr.get(i).getsDefault()) / Float.parseFloat(m_nfcApiSettingArr.get(i).getsResolution()));
                        String hexString = Integer.toHexString(dec_hex);
                        m_nfcApiSettingArr.get(i).setsDeviceValue(hexString);
                    }else if (m_nfcApiSettingArr.get(i).getsType().equals("Adj2")) {
                        int dec_hex = Math.round(Float.parseFloat(m_nfcApiSettingArr.get(i).getsDefault()) / Float.parseFloat(m_nfcApiSettingArr.get(i).getsResolution()));
                        String hexString = Integer.toHexString(dec_hex);
                        m_nfcApiSettingArr.get(i).setsDeviceValue(hexString);
                    }else if (m_nfcApiSettingArr.get(i).getsType().equals("Adj3")) {
                        int dec_hex = Math.round(Float.parseFloat(m_nfcApiSettingArr.get(i).getsDefault()) / Float.parseFloat(m_nfcApiSettingArr.get(i).getsResolution()));
                        String hexString = Integer.toHexString(dec_hex);
                        m_nfcApiSettingArr.get(i).setsDeviceValue(hexString);
                    }else if (m_nfcApiSettingArr.get(i).getsType().equals("Adj4")) {
                        int dec_hex = Math.round(Float.parseFloat(m_nfcApiSettingArr.get(i).getsDefault()) / Float.parseFloat(m_nfcApiSettingArr.get(i).getsResolution()));
                        String hexString = Integer.toHexString(dec_hex);
                        m_nfcApiSettingArr.get(i).setsDeviceValue(hexString);
                    }else if (m_nfcApiSettingArr.get(i).getsType().equals("Btn1")) {
                        if (m_nfcApiSettingArr.get(i).getsDefault().equals("ON")) {
                            m_nfcApiSettingArr.get(i).setsDeviceValue("00000031");
                        }else {
                            m_nfcApiSettingArr.get(i).setsDeviceValue("00000030");
                        }
                    }else if (m_nfcApiSettingArr.get(i).getsType().equals("Btn2")) {
                        if (m_nfcApiSettingArr.get(i).getsDefault().equals("ON")) {
                            m_nfcApiSettingArr.get(i).setsDeviceValue("00000031");
                        }else {
                            m_nfcApiSettingArr.get(i).setsDeviceValue("00000030");
                        }
                    }else if(m_nfcApiSettingArr.get(i).getsType().equals("Adj_LEDREL")){
                        // With no mapping coefficients the row becomes "0" and the duty cycle 0;
                        // Default is not used. Otherwise, for example, x=2, y=10 and Default 30
                        // give 70, stored as the float text "70.0", with a duty cycle of 70.
                        if(ledrel_x == 0 && ledrel_y == 0){
                            m_nfcApiSettingArr.get(i).setsDeviceValue("0");
                            vpwmDutyCycle = 0;
                        }else{
                            float m_y = (ledrel_x * Float.parseFloat(m_nfcApiSettingArr.get(i).getsDefault()) + ledrel_y );
                            if(m_y>100){
                                m_y=100;
                            }
                            m_nfcApiSettingArr.get(i).setsDeviceValue(""+ m_y);
                            vpwmDutyCycle = Math.round(m_y);
                        }
                    }
                }
                nfcSettingsAdapter.notifyDataSetChanged();
            }
        });
        //Burn按鈕
        ((LinearLayout)findViewById(R.id.burnLL)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊
                // Joins the characters of bytes 144 to 163 into one text. getChar turns bytes of
                // 32 or less into spaces, so removing spaces drops padding before the compare with
                // the expected model.
                String b_type = String.format("%s%s%s%s%s",String.format("%s%s%s%s",m_nfcAgainReaderArr.get(144).getStrChar(),m_nfcAgainReaderArr.get(145).getStrChar(),m_nfcAgainReaderArr.get(146).getStrChar(),m_nfcAgainReaderArr.get(147).getStrChar()),
                String.format("%s%s%s%s",m_nfcAgainReaderArr.get(148).getStrChar(),m_nfcAgainReaderArr.get(149).getStrChar(),m_nfcAgainReaderArr.get(150).getStrChar(),m_nfcAgainReaderArr.get(151).getStrChar()),
                String.format("%s%s%s%s",m_nfcAgainReaderArr.get(152).getStrChar(),m_nfcAgainReaderArr.get(153).getStrChar(),m_nfcAgainReaderArr.get(154).getStrChar(),m_nfcAgainReaderArr.get(155).getStrChar()),
                String.format("%s%s%s%s",m_nfcAgainReaderArr.get(156).getStrChar(),m_nfcAgainReaderArr.get(157).getStrChar(),m_nfcAgainReaderArr.get(158).getStrChar(),m_nfcAgainReaderArr.get(159).getStrChar()),
                String.format("%s%s%s%s",m_nfcAgainReaderArr.get(160).getStrChar(),m_nfcAgainReaderArr.get(161).getStrChar(),m_nfcAgainReaderArr.get(162).getStrChar(),m_nfcAgainReaderArr.get(163).getStrChar()));
                Log.e("123","b型號："+ b_type.replace(" ", ""));
                Log.e("123","c型號："+ nfcDeviceNo);
                // A model mismatch only shows nfc016 together with the model read from the tag; no
                // data is written.
                if(b_type.replace(" ", "").equals(nfcDeviceNo)){
                    //要先判斷PWC，如果新密碼跟確認密碼正確生效，會自動變成Y，此時燒入還沒用新密碼燒，Y會變NA，所以一定要在改變Y到NA前先判斷輸入密碼對不對，
                    String sOsPwc = (String.format("%s%s%s%s",m_nfcAgainReaderArr.get(184).getStrChar(),m_nfcAgainReaderArr.get(185).getStrChar(),m_nfcAgainReaderArr.get(186).getStrChar(),m_nfcAgainReaderArr.get(187).getStrChar())
                            +String.format("%s%s%s%s",m_nfcAgainReaderArr.get(188).getStrChar(),m_nfcAgainReaderArr.get(189).getStrChar(),m_nfcAgainReaderArr.get(190).getStrChar(),m_nfcAgainReaderArr.get(191).getStrChar())).replace(" ", "");
                    // Applies only after a password was confirmed in this activity. If the tag's
                    // current text differs from that password, the burn stops with nfc005.
                    if(!sOldPwc.equals(sOsPwc)&&!sOldPwc.equals("")){
                        makeTextAndShow(NFCSettingActivity.this,getResources().getString(R.string.nfc005), Toast.LENGTH_SHORT);
                        return;
                    }
                    //判斷data
                    if(addrEt.getText().toString().equals("")){
                        addrEt.setText(String.format("%d", addrMin));
                    }else{
                        if (addrEt.getText().toString().length() > 0 && Float.parseFloat(addrEt.getText().toString())<addrMin) {
                            addrEt.setText(String.format("%d", addrMin));
                        }
                    }

                    for(int i=0;i<m_nfcApiSettingArr.size();i++){
                        if(m_nfcApiSettingArr.get(i).getsType().equals("Addr")){
                            // Keeps the decimal digits as text padded to eight characters, which
                            // the write splits into four hex byte pairs. This matches
                            // settingDataInit, which reads those four bytes' hex strings back as
                            // one decimal number.
                            m_nfcApiSettingArr.get(i).setsDeviceValue(addZeroForNum(addrEt.getText().toString(), 8, false));
                        }
                    }
                    //PWC
                    for(int i=0;i<m_nfcApiSettingArr.size();i++){
                        // Until the old password has been confirmed, a non-empty password on the
                        // tag opens the check dialog and ends this click. That dialog then starts
                        // the write. An empty password on the tag lets the burn continue directly.
                        if(m_nfcApiSettingArr.get(i).getsType().equals("PWC")&&!isBurnPwc){
                            dialog_nfc_pos = i;
                            Log.e("123","3新密碼");
                            if(!sOsPwc.equals("")){
                                dialogNfcCheckPwd(sOsPwc);
                                return;
                            }
                        }
                        if(m_nfcApiSettingArr.get(i).getsType().equals("PWC")){
                            dialog_nfc_pos = i;
                            // A row marked "Y" carries a pending new password, so the text from
                            // the password dialog becomes the value written as the PWC bytes.
                            if(m_nfcApiSettingArr.get(dialog_nfc_pos).getsDefault().equals("Y")){
                                Log.e("123","4新密碼");
                                m_nfcApiSettingArr.get(dialog_nfc_pos).setsDeviceValue(newPwd);
                            }
                        }
                    }
                    // Runs the block write first. Its onPostExecute decides whether a PWM write
                    // follows.
                    mTaskWriteDataMessage = new AsyncTaskWriteDataMessage(m_nfcApiSettingArr,false);//第一次寫入
                    mTaskWriteDataMessage.execute();
                }else{
                    makeTextAndShow(NFCSettingActivity.this,getResources().getString(R.string.nfc016)+b_type.replace(" ", ""), Toast.LENGTH_SHORT);
                }

            }
        });
        //資料
        lv = ((FixedListView) findViewById(R.id.lv));
        nfcSettingsAdapter = new NFCSettingsAdapter(this, m_nfcApiSettingArr);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Toggles a button row. The stored text is parsed as a decimal int, so "00000031"
                // gives 31 and becomes "00000030", while any other number gives "00000031". The
                // change stays in memory until burn.
                if(m_nfcApiSettingArr.get(position).getsType().equals("Btn1")){
                    if(Integer.parseInt(m_nfcApiSettingArr.get(position).getsDeviceValue())==31){
                        m_nfcApiSettingArr.get(position).setsDeviceValue("00000030");
                    }else{
                        m_nfcApiSettingArr.get(position).setsDeviceValue("00000031");
                    }
                    nfcSettingsAdapter.notifyDataSetChanged();
                }
                if(m_nfcApiSettingArr.get(position).getsType().equals("Btn2")){
                    if(Integer.parseInt(m_nfcApiSettingArr.get(position).getsDeviceValue())==31){
                        m_nfcApiSettingArr.get(position).setsDeviceValue("00000030");
                    }else{
                        m_nfcApiSettingArr.get(position).setsDeviceValue("00000031");
                    }
                    nfcSettingsAdapter.notifyDataSetChanged();
                }
                // Prepares the shared adjust dialog. The stored value is hex raw units, shown as
                // raw times Resolution. For example "f0" with Resolution 0.1 shows 24.0 when
                // getDec reports one decimal. Decimals outside 0 to 3 leave the field's previous
                // text in place.
                if ((m_nfcApiSettingArr.get(position).getsType().equals("Adj1"))
                        ||(m_nfcApiSettingArr.get(position).getsType().equals("Adj2"))
                        ||(m_nfcApiSettingArr.get(position).getsType().equals("Adj3"))
                        ||(m_nfcApiSettingArr.get(position).getsType().equals("Adj4"))
                ){
                    dialog_nfc_pos = position;
                    dialog_value_min = m_nfcApiSettingArr.get(position).getsMinimum();
                    dialog_value_max = m_nfcApiSettingArr.get(position).getsMaximum();
                    try {
                        int dec = Integer.valueOf(m_nfcApiSettingArr.get(position).getsDeviceValue(), 16).intValue();
                        float f = dec * Float.parseFloat(m_nfcApiSettingArr.get(position).getsResolution());
                        if (getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 0) {
                            dialogValueEt.setText(String.format("%.0f", f));
                        } else if (getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 1) {
                            dialogValueEt.setText(String.format("%.1f", f));
                        } else if (getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 2) {
                            dialogValueEt.setText(String.format("%.2f", f));
                        } else if (getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 3) {
                            dialogValueEt.setText(String.format("%.3f", f));
                        }
                    }catch (Exception e){
                        dialogValueEt.setText(String.format("%s", m_nfcApiSettingArr.get(position).getsDefault()));
                    }
                    // The R.string.lang resource picks the simplified Chinese name for "cn" and
                    // the traditional one for "zh"; any other language shows the English name.
                    if (getResources().getString(R.string.lang).equals("cn")) {
                        dialogTitleTv.setText(m_nfcApiSettingArr.get(position).getsName_Sc());
                    } else if (getResources().getString(R.string.lang).equals("zh")) {
                        dialogTitleTv.setText(m_nfcApiSettingArr.get(position).getsName_Tc());
                    } else {
                        dialogTitleTv.setText(m_nfcApiSettingArr.get(position).getsName_En());
                    }
                    dialogRangeTv.setText(m_nfcApiSettingArr.get(position).getsMinimum()+"~"+m_nfcApiSettingArr.get(position).getsMaximum()+m_nfcApiSettingArr.get(position).getsUnit());
                    dialogUnitTv.setText(m_nfcApiSettingArr.get(position).getsUnit());
                    dialogView_nfc_adj.show();
                }
                //PWC
                if(m_nfcApiSettingArr.get(position).getsType().equals("PWC")){
                    // A row already marked "Y" is unmarked, which drops the pending new password.
                    // Otherwise the password dialog opens for this row.
                    if(m_nfcApiSettingArr.get(position).getsDefault().equals("Y")){
                        isNewPwc = false;
                        m_nfcApiSettingArr.get(position).setsDefault("NA");
                        nfcSettingsAdapter.notifyDataSetChanged();
                    }else{
                        dialog_nfc_pos = position;
                        dialogView_nfc_pwd.show();
                    }
                }
                //ledrel
                if(m_nfcApiSettingArr.get(position).getsType().equals("Adj_LEDREL")){
                    dialog_nfc_pos = position;
                    dialog_value_min = m_nfcApiSettingArr.get(position).getsMinimum();
                    dialog_value_max = m_nfcApiSettingArr.get(position).getsMaximum();
                    // Shows the stored duty as the input value by inverting the mapping. For
                    // example, stored 70 with x=2 and y=10 shows (70-10)/2 = 30.
                    if(ledrel_x == 0 && ledrel_y == 0){
                        dialogValueEt.setText(m_nfcApiSettingArr.get(position).getsDeviceValue());
                    }else{
                        float m_y = (Float.parseFloat(m_nfcApiSettingArr.get(position).getsDeviceValue()) - ledrel_y );
                        float m_x = m_y/ledrel_x;
                        if (getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 0) {
                            dialogValueEt.setText(String.format("%.0f", m_x));
                        } else if (getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 1) {
                            dialogValueEt.setText(String.format("%.1f", m_x));
                        } else if (getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 2) {
                            dialogValueEt.setText(String.format("%.2f", m_x));
                        } else if (getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 3) {
                            dialogValueEt.setText(String.format("%.3f", m_x));
                        }
                    }
                    if (getResources().getString(R.string.lang).equals("cn")) {
                        dialogTitleTv.setText(m_nfcApiSettingArr.get(position).getsName_Sc());
                    } else if (getResources().getString(R.string.lang).equals("zh")) {
                        dialogTitleTv.setText(m_nfcApiSettingArr.get(position).getsName_Tc());
                    } else {
                        dialogTitleTv.setText(m_nfcApiSettingArr.get(position).getsName_En());
                    }
                    dialogRangeTv.setText(m_nfcApiSettingArr.get(position).getsMinimum()+"~"+m_nfcApiSettingArr.get(position).getsMaximum()+m_nfcApiSettingArr.get(position).getsUnit());
                    dialogUnitTv.setText(m_nfcApiSettingArr.get(position).getsUnit());
                    dialogView_nfc_adj.show();
                }
            }
        });
        lv.setAdapter(nfcSettingsAdapter);
        //重新讀按鈕
        ((LinearLayout)findViewById(R.id.readLi)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊
                // Forwards the latest bytes and PWM values to the reader screen. The PwmNumber
                // extra is not forwarded.
                Intent go = new Intent(NFCSettingActivity.this, NFCDeviceReaderActivity.class);
                go.putExtra("NFC_DEVICE_NO", nfcDeviceNo);
                go.putExtra("NFC_ReaderArr", m_nextNfcAgainReaderArr);
                go.putExtra("NFC_ReadData", sApiReadData);
                go.putExtra("NFC_Name", sNfcName);
                go.putExtra("NFC_vpwm_Enable", vpwmEnable);
                go.putExtra("NFC_vpwm_Frequency", vpwmFrequency);
                go.putExtra("NFC_vpwm_DutyCycle", vpwmDutyCycle);
                startActivity(go);
            }
        });
        //init
        settingDataInit(true);
        //Pop
        dialogNfcAdjInit();
        dialogNfcPwdInit();
    }
    //普通調整dialog
    private void dialogNfcAdjInit() {
        // Built once and reused for every Adj and Adj_LEDREL row. Because it is not cancelable,
        // only its two buttons close it.
        dialogView_nfc_adj = new DialogView(this, R.style.mDialog);
        dialogView_nfc_adj.setContentView(R.layout.dialog_nfc_adj);
        dialogView_nfc_adj.setCancelable(false);
        dialogValueEt = (EditText) dialogView_nfc_adj.findViewById(R.id.valueEt);
        dialogTitleTv = (TextView) dialogView_nfc_adj.findViewById(R.id.titleTv);
        dialogRangeTv = (TextView) dialogView_nfc_adj.findViewById(R.id.rangeTv);
        dialogUnitTv = (TextView) dialogView_nfc_adj.findViewById(R.id.unitTv);
        //輸入框
        valueTextWatcher valuetextwatcher = new valueTextWatcher(dialogValueEt);
        // Limits input to two decimal places; the same watcher also caps it at dialog_value_max.
        valuetextwatcher.setSetting(2);
        dialogValueEt.addTextChangedListener(valuetextwatcher);
        //取消
        ((Button) dialogView_nfc_adj.findViewById(R.id.cancelBtn)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊
                dialogView_nfc_adj.dismiss();
            }
        });
        //送出
        ((Button) dialogView_nfc_adj.findViewById(R.id.sendBtn)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊
                // Raises empty or below-min input to the min, then stores the result on the row at
                // dialog_nfc_pos. Nothing reaches the tag until burn.
                dialogView_nfc_adj.dismiss();
                if(dialogValueEt.getText().toString().equals("")){
                    dialogValueEt.setText(dialog_value_min);
                }
                if(Float.parseFloat(dialogValueEt.getText().toString()) < Float.parseFloat(dialog_value_min)){
                    dialogValueEt.setText(dialog_value_min);
                }

                //把dec轉Hex
                if(m_nfcApiSettingArr.get(dialog_nfc_pos).getsType().equals("Adj_LEDREL")){
                    // The LEDREL row stores a whole-number duty, mapped and capped at 100 when
                    // coefficients exist. For example, input 50 with x=2 and y=10 gives 110, which
                    // is capped to 100.
                    if(ledrel_x == 0 && ledrel_y == 0){
                        m_nfcApiSettingArr.get(dialog_nfc_pos).setsDeviceValue(dialogValueEt.getText().toString());
                        vpwmDutyCycle = Math.round(Float.parseFloat(dialogValueEt.getText().toString()));
                    }else{
                        float m_y = (ledrel_x * Float.parseFloat(dialogValueEt.getText().toString()) + ledrel_y );
                        if(m_y>100){
                            m_y=100;
                        }
                        m_nfcApiSettingArr.get(dialog_nfc_pos).setsDeviceValue(""+ Math.round(m_y));
                        vpwmDutyCycle = Math.round(m_y);
                    }
                }else{
                    // Other rows store round(value/Resolution) in hex. For example, 24.5 with
                    // Resolution 0.1 gives 245, stored as "f5".
                    int dec_hex = Math.round(Float.parseFloat(dialogValueEt.getText().toString()) / Float.parseFloat(m_nfcApiSettingArr.get(dialog_nfc_pos).getsResolution()));
                    String hexString = Integer.toHexString(dec_hex);
                    m_nfcApiSettingArr.get(dialog_nfc_pos).setsDeviceValue(hexString);
                }
                nfcSettingsAdapter.notifyDataSetChanged();
            }
        });
    }
    //密碼調整dialog
    private void dialogNfcPwdInit() {
        // Collects a new password for the PWC row chosen by the list click. It only marks the row;
        // the password is written at burn.
        dialogView_nfc_pwd = new DialogView(this, R.style.mDialog);
        dialogView_nfc_pwd.setContentView(R.layout.dialog_nfc_pwd);
        dialogView_nfc_pwd.setCancelable(false);
        dialogPwdValueEt = (EditText) dialogView_nfc_pwd.findViewById(R.id.valuePwdEt);
        //取消
        ((Button) dialogView_nfc_pwd.findViewById(R.id.cancelPwdBtn)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊
                dialogView_nfc_pwd.dismiss();
            }
        });
        //送出
        ((Button) dialogView_nfc_pwd.findViewById(R.id.sendPwdBtn)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊
                // The typed text is kept in newPwd. Marking Default "Y" tells burn and the write
                // task to send it, and isNewPwc keeps that mark when the rows are rebuilt.
                newPwd = dialogPwdValueEt.getText().toString();
                Log.e("123","新密碼");
                isNewPwc = true;
                //弄到存發咐的地方
                m_nfcApiSettingArr.get(dialog_nfc_pos).setsDefault("Y");
                nfcSettingsAdapter.notifyDataSetChanged();
                dialogView_nfc_pwd.dismiss();
            }
        });
    }
    //確認密碼dialog
    private void dialogNfcCheckPwd(String oldPwd) {
        // Builds a fresh dialog on each call with the password layout. oldPwd is the current
        // password text read from the tag, and a match is required before anything is written.
        dialogView_check_nfc_pwd = new DialogView(this, R.style.mDialog);
        dialogView_check_nfc_pwd.setContentView(R.layout.dialog_nfc_pwd);
        dialogView_check_nfc_pwd.setCancelable(false);
        EditText dialogPwdCheckValueEt = (EditText) dialogView_check_nfc_pwd.findViewById(R.id.valuePwdEt);
        //取消
        ((Button) dialogView_check_nfc_pwd.findViewById(R.id.cancelPwdBtn)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊
                dialogView_check_nfc_pwd.dismiss();
            }
        });
        //送出
        ((Button) dialogView_check_nfc_pwd.findViewById(R.id.sendPwdBtn)).setOnClickListener(new MultipleClickListener() {
            @Override
            public void singleClick(View v) {//單一點擊

                //若輸入不等於原密碼則不給燒入
                if(!dialogPwdCheckValueEt.getText().toString().equals(oldPwd)){
                    makeTextAndShow(NFCSettingActivity.this,getResources().getString(R.string.nfc005),  Toast.LENGTH_SHORT);
                }else{
                    //new
                    if (m_nfcApiSettingArr.get(dialog_nfc_pos).getsDefault().equals("Y")) {
                        Log.e("123","2新密碼");
                        m_nfcApiSettingArr.get(dialog_nfc_pos).setsDeviceValue(newPwd);
                    }
                    // Remembering the confirmed password lets later burns compare it with the tag.
                    // Setting isBurnPwc stops burn from asking again. The dialog stays open until
                    // the write succeeds and onPostExecute dismisses it.
                    sOldPwc = dialogPwdCheckValueEt.getText().toString();
                    isBurnPwc = true;
                    mTaskWriteDataMessage = new AsyncTaskWriteDataMessage(m_nfcApiSettingArr,false);//第一次寫入
                    mTaskWriteDataMessage.execute();
                }
            }
        });
        dialogView_check_nfc_pwd.show();
    }
    //初始化資料
    private void settingDataInit(boolean isFirst) {
        // Rebuilds every row from the JSON and the current m_nfcReaderArr, refreshes the list, and
        // enables or greys the address controls. Address is a block number, so a setting's bytes
        // start at index Address*4.
        m_nfcApiSettingArr.clear();
        try {
            JSONArray json = new JSONArray(sApiSettingData);
            boolean isAddr = false;
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                String sType = jsonObject.optString("Type");
                String sAddress = jsonObject.optString("Address");
                String sBytes = jsonObject.optString("Bytes");
                String sName_En = jsonObject.optString("Name_EN");
                String sName_Tc = jsonObject.optString("Name_TC");
                String sName_Sc = jsonObject.optString("Name_SC");
                String sDefault = jsonObject.optString("Default");
                String sMaximum = jsonObject.optString("Maximum");
                String sMinimum = jsonObject.optString("Minimum");
                String sUnit = jsonObject.optString("Unit");
                String sResolution = jsonObject.optString("Resolution");
                String sA0x30 = jsonObject.optString("A0x30");
                String sA0x31 = jsonObject.optString("A0x31");
                String sA0x32 = jsonObject.optString("A0x32");
                String sA0x33 = jsonObject.optString("A0x33");
                String sA0x34 = jsonObject.optString("A0x34");
                String sA0x35 = jsonObject.optString("A0x35");
                String sA0x36 = jsonObject.optString("A0x36");
                String sA0x37 = jsonObject.optString("A0x37");
                String sA0x38 = jsonObject.optString("A0x38");
                String sA0x39 = jsonObject.optString("A0x39");
                //====================================
                //PW
                if (sType.equals("PW")) {
                    // A PW row shows the characters of eight bytes starting at Address*4 as its
                    // value. PW rows are never written.
                    char btn05 = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)).getStrChar();
                    char btn06 = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+1).getStrChar();
                    char btn07 = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+2).getStrChar();
                    char btn08 = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+3).getStrChar();
                    char btn09 = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+4).getStrChar();
                    char btn10 = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+5).getStrChar();
                    char btn11 = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+6).getStrChar();
                    char btn12 = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+7).getStrChar();
                    String sProduct = String.format("%s%s%s%s%s%s%s%s",  btn05, btn06, btn07 ,btn08, btn09, btn10, btn11, btn12);
                    m_nfcApiSettingArr.add(new M_NFCApiSetting(sType, sAddress, sBytes, sName_En, sName_Tc, sName_Sc, sDefault, sMaximum, sMinimum, sUnit, sResolution, sA0x30, sA0x31, sA0x32, sA0x33, sA0x34, sA0x35, sA0x36, sA0x37, sA0x38, sA0x39, sProduct));

                }
                //*********************************************************************************************************************************Type5資料
                else if (sType.equals("Addr")) {
                    addrMax = Integer.parseInt(sMaximum);
                    addrMin = Integer.parseInt(sMinimum);
                    isAddr = true;
                    // Joins the four bytes' hex strings and parses the result as decimal. For
                    // example, bytes 00 00 01 02 give "00000102", which is 102.
                    int addr01 = Integer.parseInt(m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+1).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+2).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+3).getByteStr());
                    // After a re-read with accumulate on, the shown address moves to the next
                    // number. For example, 102 becomes 103, and a result at or above addrMax shows
                    // addrMax instead.
                    if(!isFirst){
                        if(isAccumulate){
                            addr01++;
                            if(addr01>=addrMax){
                                addrEt.setText(""+addrMax);
                            }else{
                                addrEt.setText(String.format("%d", addr01));
                            }
                        }else{
                            addrEt.setText(String.format("%d", addr01));
                        }
                    }else{
                        addrEt.setText(String.format("%d", addr01));
                    }
                    addrRangeTv.setText(sMinimum + "~" + sMaximum);
                    String sDeviceValue = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+1).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+2).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+3).getByteStr();
                    m_nfcApiSettingArr.add(new M_NFCApiSetting(sType, sAddress, sBytes, sName_En, sName_Tc, sName_Sc, sDefault, sMaximum, sMinimum, sUnit, sResolution, sA0x30, sA0x31, sA0x32, sA0x33, sA0x34, sA0x35, sA0x36, sA0x37, sA0x38, sA0x39, sDeviceValue));
                }
                //LEDREL
                else if (sType.equals("Adj_LEDREL")) {
                    if(!sA0x30.equals("NA")){
                        ledrel_x = Float.parseFloat(sA0x30);
                    }else{
                        ledrel_x = 0;
                    }
                    if(!sA0x31.equals("NA")){
                        ledrel_y = Float.parseFloat(sA0x31);
                    }else{
                        ledrel_y = 0;
                    }
                    // The LEDREL row takes its value from the current PWM duty cycle, not from tag
                    // bytes.
                    String sDeviceValue = String.format("%d",vpwmDutyCycle);
                    m_nfcApiSettingArr.add(new M_NFCApiSetting(sType, sAddress, sBytes, sName_En, sName_Tc, sName_Sc, sDefault, sMaximum, sMinimum, sUnit, sResolution, sA0x30, sA0x31, sA0x32, sA0x33, sA0x34, sA0x35, sA0x36, sA0x37, sA0x38, sA0x39, sDeviceValue));
                }
                //ledAdj 不加入列表
                else if (sType.equals("Adj_LED")) {
                }
                //PWL
                else if (sType.equals("PWL")) {
                    // PWL data is not shown as a row. It only feeds the password that MyAsyncTask
                    // presents. Single-character values get a leading zero, so "a" becomes "0a".
                    pwlByte = Integer.parseInt(sBytes);
                    pwlArr.clear();
                    if(sA0x30.length()<2){
                        sA0x30 = "0"+sA0x30;
                    }
                    if(sA0x31.length()<2){
                        sA0x31 = "0"+sA0x31;
                    }
                    if(sA0x32.length()<2){
                        sA0x32 = "0"+sA0x32;
                    }
                    if(sA0x33.length()<2){
                        sA0x33 = "0"+sA0x33;
                    }
                    if(sA0x34.length()<2){
                        sA0x34 = "0"+sA0x34;
                    }
                    if(sA0x35.length()<2){
                        sA0x35 = "0"+sA0x35;
                    }
                    if(sA0x36.length()<2){
                        sA0x36 = "0"+sA0x36;
                    }
                    if(sA0x37.length()<2){
                        sA0x37 = "0"+sA0x37;
                    }
                    if(sA0x38.length()<2){
                        sA0x38 = "0"+sA0x38;
                    }
                    if(sA0x39.length()<2){
                        sA0x39 = "0"+sA0x39;
                    }
                    pwlArr.add(sA0x30);
                    pwlArr.add(sA0x31);
                    pwlArr.add(sA0x32);
                    pwlArr.add(sA0x33);
                    pwlArr.add(sA0x34);
                    pwlArr.add(sA0x35);
                    pwlArr.add(sA0x36);
                    pwlArr.add(sA0x37);
                    pwlArr.add(sA0x38);
                    pwlArr.add(sA0x39);
                }
                //PWC
                else if (sType.equals("PWC")) {
                    String sDeviceValue = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+1).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+2).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+3).getByteStr();
                    // A pending new password keeps its "Y" mark through a rebuild; otherwise
                    // Default comes from the JSON.
                    if(isNewPwc){
                        m_nfcApiSettingArr.add(new M_NFCApiSetting(sType, sAddress, sBytes, sName_En, sName_Tc, sName_Sc, "Y", sMaximum, sMinimum, sUnit, sResolution, sA0x30, sA0x31, sA0x32, sA0x33, sA0x34, sA0x35, sA0x36, sA0x37, sA0x38, sA0x39, sDeviceValue));
                    }else{
                        m_nfcApiSettingArr.add(new M_NFCApiSetting(sType, sAddress, sBytes, sName_En, sName_Tc, sName_Sc, sDefault, sMaximum, sMinimum, sUnit, sResolution, sA0x30, sA0x31, sA0x32, sA0x33, sA0x34, sA0x35, sA0x36, sA0x37, sA0x38, sA0x39, sDeviceValue));
                    }
                }
                //other
                else {
                    String sDeviceValue = m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+1).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+2).getByteStr()+
                            m_nfcReaderArr.get((Integer.parseInt(sAddress)*4)+3).getByteStr();
                    m_nfcApiSettingArr.add(new M_NFCApiSetting(sType, sAddress, sBytes, sName_En, sName_Tc, sName_Sc, sDefault, sMaximum, sMinimum, sUnit, sResolution, sA0x30, sA0x31, sA0x32, sA0x33, sA0x34, sA0x35, sA0x36, sA0x37, sA0x38, sA0x39, sDeviceValue));
                }
            }
            nfcSettingsAdapter.notifyDataSetChanged();
            // The address field and accumulate switch are usable only when the JSON has an Addr
            // entry; without one the field is cleared and greyed.
            if (isAddr) {
                accumulateLi.setEnabled(true);
                addrEt.setEnabled(true);
                addrEt.setBackgroundColor(Color.WHITE);
                addrEt.setBackground(getDrawable(R.drawable.sa01));
                addr01Tv.setTextColor(Color.parseColor("#5B5B5A"));
                addr02Tv.setTextColor(Color.parseColor("#5B5B5A"));
                addrRangeTv.setTextColor(Color.parseColor("#5B5B5A"));
            } else {
                addrEt.setText("");
                accumulateLi.setEnabled(false);
                addrEt.setEnabled(false);
                addrEt.setBackground(getDrawable(R.drawable.sa19));
                addr01Tv.setTextColor(Color.parseColor("#999999"));
                addr02Tv.setTextColor(Color.parseColor("#999999"));
                addrRangeTv.setTextColor(Color.parseColor("#999999"));
            }
        } catch (Exception e) {
            Log.e("12345", "error:" + e.toString());
        }
    }
    //改變輸入框value值
    public class valueTextWatcher implements TextWatcher {
        private EditText editText;
        private int digits = 2;//小数点后的位数

        public valueTextWatcher(EditText editText) {
            this.editText = editText;
        }

        public valueTextWatcher setSetting(int digits) {
            this.digits = digits;
            return this;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Cuts extra decimals. For example, with digits 2, "1.234" becomes "1.23" and the
                // cursor moves to the end.
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }
            // A leading zero not followed by "." collapses to "0". For example, "05" becomes "0",
            // and the early return skips the max check.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }
            }
            // Caps input at dialog_value_max as the user types. The min is applied only when the
            // dialog is sent.
            if (s.toString().length() > 0 && Float.parseFloat(s.toString()) > Float.parseFloat(dialog_value_max)) {
                editText.setText(dialog_value_max);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    //運作
    protected class AsyncTaskWriteDataMessage extends AsyncTask<Void, Void, ActionStatus> {
        int mRetrievedAreaID = 1;
        ArrayList<M_NFCApiSetting> m_nfcApiSettingArr;
        boolean isPwm;
        public AsyncTaskWriteDataMessage(ArrayList<M_NFCApiSetting> m_nfcApiSettingArr,boolean isPwm) {
            this.m_nfcApiSettingArr = m_nfcApiSettingArr;
            this.isPwm = isPwm;
        }
        /**
         * AsyncTask can execute only once, so this creates a new task for the same list. It stores
         * the task in the field of its kind, so that a later MyAsyncTask restarts the newest one.
         */
        public void selfRestart() {
            //依是否為pwm重新建立對應的task
            if(isPwm){
                mPwmTaskWriteDataMessage = new AsyncTaskWriteDataMessage(m_nfcApiSettingArr,isPwm);
                mPwmTaskWriteDataMessage.execute();
            }else{
                mTaskWriteDataMessage = new AsyncTaskWriteDataMessage(m_nfcApiSettingArr,isPwm);
                mTaskWriteDataMessage.execute();
            }

        }

        @Override
        protected ActionStatus doInBackground(Void... params) {
            // Starts as failed, so an empty list or an error not matched below returns
            // ACTION_FAILED.
            ActionStatus lReturnStatus = ActionStatus.ACTION_FAILED;
            if (m_nfcApiSettingArr.size() > 0) {
                try {
                    for (int i = 0; i < m_nfcApiSettingArr.size(); i++) {
                        byte[] dataToWrite = new byte[]{};
                        if (isPwm) {
                            // The PWM pass sets password slot 0 on the PWM tag before configuring
                            // channel 1. For example, a stored "70.0" gives duty 70. A protected
                            // error then presents the password on this interface.
                            if (m_nfcApiSettingArr.get(i).getsType().equals("Adj_LEDREL")) {
                                mPasswordNumber = 0;
                                mSTType5PasswordInterface = myVPwmTag;
                                int dec = Math.round(Float.parseFloat(m_nfcApiSettingArr.get(i).getsDeviceValue()));
                                myVPwmTag.setPwmConfiguration(1, vpwmFrequency, dec, vpwmEnable);
                            }
                        } else {
                            //燒入的Adj,Btn,Addr
                            if ((m_nfcApiSettingArr.get(i).getsType().equals("Adj1"))
                                    || (m_nfcApiSettingArr.get(i).getsType().equals("Adj2"))
                                    || (m_nfcApiSettingArr.get(i).getsType().equals("Adj3"))
                                    || (m_nfcApiSettingArr.get(i).getsType().equals("Adj4"))
                                    || (m_nfcApiSettingArr.get(i).getsType().equals("Btn1"))
                                    || (m_nfcApiSettingArr.get(i).getsType().equals("Btn2"))
                                    || (m_nfcApiSettingArr.get(i).getsType().equals("Addr"))
                            ) {
                                // Turns the eight-character hex text into four bytes, so
                                // "000000f0" becomes 00 00 00 f0.
                                dataToWrite = new byte[4];
                                String sData = baseActivity.addZeroForNum(m_nfcApiSettingArr.get(i).getsDeviceValue(), 8, false);
                                dataToWrite[0] = (byte) Integer.parseInt(sData.substring(0, 2), 16);
                                dataToWrite[1] = (byte) Integer.parseInt(sData.substring(2, 4), 16);
                                dataToWrite[2] = (byte) Integer.parseInt(sData.substring(4, 6), 16);
                                dataToWrite[3] = (byte) Integer.parseInt(sData.substring(6, 8), 16);
                                //pwc
                            }else if (m_nfcApiSettingArr.get(i).getsType().equals("PWC")&&m_nfcApiSettingArr.get(i).getsDefault().equals("Y")) {
                                // Hex-encodes the new password text with HexUtil and pads it to 16
                                // characters, giving the eight bytes written for a PWC row marked
                                // "Y". Rows of other types keep the empty array.
                                dataToWrite = new byte[8];
                                String sData = baseActivity.addZeroForNum(HexUtil.encode(m_nfcApiSettingArr.get(i).getsDeviceValue()), 16, true);
                                Log.e("123","密碼已轉換");
                                dataToWrite[0] = (byte) Integer.parseInt(sData.substring(0, 2), 16);
                                dataToWrite[1] = (byte) Integer.parseInt(sData.substring(2, 4), 16);
                                dataToWrite[2] = (byte) Integer.parseInt(sData.substring(4, 6), 16);
                                dataToWrite[3] = (byte) Integer.parseInt(sData.substring(6, 8), 16);
                                dataToWrite[4] = (byte) Integer.parseInt(sData.substring(8, 10), 16);
                                dataToWrite[5] = (byte) Integer.parseInt(sData.substring(10, 12), 16);
                                dataToWrite[6] = (byte) Integer.parseInt(sData.substring(12, 14), 16);
                                dataToWrite[7] = (byte) Integer.parseInt(sData.substring(14, 16), 16);
                            }
                            //PWL、PW不寫
                            if (!(m_nfcApiSettingArr.get(i).getsType().equals("Adj_LEDREL"))&&
                                    !(m_nfcApiSettingArr.get(i).getsType().equals("Adj_LED"))&&
                                            !(m_nfcApiSettingArr.get(i).getsType().equals("PWL"))&&
                                            !(m_nfcApiSettingArr.get(i).getsType().equals("PW"))) {//ledrel type5的位置要寫到VPWM裡面
                                // Looks up the area of the target byte address and that area's
                                // password slot before writing. It also remembers againTag as the
                                // interface, so that MyAsyncTask can unlock the same area if this
                                // write is refused.
                                mRetrievedAreaID = getAreaIdFromAddressInBytesForType5Tag((Integer.parseInt(m_nfcApiSettingArr.get(i).getsAddress())*4));
                                mPasswordNumber = ((STType5PasswordInterface) getTag()).getPasswordNumber(mRetrievedAreaID);
                                //把前面獲得的areaid與passwordnumber存起來，這樣會到password裡面去
                                mSTType5PasswordInterface = (STType5PasswordInterface) againTag;
                                againTag.writeBytes((Integer.parseInt(m_nfcApiSettingArr.get(i).getsAddress())*4), dataToWrite);

                            }
                    }
                }
                    // Reached only when every row was written. An exception stops the loop at the
                    // failing row, and rows before it stay written.
                    lReturnStatus = ActionStatus.ACTION_SUCCESSFUL;
                } catch (STException e) {
                    Log.e("123","錯誤的問題在："+ e.toString());
                    switch (e.getError()) {
                        // Security or lock errors become TAG_WRITE_PROTECTED, which onPostExecute
                        // answers by presenting the password and retrying the whole write.
                        case WRONG_SECURITY_STATUS:
                        case ISO15693_BLOCK_PROTECTED:
                        case ISO15693_BLOCK_IS_LOCKED:
                            lReturnStatus = ActionStatus.TAG_WRITE_PROTECTED;
                            break;
                        case TAG_NOT_IN_THE_FIELD:
                            lReturnStatus = ActionStatus.ACTION_FAILED;
                            break;
                        default:
                            e.printStackTrace();
                            break;
                    }
                }
            } else {
                lReturnStatus = ActionStatus.ACTION_FAILED;
            }
            return lReturnStatus;
        }

        @Override
        protected void onPreExecute() {
            showDialog(getResources().getString(R.string.nfc003));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ActionStatus actionStatus) {
            Log.e("123", "onPostExecute" + actionStatus);
            dismissDialog();
            switch (actionStatus){
                case ACTION_SUCCESSFUL:
                    //關閉密碼
                    if(dialogView_check_nfc_pwd!=null){
                        dialogView_check_nfc_pwd.dismiss();
                    }
                    //接著if賧加，判斷是否需要ADDR++
                    if(isAccumulate){
                        for(int i=0;i<m_nfcApiSettingArr.size();i++){
                            android.util.Log.e("12345", "m_nfcApiSettingArr:" + m_nfcApiSettingArr.get(i).getsType());
                            if (m_nfcApiSettingArr.get(i).getsType().equals("Addr")) {
                                if(Integer.parseInt(addrEt.getText().toString())<Integer.parseInt(m_nfcApiSettingArr.get(i).getsMaximum())){
                                    addrEt.setText(""+(Integer.parseInt(addrEt.getText().toString())+1));
                                    int dec_hex = Integer.parseInt(addrEt.getText().toString());
                                    String hexString = Integer.toHexString(dec_hex);
                                    m_nfcApiSettingArr.get(i).setsDeviceValue(hexString);
                                }
                            }
                        }
                    }
                    //重新讀取
                   if(!isPwm){
                       // When the previous screen reported PWM, a block write chains into the PWM
                       // write; otherwise the tag is re-read right away. The 320-byte read runs on
                       // a thread because tag I/O blocks.
                       if(vpmPwmNumber==1){
                           mPwmTaskWriteDataMessage = new AsyncTaskWriteDataMessage(m_nfcApiSettingArr,true);//第二次寫入
                           mPwmTaskWriteDataMessage.execute();
                       }else{
                           //讀完會復生並且要給下一頁使用
                           makeTextAndShow(NFCSettingActivity.this, getResources().getString(R.string.nfc002),  Toast.LENGTH_SHORT);
                           ReadNfcRunnable r = new ReadNfcRunnable(0, 320,0);
                           new Thread(r).start();
                    }
                    }else{
                       makeTextAndShow(NFCSettingActivity.this, getResources().getString(R.string.nfc002),  Toast.LENGTH_SHORT);
                       // After the PWM write, the re-read also refreshes the PWM values from
                       // channel 1 before the rows are rebuilt.
                       ReadNfcRunnable r = new ReadNfcRunnable(0, 256,1);
                       new Thread(r).start();
                   }
                    break;
                case TAG_WRITE_PROTECTED:
                    Log.e("123", "寫入許可");
                    // Presents the PWL password with the same isPwm, so that a successful unlock
                    // restarts the matching write task.
                    new MyAsyncTask(isPwm).execute();
                    break;
                default:
                    if(!isPwm){
                        // A failed block write that would have chained into PWM shows no message;
                        // other failures show nfc001.
                        if(vpmPwmNumber==1){
                        }else{
                            makeTextAndShow(NFCSettingActivity.this, getResources().getString(R.string.nfc001),  Toast.LENGTH_SHORT);
                        }
                    }else{
                        makeTextAndShow(NFCSettingActivity.this, getResources().getString(R.string.nfc001),  Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }
    /**
     * Result of one write pass. onPostExecute chooses between re-reading, unlocking and retrying,
     * or reporting a failure.
     */
    enum ActionStatus {
        ACTION_SUCCESSFUL,
        ACTION_FAILED,
        TAG_WRITE_PROTECTED,
    }
    //回復之後顯示原本資料
    void readNfcSettingAddress(int aNumberOfBytes, byte[] aBytesRead) {
        final byte[] maLocalBytesRead = aBytesRead;
        //m_nfcReaderArr
        m_nfcAgainReaderArr.clear();
        // Indices beyond the returned array are skipped, so a short read gives a shorter list.
        for (int i = 0; i < aNumberOfBytes; i++) {
            if (i < maLocalBytesRead.length) {
                Byte aByteToTreat = maLocalBytesRead[i];
                //網頁一byte，app也是一byte
                String sGet = Helper.convertByteToHexString(aByteToTreat).toUpperCase();
                char charecter = getChar(aByteToTreat);
                m_nfcAgainReaderArr.add(new M_NFCReader(i, sGet, charecter));
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(m_nfcAgainReaderArr);
        settings.edit().putString("sp_nfcAgainReaderArr", json).apply();//再讀的arr存起來(也給下一頁用)

        // settingDataInit reads m_nfcReaderArr, so the list must be refilled before the rebuild
        // below.
        m_nfcReaderArr.clear();
        m_nfcReaderArr.addAll(m_nfcAgainReaderArr);
        m_nextNfcAgainReaderArr.clear();//這個給下一頁看
        m_nextNfcAgainReaderArr.addAll(m_nfcAgainReaderArr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                settingDataInit(false);
            }
        });
    }
    /**
     * Reuses one Toast and its TextView built on the application context, so each call only
     * replaces the text and duration before showing it.
     */
    private static void makeTextAndShow(Context context, final String text, final int duration) {
        context = context.getApplicationContext();
        if (toast == null) {
            ViewGroup lToastLayout = new FrameLayout(context);
            FrameLayout.LayoutParams framParem = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            GradientDrawable drawable = new GradientDrawable();

            toastText = new TextView(context);
            toastText.setLayoutParams(framParem);
            toastText.setSingleLine(false);
            toastText.setTextSize(30);
            toastText.setTextColor(Color.argb(170, 255, 255, 255));
            drawable.setColor(Color.argb(170, 0, 0, 0));
            drawable.setCornerRadius(20f);
            lToastLayout.setPadding(30, 30, 30, 30);
            lToastLayout.addView(toastText);
            lToastLayout.setBackgroundDrawable(drawable);

            toast = new Toast(context);
            toast.setView(lToastLayout);
        }

        toastText.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
    /**
     * Reads a range of the tag off the UI thread. A pwmNumber of 1 also refreshes the PWM settings
     * before the rows are rebuilt.
     */
    private class ReadNfcRunnable implements Runnable {
        private int mStartAddress;
        private int mNumberOfBytes;
        private int pwmNumber;

        public ReadNfcRunnable(int aStartAddress, int aNumberOfBytes, int aPwmNumber) {
            mStartAddress = aStartAddress;
            mNumberOfBytes = aNumberOfBytes;
            pwmNumber = aPwmNumber;
        }

        @Override
        public void run() {
            try {
                byte[] dataReceived = againTag.readBytes(mStartAddress, mNumberOfBytes);
                Log.e("123","這有多少筆："+ dataReceived.length);
                final int readBytes;
                if (dataReceived != null) {
                    readBytes = dataReceived.length;
                } else {
                    readBytes = 0;
                }

                // A short read only shows nfc012 with the byte count, and the rebuild still goes
                // ahead with the bytes received.
                if (readBytes != mNumberOfBytes) {
                    String lString = getResources().getString(R.string.nfc012, readBytes);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            makeTextAndShow(NFCSettingActivity.this, lString,  Toast.LENGTH_SHORT);
                        }
                    });
                }
                //顯示資料在UI上面
                //更新UI(addr)如果由0變1或1變0，vpwmFrequency,vpwmDutyCycle就要重新讀過
                if(pwmNumber==1){
                    vpmPwmNumber =pwmNumber;
                    vpwmEnable = myVPwmTag.isPwmEnable(1);
                    vpwmFrequency = myVPwmTag.getPwmFrequency(1);
                    vpwmDutyCycle = myVPwmTag.getPwmDutyCycle(1);
                }
                readNfcSettingAddress(mNumberOfBytes, dataReceived);

            } catch (final STException e) {
                Log.e("123","錯誤："+ e.toString());
            }
        }
    }
    /**
     * Presents the PWL password to the interface and slot stored by the failed write, and on
     * success restarts that write.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, STType5PwdDialogFragment.AsyncTaskStatus> {
        //presentpwd
        public MyAsyncTask(boolean isPwm) {
            this.isPwm = isPwm;
        }
        boolean isPwm;
        @Override
        protected STType5PwdDialogFragment.AsyncTaskStatus doInBackground(Void... aVoid) {
            return presentCurrentPassword();
        }

        private STType5PwdDialogFragment.AsyncTaskStatus presentCurrentPassword() {
            STType5PwdDialogFragment.AsyncTaskStatus lReturnStatus;
            try {
                //acc 取密碼
                byte[] password = new byte[pwlByte];
                for(int i=0;i<pwlByte;i++){
                    password[i] = (byte) Integer.parseInt(pwlArr.get(i), 16);
                }
                mSTType5PasswordInterface.presentPassword(mPasswordNumber, password);
                lReturnStatus = STType5PwdDialogFragment.AsyncTaskStatus.COMMAND_SUCCESSFUL;
            } catch (STException e) {
                e.printStackTrace();
                switch (e.getError()) {
                    // Only three results come from here: COMMAND_SUCCESSFUL, TAG_NOT_IN_THE_FIELD
                    // and COMMAND_FAILED. Each failure is shown by onPostExecute.
                    case TAG_NOT_IN_THE_FIELD:
                        lReturnStatus = STType5PwdDialogFragment.AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                        break;
                    case IMPLEMENTED_IN_NDA_VERSION:
                        lReturnStatus = STType5PwdDialogFragment.AsyncTaskStatus.COMMAND_FAILED;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NFCSettingActivity.makeTextAndShow(NFCSettingActivity.this, getString(R.string.feature_under_nda), Toast.LENGTH_SHORT);
                            }
                        });
                        break;
                    default:
                        e.printStackTrace();
                        lReturnStatus = STType5PwdDialogFragment.AsyncTaskStatus.COMMAND_FAILED;
                        break;
                }
            }
            return lReturnStatus;
        }

        @Override
        protected void onPostExecute(STType5PwdDialogFragment.AsyncTaskStatus asyncTaskStatus) {
            Log.e("123","pwd result:"+asyncTaskStatus);
            String lMessage;
            switch (asyncTaskStatus) {
                case COMMAND_SUCCESSFUL:
                    break;
                case PRESENT_PWD_FAILED:
                    lMessage = getResources().getString(R.string.present_pwd_failed);
                    NFCSettingActivity.makeTextAndShow(NFCSettingActivity.this, lMessage, Toast.LENGTH_SHORT);
                    break;
                case COMMAND_FAILED:
                    lMessage = getResources().getString(R.string.Command_failed);
                    NFCSettingActivity.makeTextAndShow(NFCSettingActivity.this, lMessage, Toast.LENGTH_SHORT);
                    break;
                case TAG_NOT_IN_THE_FIELD:
                    lMessage = getResources().getString(R.string.tag_not_in_the_field);
                    NFCSettingActivity.makeTextAndShow(NFCSettingActivity.this, lMessage, Toast.LENGTH_SHORT);
                    break;
                case UNTRACEABLE_MODE_ENABLED:
                    lMessage = getResources().getString(R.string.untraceable_mode_enabled);
                    NFCSettingActivity.makeTextAndShow(NFCSettingActivity.this, lMessage, Toast.LENGTH_SHORT);
                    break;
                case TAG_KILLED:
                    lMessage = getResources().getString(R.string.tag_killed);
                    NFCSettingActivity.makeTextAndShow(NFCSettingActivity.this, lMessage, Toast.LENGTH_SHORT);
                    break;
                case KILL_PWD_UPDATED:
                    lMessage = getResources().getString(R.string.kill_password_updated);
                    NFCSettingActivity.makeTextAndShow(NFCSettingActivity.this, lMessage, Toast.LENGTH_SHORT);
                    break;
            }
            // The restarted task runs the whole write loop again from the first row, with the area
            // now unlocked.
            if(asyncTaskStatus == STType5PwdDialogFragment.AsyncTaskStatus.COMMAND_SUCCESSFUL){
                if(isPwm){
                    mPwmTaskWriteDataMessage.selfRestart();
                }else{
                    mTaskWriteDataMessage.selfRestart();
                }
            }
        }
    }
    /**
     * Reports whether the given tag is a Type5Tag instance.
     */
    public static boolean isAType5Tag(NFCTag aNfcTag) {
        boolean isAType5Tag = false;

        if (aNfcTag instanceof Type5Tag) {
            isAType5Tag = true;
        }
        return isAType5Tag;
    }
    /**
     * Multi-area ST Type 5 tags are asked which area holds the byte address. A failed lookup
     * leaves -1, and any other tag is treated as area 1.
     */
    private int getAreaIdFromAddressInBytesForType5Tag(int aAddress) {
        int retrievedAreaID = -1;

        if ((getTag() instanceof MultiAreaInterface) &&
                (getTag() instanceof STType5Tag)) {
            MultiAreaInterface lDynamicTag = (MultiAreaInterface) getTag();
            try {
                retrievedAreaID = lDynamicTag.getAreaFromByteAddress(aAddress);
            } catch (STException e) {
            }
        } else retrievedAreaID = 1;

        return retrievedAreaID;
    }
    /**
     * Bytes of 32 or less map to a space. Java bytes are signed, so 0x80 to 0xFF are negative and
     * also map to a space, while for example 0x41 maps to 'A'.
     */
    private char getChar(byte aByte ){
        char chars=' ';
        if(aByte > 32){
            chars = (char) (aByte & 0xFF) ;
            return chars;
        }else{
            return chars;
        }
    }
}
