/*
 * Shows the product series for one category, whose title and pds_id arrive as Intent extras.
 * onCreate binds an adapter to an empty list and calls getPdSeries, which posts the language and
 * pds_id to the server. On success it replaces both the list and the adapter with the series from
 * the reply. Tapping a row opens PlusProductListActivity with that series' title and ID.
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

import com.example.lovezelo.meanwell.Adapter.PdseAdapter;
import com.example.lovezelo.meanwell.Model.M_pdse;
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

public class ProductListActivity extends baseActivity {
    private ListView listView;
    /**
     * Starts empty, so the ListView shows nothing until the reply arrives. The reply replaces this
     * reference rather than filling it.
     */
    private ArrayList<M_pdse> pdseList = new ArrayList<>();
    private PdseAdapter pdseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Intent intent = this.getIntent();
        String titleName = intent.getStringExtra("titleName");
        String pds_id = intent.getStringExtra("pds_id");
        ImageView imageView = (ImageView) findViewById(R.id.imageView2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textViewTitle = (TextView) findViewById(R.id.textView);
        listView = (ListView) findViewById(R.id.listView);
        textViewTitle.setText(titleName);

        // An adapter is bound before any data exists so the list is valid immediately. It is
        // swapped out later together with pdseList.
        pdseAdapter = new PdseAdapter(this, pdseList);
        listView.setAdapter(pdseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click handler reads the pdseList field at click time. Because the list and
                // the adapter are replaced together, position always indexes the same list that
                // the rows were drawn from.
                String pdse_id = pdseList.get(position).getPdse_id();
                String pdse_title = pdseList.get(position).getPdse_title();
                // Passes the series title and ID on under the keys titleName and pdseId.
                Intent intent = new Intent().setClass(ProductListActivity.this, PlusProductListActivity.class);
                intent.putExtra("titleName", pdse_title);
                intent.putExtra("pdseId", pdse_id);
                startActivity(intent);
            }
        });
        getPdSeries(pds_id);

    }

    /**
     * Uses the same locale rule as the other requests: zh-CN sends cn, other Chinese locales send
     * tw, and all other languages send en. It also sends the category's pds_id.
     */
    private void getPdSeries(String pds_id) {
        String url = Tools.mailurl + "getPdSeries.asp";
        // A new client is created for each call, unlike the field kept by PlusSearchActivity.
        OkHttpClient client = new OkHttpClient(); //建立OkHttpClient物件
        FormBody.Builder Builder = new FormBody.Builder();
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                Builder.add("lang", "cn");
            } else {
                Builder.add("lang", "tw");
            }
        } else {
            Builder.add("lang", "en");
        }
        Builder.add("pds_id", pds_id);
        FormBody formBody = Builder.build();//建立FormBody物件並存入語系與系列代號
        Request request = new Request.Builder() //建立Request 物件
                .url(url)
                .post(formBody)
                .build();
        Log.e("123", "" + Tools.bodyToString(request));

        // The callback runs on an OkHttp background thread; a failure is only logged, and the list
        // stays empty without any message to the user.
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
                            // A non-2xx reply is dropped with no message, and closed below.
                            if (response.isSuccessful()) {
                                // 讀取伺服器回傳結果
                                final String responseBody = response.body().string();
                                // The body string is read before posting because the response is
                                // closed in finally, before this Runnable runs.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Expects an array whose first object has success,
                                            // message and result1, where result1 is a JSON array
                                            // stored as a string. Each element of that array is
                                            // turned into one M_pdse.
                                            JSONArray result = new JSONArray(responseBody);
                                            JSONObject c = result.getJSONObject(0);
                                            boolean success = c.getBoolean("success");
                                            String message = c.getString("message");
                                            // Drops the first three characters of the message, so
                                            // a message shorter than three characters throws into
                                            // the catch below.
                                            String type = message.substring(0, 2);
                                            message = message.substring(3);
                                            Log.e("AAA", responseBody + " ");
                                            if (success) {
                                                JSONArray result1 = new JSONArray(c.getString("result1"));

                                                    // Builds a new list rather than clearing the old
                                                    // one, so the old adapter keeps its own data until
                                                    // the new adapter is set on the next line.
                                                    pdseList = new ArrayList<>();
                                                    for (int i = 0; i < result1.length(); i++) {
                                                        pdseList.add(new M_pdse(result1.getJSONObject(i)));
                                                    }

                                                pdseAdapter = new PdseAdapter(ProductListActivity.this, pdseList);
                                                listView.setAdapter(pdseAdapter);
                                            } else {
                                                // When success is false, the server's message
                                                // without its prefix is shown.
                                                Toast.makeText(ProductListActivity.this, message, Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (Exception e) {
                                            Log.e("AAA", e.toString());
                                            Toast.makeText(ProductListActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Reached when reading the body fails, so the toast is posted to the
                            // UI thread.
                            Log.e("123", e.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ProductListActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Closes the response on every path, including a non-2xx reply that is
                            // otherwise ignored.
                            response.close();
                            ProductListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    }
                });

    }
}
