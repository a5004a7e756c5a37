/*
 * Looks up products by the model string passed in the launching Intent and lists the matches.
 * onCreate stores the pd_model extra, makes the back image call finish(), finds the title and list
 * views, and then calls getPdSearch. That method posts the model and a language code with OkHttp.
 * The reply body is read on the worker thread and parsed on the UI thread. On success it rebuilds
 * pdSearchList and a new adapter together and clears the title.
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

import com.example.lovezelo.meanwell.Adapter.PdSearchAdapter;
import com.example.lovezelo.meanwell.Model.M_PdSearch;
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

public class PdSearchActivity extends baseActivity {
    private ListView listView;
    private PdSearchAdapter pdSearchAdapter;
    private TextView titleNameTv;
    private String pd_model = "";
    private ArrayList<M_PdSearch> pdSearchList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plusproduct_list_next);

        Intent intent = getIntent();
        pd_model = intent.getStringExtra("pd_model");

        ImageView historyBtn = (ImageView)findViewById(R.id.imageView2);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleNameTv = (TextView)findViewById(R.id.textView);
        listView = (ListView) findViewById(R.id.listView);

        // Runs last so the views used by the reply handler are already found; the list has no
        // adapter and shows nothing until a successful reply arrives.
        getPdSearch();
    }

    private void  getPdSearch() {
        String url = Tools.mailurl + "getPdSearch.asp";

        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Maps the device locale to the server's lang code: zh_CN sends cn, any other Chinese
        // locale such as zh_HK sends tw, and every non-Chinese locale sends en.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBuilder.add("lang","cn");
            } else {
                formBuilder.add("lang","tw");
            }
        } else {
            formBuilder.add("lang", "en");
        }

        formBuilder.add("pd_model", pd_model);

        FormBody formBody = formBuilder.build();
        final Request request = new Request.Builder()
                .url(url) //填入  要讀取的網址
                .post(formBody)
                .build();

        Log.e("123", Tools.bodyToString(request) + "");
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
        // thread, so all view work in them goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                Log.e("Bens",e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // A non-2xx reply falls through with no toast and no list change, and is
                    // closed below.
                    if (response.isSuccessful()) {
                        //得到返回的  Json 資料
                        final String result = response.body().string();
                        // The body is already copied into result on the worker thread, so the
                        // finally block can close the response while this runnable still has the
                        // text to parse.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray=new JSONArray(result);
                                    // The reply is expected as a JSON array whose first object
                                    // carries success, message and result1; an empty array or a
                                    // missing key throws and lands in the catch below.
                                    JSONObject jsonObjectJSON = jsonArray.getJSONObject(0);

                                    // 連線結果
                                    boolean returnSuccess = jsonObjectJSON.getBoolean("success");

                                    //提示訊息
                                    String message = jsonObjectJSON.getString("message");

                                    // The message needs at least three characters: the first two
                                    // are split off and the text from index 3 on is kept, so "01
                                    // Done" gives "01" and "Done"; a shorter message throws and
                                    // shows the error toast instead.
                                    String errorCode = message.substring(0, 2);
                                    message = message.substring(3);

                                    Log.e("AAA", "" + result + " ");

                                    if (returnSuccess) {
                                        // result1 is fetched as text and parsed a second time into
                                        // its own array, one JSON object per M_PdSearch row.
                                        JSONArray jsonArrayResult = new JSONArray(jsonObjectJSON.getString("result1"));

                                        pdSearchList = new ArrayList<>();

                                        for ( int pList = 0 ; pList < jsonArrayResult.length() ; pList++ ){
                                            pdSearchList.add(new M_PdSearch(jsonArrayResult.getJSONObject(pList)));
                                        }

                                        titleNameTv.setText("");

                                        pdSearchAdapter = new PdSearchAdapter(PdSearchActivity.this, pdSearchList);
                                        listView.setAdapter(pdSearchAdapter);

                                    } else {
                                        Toast.makeText(PdSearchActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("AAA", e.toString() + "");
                                    Toast.makeText(PdSearchActivity.this, "國家網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString() + "");
                    // Toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PdSearchActivity.this, "國家網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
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
