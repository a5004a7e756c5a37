/*
 * Shows the signed-in member's profile (name, sex, birth date, area, mobile) and lets the user
 * edit it or change the password, using form POSTs to endpoints under Tools.mailurl. onCreate
 * binds the views, locks the fields and calls getCountry. getCountry fills the parallel
 * countryID/countryName arrays and then calls getProfile, which maps the member's area ID to a
 * name and fills the views and the inherited settings preferences. The modify button toggles edit
 * mode, and its second press calls saveProfile, which on success calls getProfile again. Every
 * request runs on an OkHttp background thread and hands UI work to runOnUiThread, and server codes
 * "05" and "08" clear isLogin and open LoginActivity.
 */
package com.example.lovezelo.meanwell;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.io.IOException;
import java.util.Calendar;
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

public class Activity_Profile extends baseActivity {

    /**
     * Button bound to R.id.spinner2 that shows the sex label; each click flips mSexValue between
     * "M" and "F" and swaps the label.
     */
    Button mSexTv;
    TextView spinner3;
    EditText editText9;

    String mNameValue;
    EditText editText7;

    String mBirthValue;
    TextView textView13;

    /**
     * Holds either "M" or "F", because every assignment in this class writes one of those two; it
     * is sent as the Sex form field in saveProfile.
     */
    String mSexValue = "F";

    /**
     * Date picker state, seeded with today's date in onCreate and replaced only when the user
     * picks a date. The month is zero-based like Calendar.MONTH, so picking 5 March 1990 stores
     * 1990, 2, 5 and the birth text becomes "1990/3/5". A birth date loaded by getProfile does not
     * change these values, so the picker opens on the last picked date or on today.
     */
    int mYear2,mMonth2,mDay2;

    Button modifyBtn;
    /**
     * False while the fields are read-only; the modify button flips it, and the press that turns
     * it back to false sends the profile to the server.
     */
    boolean isModify = false;

    /**
     * countryID and countryName are parallel arrays: index i in one matches index i in the other.
     * Each starts with one empty entry, so before getCountry returns, the area dialog lists a
     * single blank item whose ID is "". getCountry replaces both arrays together with arrays of
     * equal length.
     */
    String[] countryID = {""};
    String[] countryName = {""};
    /**
     * Area ID picked in the dialog during this session; it stays empty until a pick, and
     * saveProfile then falls back to looking up spinner3's text in countryName.
     */
    String area = "";
    ImageView backImg;

    Button modifyPwdBtn;
    RelativeLayout cgPwdRl;
    ImageView closeImg;
    EditText cgPwdNowEt;
    EditText cgPwdNewEt;
    EditText cgAgainPwdNewEt;
    Button cgPwdBtn;
    Button cancelPwdBtn;

    ImageView pwdNowEyeImg;
    ImageView pwdNewEyeImg;
    ImageView againPwdEyeImg;
    /**
     * Each flag is true while its password field shows plain text and false while the field is
     * masked; the close and cancel handlers reset all three to false.
     */
    boolean isEye01 = false;
    boolean isEye02 = false;
    boolean isEye03 = false;

    EditText pwdNewEt;
    EditText pwdNew01Et;
    EditText pwdOldEt;

