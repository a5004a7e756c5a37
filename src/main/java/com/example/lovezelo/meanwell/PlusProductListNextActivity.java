/*
 * Lists the detail rows of one product model chosen on the previous screen. onCreate reads the
 * pdsepId and titleName extras, shows the breadcrumb title, binds an empty adapter and then calls
 * getPdModelDetail. That method posts pdsep_id and a language code with OkHttp; the body is read
 * on a worker thread and parsed on the UI thread. A successful reply builds a new list and adapter
 * that replace the old pair.
 */
package com.example.lovezelo.meanwell;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.Adapter.PdModelDetailAdapter;
import com.example.lovezelo.meanwell.Model.M_PdModelDetail;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlusProductListNextActivity extends baseActivity {
    private ListView listView;
    private PdModelDetailAdapter pdModelDetailAdapter;
    /**
     * Starts empty so the ListView can be bound in onCreate before any rows are fetched.
     */
    private ArrayList<M_PdModelDetail> pdModelDetailList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plusproduct_list_next);


        Intent intent = getIntent();
        final String pdsepId = intent.getStringExtra("pdsepId");
        final String titleName = intent.getStringExtra("titleName");

        ImageView historyBtn = (ImageView)findViewById(R.id.imageView2);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleNameTv = (TextView)findViewById(R.id.textView);
        titleNameTv.setText(titleName);

        listView = (ListView) findViewById(R.id.listView);
        // The empty adapter keeps the ListView bound until the reply handler replaces it with one
        // over the fetched rows.
        pdModelDetailAdapter = new PdModelDetailAdapter(PlusProductListNextActivity.this, pdModelDetailList);
        listView.setAdapter(pdModelDetailAdapter);

        // The request is asynchronous, so onCreate returns at once and the rows appear later on
        // the UI thread.
        getPdModelDetail(pdsepId);

    }
    private void  getPdModelDetail(String pdsepId) {
        String url = Tools.mailurl+"getPdModelDetail.asp";

        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        // zh_CN sends lang cn, any other Chinese locale such as zh_TW sends tw, and every other
        // locale sends en.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBuilder.add("lang","cn");
            } else {
                formBuilder.add("lang","tw");
            }
        } else {
            formBuilder.add("lang", "en");
        }

        formBuilder.add("pdsep_id", pdsepId);

        FormBody formBody = formBuilder.build();
        final Request request = new Request.Builder()
                .url(url) //填入  要讀取的網址
                .post(formBody)
                .build();

        Log.e("123", Tools.bodyToString(request) + "");
        client.newCall(request).enqueue(new Callback() {
            // A transport failure is only logged; no toast is shown and the list keeps the empty
            // adapter set in onCreate.
            public void onFailure(Call call, IOException e) {
                Log.e("Bens",e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        //得到返回的  Json 資料
                        final String result = response.body().string();
                        // The body text was read on the worker thread, so this runnable parses the
                        // copied string and never touches the response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray=new JSONArray(result);
                                    // The reply must be a JSON array whose first object has
                                    // success, message and result1; an empty array or a missing
                                    // key throws into the catch below.
                                    JSONObject jsonObjectJSON = jsonArray.getJSONObject(0);

                                    // 連線結果
                                    boolean returnSuccess = jsonObjectJSON.getBoolean("success");

                                    //提示訊息
                                    String message = jsonObjectJSON.getString("message");

                                    // Needs a message of at least three characters: two are taken
                                    // as a code and the text from index 3 is kept, so "01 Done"
                                    // gives "Done"; a shorter message throws and shows the
                                    // network-error toast.
                                    String errorCode = message.substring(0, 2);
                                    message = message.substring(3);

                                    Log.e("AAA", "" + result + " ");

                                    if (returnSuccess) {
                                        // result1 is read as text and parsed again, one
                                        // M_PdModelDetail per JSON object.
                                        JSONArray jsonArrayResult = new JSONArray(jsonObjectJSON.getString("result1"));

                                        pdModelDetailList = new ArrayList<>();

                                        for ( int pList = 0 ; pList < jsonArrayResult.length() ; pList++ ){
                                            pdModelDetailList.add(new M_PdModelDetail(jsonArrayResult.getJSONObject(pList)));
                                        }

                                        pdModelDetailAdapter = new PdModelDetailAdapter(PlusProductListNextActivity.this, pdModelDetailList);
                                        listView.setAdapter(pdModelDetailAdapter);

                                    } else {
                                        Toast.makeText(PlusProductListNextActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("AAA", e.toString() + "");
                                    Toast.makeText(PlusProductListNextActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // A non-2xx status shows the network-error toast and leaves the list as it
                        // was.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PlusProductListNextActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString() + "");
                    // Toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlusProductListNextActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Closing in finally releases the connection whether the body was read, the
                    // status failed, or an exception was thrown.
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
