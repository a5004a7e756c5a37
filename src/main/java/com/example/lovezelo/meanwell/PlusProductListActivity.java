/*
 * Shows the models of one product category and opens the detail screen for the row tapped.
 * onCreate reads the titleName and pdseId extras, shows the title, binds an empty adapter,
 * installs the item click handler and then calls getPdModel. getPdModel posts pdse_id and a
 * language code with OkHttp; the reply is read on a worker thread and parsed into M_PdModel rows
 * on the UI thread. Transport, HTTP-status and parse failures each end in the same network-error
 * toast, while a reply with success false shows the server's own message.
 */
package com.example.lovezelo.meanwell;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.Adapter.PdModelAdapter;
import com.example.lovezelo.meanwell.Model.M_PdModel;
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

public class PlusProductListActivity extends baseActivity {
    private ListView listView;
    private PdModelAdapter pdModelAdapter;
    /**
     * Starts empty so the adapter bound in onCreate has a list before the reply; each successful
     * reply replaces it with a new list rather than clearing it.
     */
    private ArrayList<M_PdModel> pdModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plusproduct_list);

        Intent intent = getIntent();
        final String titleName = intent.getStringExtra("titleName");
        final String pdseId = intent.getStringExtra("pdseId");


        ImageView historyBtn = (ImageView)findViewById(R.id.imageView2);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleNameTv = (TextView)findViewById(R.id.textView);
        listView = (ListView) findViewById(R.id.listView);

        titleNameTv.setText(titleName);


        // Binding an empty adapter first gives the ListView something to show until getPdModel
        // swaps in a new one.
        pdModelAdapter = new PdModelAdapter(PlusProductListActivity.this, pdModelList);
        listView.setAdapter(pdModelAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes pdModelList, which matches the rows on screen because the reply
                // handler replaces the list and adapter together.
                String pdsepId = pdModelList.get(position).getPdsep_id();

                String modelName = pdModelList.get(position).getModelName();

                Intent intentToPlusProductListNextActivity = new Intent().setClass(PlusProductListActivity.this, PlusProductListNextActivity.class);
                intentToPlusProductListNextActivity.putExtra("pdsepId", pdsepId);
                // The child title extends this one as a breadcrumb, so titleName "A" and model "B"
                // give "A>B"; the next screen is keyed by pdsepId, not pdseId.
                intentToPlusProductListNextActivity.putExtra("titleName", titleName+">"+modelName);
                startActivity(intentToPlusProductListNextActivity);
            }
        });
        // The request is asynchronous, so onCreate returns before any rows arrive and the empty
        // list stays visible meanwhile.
        getPdModel(pdseId);
    }


    private void  getPdModel(String pdseId) {
        String url = Tools.mailurl+"getPdModel.asp";

        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Same lang mapping as the other list screens: zh_CN sends cn, zh_TW or zh_HK sends tw,
        // and anything else sends en.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBuilder.add("lang","cn");
            } else {
                formBuilder.add("lang","tw");
            }
        } else {
            formBuilder.add("lang", "en");
        }

        formBuilder.add("pdse_id", pdseId);

        FormBody formBody = formBuilder.build();
        final Request request = new Request.Builder()
                .url(url) //填入  要讀取的網址
                .post(formBody)
                .build();

        Log.e("123", Tools.bodyToString(request) + "");
        // Both callbacks run on an OkHttp worker thread, which is why each toast and list update
        // is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            // Transport failures show the network error, and the list stays as it was.
            public void onFailure(Call call, IOException e) {
                Log.e("Bens",e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlusProductListActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        //得到返回的  Json 資料
                        final String result = response.body().string();
                        // result already holds the whole body, so the response can be closed in
                        // finally without affecting this posted parse.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray=new JSONArray(result);
                                    // Expects a JSON array whose first object holds success,
                                    // message and result1; an empty array or a missing key throws
                                    // into the catch below.
                                    JSONObject jsonObjectJSON = jsonArray.getJSONObject(0);

                                    // 連線結果
                                    boolean returnSuccess = jsonObjectJSON.getBoolean("success");

                                    //提示訊息
                                    String message = jsonObjectJSON.getString("message");

                                    // The message must be at least three characters long: the
                                    // first two are cut off as a code and the rest from index 3 is
                                    // shown, so "01 Done" displays "Done"; anything shorter throws
                                    // and shows the network-error toast.
                                    String errorCode = message.substring(0, 2);
                                    message = message.substring(3);

                                    Log.e("AAA", "" + result + " ");

                                    if (returnSuccess) {
                                        // result1 is read as text and parsed again, giving one
                                        // M_PdModel per JSON object.
                                        JSONArray jsonArrayResult = new JSONArray(jsonObjectJSON.getString("result1"));

                                        pdModelList = new ArrayList<>();

                                        for ( int pList = 0 ; pList < jsonArrayResult.length() ; pList++ ){
                                            pdModelList.add(new M_PdModel(jsonArrayResult.getJSONObject(pList)));
                                        }

                                        pdModelAdapter = new PdModelAdapter(PlusProductListActivity.this, pdModelList);
                                        listView.setAdapter(pdModelAdapter);

                                    } else {
                                        Toast.makeText(PlusProductListActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("AAA", e.toString() + "");
                                    Toast.makeText(PlusProductListActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // A non-2xx status is reported as a network error, and the list keeps its
                        // current rows.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PlusProductListActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString() + "");
                    // Toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlusProductListActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Closing in finally releases the connection on every path, including after an
                    // exception while reading the body.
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