    /**
     * One counter shared by every view that uses downtsp; it is reset on each down and up event,
     * so it only counts the events in between.
     */
    int downtspi = 0;
    // Dims the touched view while pressed and restores it on release or after a few move events
    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                downtspi = 0;
                view.setAlpha(0.5F);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                downtspi = 0;
                view.setAlpha(1.0F);
            }else{
                downtspi++;
                if(downtspi > 5){
                    view.setAlpha(1.0F);
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs and the click listener set on the same view still fires.
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_memberedit);

        editText7 = (EditText) findViewById(R.id.editText7);
        textView13 = (TextView) findViewById(R.id.textView13);
        editText9 = (EditText) findViewById(R.id.editText9);
        mSexTv = (Button) findViewById(R.id.spinner2);
        spinner3 = (TextView) findViewById(R.id.spinner3);
        // Only a stored "M" selects male; a missing value or any other string falls to the "F"
        // branch.
        if(settings.getString("MEMBER_Sex","").equals("M")){
            mSexTv.setText(getResources().getString(R.string.profile08));
            mSexValue = "M";
        }else{
            mSexTv.setText(getResources().getString(R.string.profile09));
            mSexValue = "F";
        }
        modifyBtn = (Button) findViewById(R.id.button27);
        modifyPwdBtn = (Button) findViewById(R.id.button28);

        backImg = (ImageView) findViewById(R.id.imageView2);

        cgPwdRl = (RelativeLayout) findViewById(R.id.cgPwdRl);
        closeImg = (ImageView) findViewById(R.id.closeImg);


        cgPwdNowEt = (EditText) findViewById(R.id.cgPwdNowEt);
        cgPwdNewEt = (EditText) findViewById(R.id.cgPwdNewEt);
        cgAgainPwdNewEt = (EditText) findViewById(R.id.cgAgainPwdNewEt);
        cgPwdBtn = (Button) findViewById(R.id.cgPwdBtn);
        cancelPwdBtn = (Button) findViewById(R.id.cancelPwdBtn);

        pwdNowEyeImg = (ImageView) findViewById(R.id.pwdNowEyeImg);
        pwdNewEyeImg = (ImageView) findViewById(R.id.pwdNewEyeImg);
        againPwdEyeImg = (ImageView) findViewById(R.id.againPwdEyeImg);

        // Keeps the soft keyboard closed when the screen opens, because all input fields start
        // disabled.
        Activity_Profile.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The five profile inputs start disabled, so they receive no clicks or typing until the
        // modify button switches on edit mode.
        editText7.setEnabled(false);
        textView13.setEnabled(false);
        editText9.setEnabled(false);
        mSexTv.setEnabled(false);
        spinner3.setEnabled(false);


        backImg.setOnTouchListener(downtsp);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Opens the password overlay with all three fields empty, even if text was left in them
        // from an earlier change.
        modifyPwdBtn.setOnTouchListener(downtsp);
        modifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cgPwdRl.setVisibility(View.VISIBLE);
                cgPwdNowEt.setText("");
                cgPwdNewEt.setText("");
                cgAgainPwdNewEt.setText("");
            }
        });

        modifyBtn.setOnTouchListener(downtsp);
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second press locks the fields again, copies the typed name into mNameValue
                // and starts saveProfile. The name has to be copied first because saveProfile
                // sends mNameValue rather than reading the field. The button label changes before
                // the request runs, so a failed save still leaves the screen in view mode.
                if(isModify){
                    isModify = false;
                    editText7.setEnabled(false);
                    textView13.setEnabled(false);
                    editText9.setEnabled(false);
                    mSexTv.setEnabled(false);
                    spinner3.setEnabled(false);
                    modifyBtn.setText(getResources().getString(R.string.profile06));
                    mNameValue = editText7.getText().toString();
                    mBirthValue = textView13.getText().toString();
                    saveProfile();
                }else{
                    isModify = true;
                    editText7.setEnabled(true);
                    textView13.setEnabled(true);
                    editText9.setEnabled(true);
                    mSexTv.setEnabled(true);
                    spinner3.setEnabled(true);
                    modifyBtn.setText(getResources().getString(R.string.profile07));
                }

            }
        });

        // A disabled Button gets no clicks, so this toggle only works while edit mode is on.
        mSexTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSexValue.equals("F")){
                    mSexValue = "M";
                    mSexTv.setText(getResources().getString(R.string.profile08));
                }else {
                    mSexValue = "F";
                    mSexTv.setText(getResources().getString(R.string.profile09));
                }
            }
        });


        // Starts the load chain. getProfile needs the country arrays to turn the member's area ID
        // into a name, so it is called from getCountry's success path instead of here.
        getCountry();


        // The picker opens on today's date until the user picks one.
        Calendar ca = Calendar.getInstance();
        mYear2 = ca.get(Calendar.YEAR);
        mMonth2 = ca.get(Calendar.MONTH);
        mDay2 = ca.get(Calendar.DAY_OF_MONTH);
        textView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener writes the chosen date back into the seed fields, so the next open
                // starts from it, and formats the text as year/month/day with the month shifted
                // from zero-based to one-based.
                new DatePickerDialog(Activity_Profile.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int dayOfMonth) {
                                mYear2 = year;
                                mMonth2 = month;
                                mDay2 = dayOfMonth;
                                textView13.setText(mYear2+"/"+(mMonth2+1)+"/"+mDay2);
                            }
                        }, mYear2, mMonth2, mDay2).show();
            }
        });

        spinner3.setOnTouchListener(downtsp);
        spinner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists countryName as the items; the tapped index picks both the name shown in
                // spinner3 and the ID kept in area, which works because the arrays are parallel.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Activity_Profile.this);
                builder.setTitle(getString(R.string.str055));
                DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        spinner3.setText(countryName[which]);
                        area = countryID[which];
                    }
                };
                // The neutral button's listener does nothing, so the button only dismisses the
                // dialog and leaves spinner3 and area unchanged.
                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                builder.setItems(countryName, ListClick);
                builder.setNeutralButton(android.R.string.cancel, OkClick);
                builder.show();
            }
        });


        // An empty listener still makes the overlay clickable, so taps on its background are
        // consumed there instead of reaching the profile views underneath.
        cgPwdRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        closeImg.setOnTouchListener(downtsp);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay, clears the three password fields, and puts every eye toggle
                // and field back into the masked state, so the next open starts fresh.
                cgPwdRl.setVisibility(View.GONE);
                cgPwdNowEt.setText("");
                cgPwdNewEt.setText("");
                cgAgainPwdNewEt.setText("");

                isEye01 = false;
                pwdNowEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                cgPwdNowEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

                isEye02 = false;
                pwdNewEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                cgPwdNewEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

                isEye03 = false;
                againPwdEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                cgAgainPwdNewEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        cancelPwdBtn.setOnTouchListener(downtsp);
        cancelPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same reset as the close icon: the overlay is hidden, the fields are
                // emptied and all three fields are masked again.
                cgPwdRl.setVisibility(View.GONE);
                cgPwdNowEt.setText("");
                cgPwdNewEt.setText("");
                cgAgainPwdNewEt.setText("");


                isEye01 = false;
                pwdNowEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                cgPwdNowEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

                isEye02 = false;
                pwdNewEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                cgPwdNewEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

                isEye03 = false;
                againPwdEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                cgAgainPwdNewEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }
        });

        cgPwdBtn.setOnTouchListener(downtsp);
        cgPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: current password, new password and confirmation must
                // each be non-empty, and the first empty one shows its own hint as a toast. For
                // example, if all are filled but the new value is "x1" and the confirmation is
                // "x2", the toast shows profile15 and no request is sent.
                if(cgPwdNowEt.getText().toString().equals("")){
                    Toast.makeText(Activity_Profile.this,cgPwdNowEt.getHint().toString(),Toast.LENGTH_SHORT).show();

                }else if(cgPwdNewEt.getText().toString().equals("")){
                    Toast.makeText(Activity_Profile.this,cgPwdNewEt.getHint().toString(),Toast.LENGTH_SHORT).show();

                }else if(cgAgainPwdNewEt.getText().toString().equals("")){
                    Toast.makeText(Activity_Profile.this,cgAgainPwdNewEt.getHint().toString(),Toast.LENGTH_SHORT).show();

                }else if(!cgPwdNewEt.getText().toString().equals(cgAgainPwdNewEt.getText().toString())){
                    Toast.makeText(Activity_Profile.this,getResources().getString(R.string.profile15),Toast.LENGTH_SHORT).show();
                }else {
                    // Only the new password is passed in; change_pw reads the current password
                    // from cgPwdNowEt itself.
                    change_pw(cgPwdNewEt.getText().toString());
                }
            }
        });

        pwdNowEyeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod shows the text as typed and
                // PasswordTransformationMethod masks it; the flag and the drawable always change
                // together with the field.
                if(isEye01){
                    isEye01 = false;
                    pwdNowEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                    cgPwdNowEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    isEye01 = true;
                    pwdNowEyeImg.setImageDrawable(getDrawable(R.drawable.eye_on));
                    cgPwdNowEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        pwdNewEyeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEye02){
                    isEye02 = false;
                    pwdNewEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                    cgPwdNewEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    isEye02 = true;
                    pwdNewEyeImg.setImageDrawable(getDrawable(R.drawable.eye_on));
                    cgPwdNewEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        againPwdEyeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEye03){
                    isEye03 = false;
                    againPwdEyeImg.setImageDrawable(getDrawable(R.drawable.eye_off));
                    cgAgainPwdNewEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    isEye03 = true;
                    againPwdEyeImg.setImageDrawable(getDrawable(R.drawable.eye_on));
                    cgAgainPwdNewEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sends the edited profile to updata.asp. On success it writes the values to settings and
     * calls getProfile, which overwrites them with the server copy; on a session error code it
     * sends the user to login.
     */
    private void saveProfile() {
        // A new OkHttpClient is built on every call, and none is shared with the other requests.
        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl +"updata.asp";

        FormBody.Builder formBody = new FormBody.Builder();


        // Language rule shared by all four requests: language zh with country CN sends "cn", any
        // other zh locale sends "tw" (for example zh_TW or zh_HK), and every other language sends
        // "en".
        if(Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")){
                formBody.add("lang", "cn");
            }else
                formBody.add("lang", "tw");
        }else{
            formBody.add("lang", "en");
        }


        // The account comes from ACCOUNT and is also sent again below as CtEmail; with no stored
        // value, both fields and AuthCode are sent as empty strings.
        formBody.add("Email", settings.getString("ACCOUNT",""));
        formBody.add("AuthCode",settings.getString("MEMBER_AUTHCODE",""));

        formBody.add("Name",mNameValue);
        formBody.add("Sex",mSexValue);
        // Birth is read straight from the text view, in the "year/month/day" form that the picker
        // writes or the server string that getProfile put there.
        formBody.add("Birth",textView13.getText().toString());

        // Works out the area ID to send. An ID picked in this session always wins. Otherwise the
        // first countryName entry equal to spinner3's text supplies the ID at the same index. For
        // example, if the name loaded by getProfile is at index 3, countryID[3] is sent. If
        // nothing matches, an empty string is sent.
        String validArea = "";
        if(area.isEmpty()){
            for(int i=0;i<countryName.length;i++){
                if(spinner3.getText().toString().equals(countryName[i])){
                    validArea = countryID[i];
                    break;
                }
            }
        }

        if(!area.isEmpty()){
            validArea = area;
        }

        formBody.add("Area",validArea);
        formBody.add("Mobile",editText9.getText().toString());
        formBody.add("CtEmail",settings.getString("ACCOUNT",""));

        RequestBody requestBody = formBody.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        OkHttpClient mOkHttpClient = client;
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so every view or toast update
        // below goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user sees nothing, and the fields stay
                // locked with the unsaved values still shown.
                Log.e("Bens",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A response with a non-success HTTP status is dropped without any message.
                    if (response.isSuccessful()) {
                        // The body is read on the worker thread because string() does I/O, and
                        // only the finished string is handed to the UI thread.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    // The reply is a JSON array whose first object has a boolean
                                    // success and a message. The first two characters of the
                                    // message are a code and everything from index 3 on is text,
                                    // so "05 abc" gives id "05" and text "abc". A message shorter
                                    // than three characters makes substring throw, which lands in
                                    // the catch and shows errorMesage03 even when success is true.
                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    boolean success = jsonObject.getBoolean("success");
                                    String massage = jsonObject.getString("message");
                                    String id = massage.substring(0,2);
                                    String massage2 = massage.substring(3);

                                    if(success){
                                        Toast.makeText(Activity_Profile.this,getResources().getString(R.string.profile10),Toast.LENGTH_SHORT).show();
                                        // The area is stored as the display name from spinner3,
                                        // not as the ID; getProfile then refetches and overwrites
                                        // all these keys, adding MEMBER_KIND and MEMBER_URL.
                                        settings.edit().putString("MEMBER_Area",spinner3.getText().toString()).commit();
                                        settings.edit().putString("MEMBER_Name",mNameValue).commit();
                                        settings.edit().putString("MEMBER_Sex",mSexValue).commit();
                                        settings.edit().putString("MEMBER_Birth",textView13.getText().toString()).commit();
                                        settings.edit().putString("MEMBER_MOBILE",editText9.getText().toString()).commit();
                                        getProfile();
                                    }else{

                                        // Codes "05" and "08" both clear isLogin, show different
                                        // messages, open LoginActivity as single-top and finish
                                        // this screen. Any other failure code shows nothing.
                                        if(id.equals("05")){
                                            settings.edit().putBoolean("isLogin",false).commit();
                                            Toast.makeText(Activity_Profile.this,getResources().getString(R.string.errorMesage01),Toast.LENGTH_SHORT).show();
                                            Intent LoginA = new Intent(Activity_Profile.this,LoginActivity.class);
                                            LoginA.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(LoginA);
                                            finish();
                                        }else if(id.equals("08")){
                                            settings.edit().putBoolean("isLogin",false).commit();
                                            Toast.makeText(Activity_Profile.this,getResources().getString(R.string.errorMesage02),Toast.LENGTH_SHORT).show();
                                            Intent LoginA = new Intent(Activity_Profile.this,LoginActivity.class);
                                            LoginA.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(LoginA);
                                            finish();
                                        }

                                    }
                                } catch (Exception e) {
                                    Log.e("123", e.toString());
                                    Toast.makeText(Activity_Profile.this,getResources().getString(R.string.errorMesage03),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }catch(Exception e){
                    // Catches errors thrown on the worker thread, such as reading the body, and
                    // shows the generic error toast on the UI thread.
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Activity_Profile.this,getResources().getString(R.string.errorMesage03),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


    /**
     * Loads the member's data from getmemdata.asp, saves it to settings, and fills the views; it
     * is called after getCountry finishes and after each successful save.
     */
    private void getProfile(){
        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl + "getmemdata.asp";

        FormBody.Builder formBody = new FormBody.Builder();


        if(Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")){
                formBody.add("lang", "cn");
            }else
                formBody.add("lang", "tw");
        }else{
            formBody.add("lang", "en");
        }


        formBody.add("Email", settings.getString("ACCOUNT",""));
        formBody.add("AuthCode",settings.getString("MEMBER_AUTHCODE",""));
        RequestBody requestBody = formBody.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        OkHttpClient mOkHttpClient = client;
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {


            // A network failure here is ignored: nothing is logged and the views keep their
            // previous contents.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Unlike the other requests, the HTTP status is not checked, so any body is
                    // parsed; one that is not a JSON array fails in the inner catch and shows
                    // errorMesage03.
                    final String responseBody = response.body().string();
                    Log.e("123",responseBody);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                JSONArray jsonArray = new JSONArray(responseBody);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                boolean success = jsonObject.getBoolean("success");
                                String massage = jsonObject.getString("message");
                                String id = massage.substring(0,2);
                                String massage2 = massage.substring(3);
                                if(success){
                                    settings.edit().putString("MEMBER_KIND",jsonObject.getString("Kind")).commit();
                                    String areaName = "";
                                    // Turns the Area ID into a display name with the country
                                    // arrays, taking the first match. With no match, areaName
                                    // stays "", so spinner3 is blank and MEMBER_Area is stored as
                                    // "".
                                    for (int i=0;i<countryID.length;i++){
                                        if(countryID[i].equals(jsonObject.getString("Area"))){
                                            areaName = countryName[i];
                                            break;
                                        }
                                    }
                                    settings.edit().putString("MEMBER_Area",areaName).commit();
                                    settings.edit().putString("MEMBER_Name",jsonObject.getString("Name")).commit();
                                    settings.edit().putString("MEMBER_Sex",jsonObject.getString("Sex")).commit();
                                    settings.edit().putString("MEMBER_Birth",jsonObject.getString("Birth")).commit();
                                    settings.edit().putString("MEMBER_MOBILE",jsonObject.getString("Mobile")).commit();
                                    settings.edit().putString("MEMBER_URL",jsonObject.getString("URL")).commit();


                                    editText7.setText(jsonObject.getString("Name"));
                                    // Here only "F" gives female and any other value gives male,
                                    // while onCreate treats only "M" as male; this keeps mSexValue
                                    // at "M" or "F" either way.
                                    if(jsonObject.getString("Sex").equals("F")){
                                        mSexValue = "F";
                                        mSexTv.setText(getResources().getString(R.string.profile09));
                                    }else{
                                        mSexValue = "M";
                                        mSexTv.setText(getResources().getString(R.string.profile08));
                                    }

                                    // Birth and mobile are shown exactly as the server sends them;
                                    // the date picker seed fields are not changed.
                                    textView13.setText(jsonObject.getString("Birth"));
                                    editText9.setText(jsonObject.getString("Mobile"));

                                    spinner3.setText(areaName);

                                }else{

                                    // Same code handling as saveProfile: isLogin is cleared and
                                    // LoginActivity is opened, but finish() is not called here, so
                                    // this activity is not closed.
                                    if(id.equals("05")){
                                        settings.edit().putBoolean("isLogin",false).commit();
                                        Toast.makeText(Activity_Profile.this,getResources().getString(R.string.errorMesage01),Toast.LENGTH_SHORT).show();
                                        Intent LoginA = new Intent(Activity_Profile.this,LoginActivity.class);
                                        LoginA.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(LoginA);
                                    }else if(id.equals("08")){
                                        settings.edit().putBoolean("isLogin",false).commit();
                                        Toast.makeText(Activity_Profile.this,getResources().getString(R.string.errorMesage02),Toast.LENGTH_SHORT).show();
                                        Intent LoginA = new Intent(Activity_Profile.this,LoginActivity.class);
                                        LoginA.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(LoginA);
                                    }

                                }
                            } catch (Exception e) {
                                Log.e("123", e.toString());
                                Toast.makeText(Activity_Profile.this,getResources().getString(R.string.errorMesage03),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }catch(Exception e){
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Activity_Profile.this,getResources().getString(R.string.errorMesage03),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }



    /**
     * Fetches the country list from getCountry.asp, sending only the language, and rebuilds the
     * country arrays; only after that succeeds does it call getProfile.
     */
    private void getCountry(){
        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl +"getCountry.asp";

        FormBody.Builder formBody = new FormBody.Builder();


        if(Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")){
                formBody.add("lang", "cn");
            }else
                formBody.add("lang", "tw");
        }else{
            formBody.add("lang", "en");
        }


        RequestBody requestBody = formBody.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // Logs whatever Tools.bodyToString returns for this request before it is sent.
        Log.e("123", ""+ Tools.bodyToString(request));


        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        Log.e("123",""+responseBody);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    // Reading index 0 first means an empty array throws: the toast
                                    // is shown, the arrays keep their old contents and getProfile
                                    // is never called.
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                                    // Both arrays are rebuilt at the response's length and filled
                                    // at the same index from each element's Area and Name, which
                                    // keeps them parallel.
                                    countryID = new String[jsonArray.length()];
                                    countryName = new String[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        countryID[i] = new String();
                                        countryName[i] = new String();
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        countryID[i] = jsonObject2.getString("Area");
                                        countryName[i] = jsonObject2.getString("Name");
                                    }

                                    // getProfile runs only after the arrays are complete, so its
                                    // ID-to-name lookup sees the new list.
                                    getProfile();

                                } catch (Exception e) {
                                    Log.e("AAA", e.toString());
                                    // Uses a fixed literal string for this toast instead of a
                                    // string resource, unlike the other methods.
                                    Toast.makeText(Activity_Profile.this,"網路錯誤",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }catch(Exception e){
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Activity_Profile.this,"網路錯誤",Toast.LENGTH_SHORT).show();
                        }
                    });
                }finally {
                    // On every response, whether the body was parsed or not, this posts a Runnable
                    // with an empty body to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });
    }





    /**
     * Sends the current password from the overlay plus the new one to change_pw.asp. On success it
     * removes the stored PASSWORD key and closes the overlay; on a session error it sends the user
     * to login.
     */
    private void change_pw(final String newpassword){

        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl + "change_pw.asp";

        FormBody.Builder formBody = new FormBody.Builder();


        if(Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")){
                formBody.add("lang", "cn");
            }else
                formBody.add("lang", "tw");
        }else{
            formBody.add("lang", "en");
        }


        formBody.add("Email", settings.getString("ACCOUNT",""));
        formBody.add("AuthCode",settings.getString("MEMBER_AUTHCODE",""));
        // orgPw is the current password as typed; the new password goes into both u_password and
        // u_RealPassword.
        formBody.add("orgPw",cgPwdNowEt.getText().toString());
        formBody.add("u_password",newpassword);
        formBody.add("u_RealPassword",newpassword);

        RequestBody requestBody = formBody.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();


        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // A network failure is ignored, so the overlay stays open with the typed passwords
            // still in place.
            @Override
            public void onFailure(Call call, IOException e) {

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

                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    boolean success = jsonObject.getBoolean("success");
                                    String massage = jsonObject.getString("message");
                                    String id = massage.substring(0, 2);
                                    String massage2 = massage.substring(3);

                                    if (success) {
                                        // On success the server's message text is shown and the
                                        // overlay is hidden. The fields are not cleared here, but
                                        // the next open through modifyPwdBtn empties them.
                                        settings.edit().remove("PASSWORD").commit();
                                        Toast.makeText(Activity_Profile.this, massage2, Toast.LENGTH_SHORT).show();
                                        cgPwdRl.setVisibility(View.GONE);

                                    } else {

                                        // Code "05" clears isLogin, opens login and finishes this
                                        // screen. Code "08" does the same but does not call
                                        // finish(). Any other failure code shows the server's
                                        // message text, so a wrong current password reaches the
                                        // user that way.
                                        if (id.equals("05")) {
                                            settings.edit().putBoolean("isLogin", false).commit();
                                            Toast.makeText(Activity_Profile.this, getResources().getString(R.string.errorMesage01), Toast.LENGTH_SHORT).show();
                                            Intent LoginA = new Intent(Activity_Profile.this, LoginActivity.class);
                                            LoginA.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(LoginA);
                                            finish();
                                        } else if (id.equals("08")) {
                                            settings.edit().putBoolean("isLogin", false).commit();
                                            Toast.makeText(Activity_Profile.this, getResources().getString(R.string.errorMesage02), Toast.LENGTH_SHORT).show();
                                            Intent LoginA = new Intent(Activity_Profile.this, LoginActivity.class);
                                            LoginA.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(LoginA);
                                        }else{
                                            Toast.makeText(Activity_Profile.this, massage2, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } catch (Exception e) {
                                    Log.e("123", e.toString());
                                    Toast.makeText(Activity_Profile.this, getResources().getString(R.string.errorMesage03), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Activity_Profile.this, getResources().getString(R.string.errorMesage03), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
    });
    }






























    @Override
    protected void onResume() {
        super.onResume();

    }


}
