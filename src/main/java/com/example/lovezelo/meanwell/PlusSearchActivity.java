/*
 * Lets the user set search filters (a keyword, a group and a start and end date) and then opens
 * MainActivitysb02 to run the search. The filters are passed through MainActivitysb02's static
 * fields, not through Intent extras: onCreate clears them, the date dialogs and the group dialog
 * fill them as choices are made, and the search button adds the keyword just before starting the
 * next screen. The group list is fetched in the background by getNewsFkind, which replaces the two
 * parallel group arrays that the group dialog reads each time it opens.
 */
package com.example.lovezelo.meanwell;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlusSearchActivity extends baseActivity {
    ImageView imageView2;
    TextView textView11,textView13;
    LinearLayout linearLayout2,linearLayout3;
    /**
     * The first three fields hold the start date and the fields ending in 2 hold the end date.
     * Months are zero-based, as in Calendar, and get 1 added only when shown.
     */
    int mYear,mMonth,mDay,mYear2,mMonth2,mDay2;
    EditText editText6;
    Button button24,spinner;
    OkHttpClient client;
    /**
     * Grp_ID and Grp_GrpNameID are parallel arrays, so index i of one matches index i of the
     * other. Until the server reply replaces them, each holds one empty string, so the dialog
     * lists a single blank item that selects an empty ID and name.
     */
    private String[] Grp_ID = {""};
    private String[] Grp_GrpNameID = {""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plussearch);
        client =new OkHttpClient();

        // Clears the shared filters so that choices from an earlier visit are not carried into
        // this search. A date the user never picks stays empty rather than today.
        MainActivitysb02.keywords="";
        MainActivitysb02.Grp_ID="";
        MainActivitysb02.GrpName="";
        MainActivitysb02.StartDate="";
        MainActivitysb02.EndDate="";
        // 取得現在的年、月、日
        final Calendar c = Calendar.getInstance();
        // Both dates start at today but only as the first position of each dialog; StartDate and
        // EndDate are written only from a picker callback.
        mYear= c.get(Calendar.YEAR);
        mMonth= c.get(Calendar.MONTH);
        mDay= c.get(Calendar.DAY_OF_MONTH);
        mYear2= c.get(Calendar.YEAR);
        mMonth2= c.get(Calendar.MONTH);
        mDay2= c.get(Calendar.DAY_OF_MONTH);

        textView11 = (TextView)findViewById(R.id.textView11);
        textView13 = (TextView)findViewById(R.id.textView13);
        button24 = (Button)findViewById(R.id.button24);
        editText6 = (EditText)findViewById(R.id.editText6);

        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView2.setOnTouchListener(downtsp);
        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }});

        linearLayout2= (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout2.setOnTouchListener(downtsp);
        linearLayout3= (LinearLayout) findViewById(R.id.linearLayout3);
        linearLayout3.setOnTouchListener(downtsp);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens at the last chosen start date, because the callback writes the
                // choice back into mYear, mMonth and mDay. monthOfYear is zero-based, so the
                // twelfth month arrives as 11 and is shown and stored as 12.
                DatePickerDialog dpDialog = new DatePickerDialog(PlusSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                        // 完成選擇，顯示日期
                        mYear=years;
                        mMonth=monthOfYear;
                        mDay=dayOfMonth;
                        textView11.setText( mYear + "/" + (mMonth+ 1) + "/" + mDay);
                        MainActivitysb02.StartDate=mYear + "/" + (mMonth+ 1) + "/" + mDay;
                    }
                }, mYear, mMonth, mDay);
                dpDialog.show();
            }});
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Works the same way for the end date, using its own set of fields, so the two
                // dates are picked independently of each other.
                DatePickerDialog dpDialog = new DatePickerDialog(PlusSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                        // 完成選擇，顯示日期
                        mYear2=years;
                        mMonth2=monthOfYear;
                        mDay2=dayOfMonth;
                        textView13.setText( mYear2 + "/" + (mMonth2+ 1) + "/" + mDay2);
                        MainActivitysb02.EndDate=mYear2 + "/" + (mMonth2+ 1) + "/" + mDay2;
                    }
                }, mYear2, mMonth2, mDay2);
                dpDialog.show();
            }});

        spinner = (Button) findViewById(R.id.spinner);
        spinner.setOnTouchListener(downtsp);
        spinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PlusSearchActivity.this);
                builder.setTitle(getString(R.string.str054));
                // which is the index of the tapped item, and it selects the same position in both
                // arrays, so the stored ID always comes from the same server row as the name shown
                // on the button.
                DialogInterface.OnClickListener celistener =
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MainActivitysb02.Grp_ID=Grp_ID[which];
                                MainActivitysb02.GrpName=Grp_GrpNameID[which];
                                spinner.setText(MainActivitysb02.GrpName);
                            }
                        };

                // Does nothing; the neutral cancel button only dismisses the dialog and leaves the
                // previous group choice in place.
                DialogInterface.OnClickListener okListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        };
                // The arrays are read when the dialog is built, so a reply that arrived after
                // onCreate is shown the next time the button is tapped.
                builder.setItems(Grp_GrpNameID, celistener);

                builder.setNeutralButton(android.R.string.cancel, okListener);
                builder.show();
            }});//spinner
        // Runs asynchronously, so the group list is empty until the reply is handled on the UI
        // thread.
        getNewsFkind();

        button24.setOnTouchListener(downtsp);
        button24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyword is read only when the search starts, while the group and dates were
                // stored when they were chosen, so all filters are in the shared fields before
                // MainActivitysb02 starts.
                MainActivitysb02.keywords=editText6.getText().toString();
                Intent intent = new Intent();
                intent.setClass(PlusSearchActivity.this, MainActivitysb02.class);

                startActivity(intent);
            }});
    }

    /**
     * Posts a lang code to getNewsFkind.asp and replaces the group arrays from the reply. Chinese
     * with country CN sends cn, any other Chinese locale such as zh-TW or zh-HK sends tw, and
     * every other language sends en.
     */
    private void getNewsFkind() {
        String url = Tools.mailurl+"getNewsFkind.asp";
        FormBody.Builder Builder = new FormBody.Builder();
        if(Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                Builder.add("lang", "cn");
            } else {
                Builder.add("lang", "tw");
            }
        }else {
            Builder.add("lang","en");
        }
        FormBody formBody = Builder.build();//建立FormBody物件並存入語系
        Request request = new Request.Builder() //建立Request 物件
                .url(url)
                .post(formBody)
                .build();
        Log.e("123", "" + Tools.bodyToString(request));

        // OkHttp runs the callback on a background thread, so every UI change is posted with
        // runOnUiThread. A failure is only logged, and the arrays keep their placeholder.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("Bens", e.toString());
                    }
                    @Override
                    public void onResponse(final Call call, Response response)
                            throws IOException {

                        try {
                            // A non-2xx reply is dropped with no message, and the groups keep the
                            // placeholder; it is closed below.
                            if (response.isSuccessful()) {
                                // 讀取伺服器回傳結果
                                final String responseBody = response.body().string();
                                // The body is read into a string here, off the UI thread, because
                                // the response is closed in the finally block before the posted
                                // Runnable runs.
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        try {
                                            // The expected reply is an array whose first object
                                            // has success, message and result1. result1 is itself
                                            // JSON text inside a string, so it is parsed a second
                                            // time.
                                            JSONArray result = new JSONArray(responseBody);
                                            JSONObject c = result.getJSONObject(0);
                                            boolean success = c.getBoolean("success");
                                            String message = c.getString("message");
                                            // The message is split into a two-character type and
                                            // the text after the third character. A message
                                            // shorter than three characters throws, and the catch
                                            // below shows the generic network-error toast.
                                            String type =message.substring(0,2);
                                            message = message.substring(3);
                                            Log.e("AAA",responseBody+" ");
                                            if(success){
                                                JSONArray result1 = new JSONArray(c.getString("result1"));
                                                Log.e("AAA","01 ");
                                                // Both arrays are replaced, not appended to, and
                                                // sized to result1; an empty result1 leaves the
                                                // dialog with no items. They are reassigned on the
                                                // UI thread, the same thread that reads them in the
                                                // dialog.
                                                Grp_ID =new String[result1.length()];
                                                Grp_GrpNameID =new String[result1.length()];

                                                for(int i =0;i<result1.length();i++) {
                                                    Grp_ID[i]=new String();
                                                    Grp_GrpNameID[i]=new  String();
                                                    JSONObject c2 = result1.getJSONObject(i);
                                                    Grp_ID[i] = c2.getString("Grp_ID");
                                                    Grp_GrpNameID[i] = c2.getString("GrpName");
                                                }
                                            }else {
                                                // On success false, the server's message without its
                                                // three-character prefix is shown to the user.
                                                Toast.makeText(PlusSearchActivity.this, message, Toast.LENGTH_SHORT).show();
                                            }

                                        }catch (Exception e) {
                                            // Any JSON error, missing key or short message ends
                                            // here and shows a generic toast in Chinese.
                                            Log.e("AAA",e.toString());
                                            Toast.makeText(PlusSearchActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                        }
                                    }});
                            }
                        } catch (Exception e) {
                            // This catch covers failures while reading the body on the background
                            // thread, so its toast has to be posted to the UI thread.
                            Log.e("123", e.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PlusSearchActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Closing in finally releases the connection on every path, including
                            // a non-2xx reply; the posted Runnable after it does nothing.
                            response.close();
                            PlusSearchActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                });
    }
}
