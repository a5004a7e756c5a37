/*
 * Lists news groups fetched from the server and opens the chosen group's news screen when a row is
 * tapped. onCreate wires the back button and the list's click handler, then getNewsFkind posts the
 * locale to getNewsFkind.asp. On a successful reply, the group ids and names are copied into two
 * parallel arrays and the names are shown through OnlineServiceAdapter. A tap uses its position to
 * pick the id and name, stores them in static fields of MainActivitysb02 and starts that activity.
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

import com.example.lovezelo.meanwell.Adapter.OnlineServiceAdapter;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends baseActivity {

    private OnlineServiceAdapter onlineServiceAdapter;
    private android.widget.ListView quickLV;
    private OkHttpClient client = new OkHttpClient();
    /**
     * Parallel arrays indexed by list position: Grp_ID[i] and Grp_GrpNameID[i] describe the same
     * group. Each starts with one empty entry and is replaced whole on each successful reply.
     */
    private String[] Grp_ID = {""};
    private String[] Grp_GrpNameID = {""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        ImageView imageView2 = findViewById(R.id.imageView2);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textView = findViewById(R.id.textView);
        quickLV = (ListView)findViewById(R.id.quickLV);
        textView.setText(getString(R.string.newstr007));
        quickLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both arrays because the adapter was built from
                // Grp_GrpNameID in the same order. The chosen group is handed over through static
                // fields that are assigned before the activity starts, not through intent extras.
                MainActivitysb02.Grp_ID = Grp_ID[position];
                MainActivitysb02.GrpName = Grp_GrpNameID[position];
                Intent intent = new Intent(NewsActivity.this, MainActivitysb02.class);
                startActivity(intent);
            }
        });

        getNewsFkind();

    }

    /**
     * Sends only the language code: cn for zh-CN, tw for other Chinese locales, en otherwise. The
     * reply is handled on OkHttp's callback thread, and view work is posted to the UI thread.
     */
    private void getNewsFkind() {

        String aspStr = "getNewsFkind.asp";

        String url = Tools.mailurl+aspStr;
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")){
                formBuilder.add("lang", "cn");
            } else {
                formBuilder.add("lang", "tw");
            }
        } else {
            formBuilder.add("lang","en");
        }

        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        Log.e("123", "" + Tools.bodyToString(request));
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures are only logged; the list stays empty and the user sees no
                // message.
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only 2xx responses are parsed. Other status codes show neither a list nor a
                    // toast, and are closed below.
                    if (response.isSuccessful()) {
                        final String data = response.body().string();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    JSONArray jsonArrayB = null;
                                    // The reply is a JSON array whose first element holds success,
                                    // message and, on success, result1. result1 is a JSON-array
                                    // string of objects, each with Grp_ID and GrpName.
                                    JSONObject jsonObject = new JSONArray(data).getJSONObject(0);
                                    boolean success = jsonObject.getBoolean("success");
                                    String message = jsonObject.getString("message");
                                    // Drops the first three characters and keeps the rest as the
                                    // failure note; a shorter message leaves an empty note.
                                    String strNote = message.substring(Math.min(3, message.length()));
                                    Log.e("AAA", data+" ");
                                    if (success){
                                        jsonArrayB = new JSONArray(jsonObject.getString("result1"));
                                        Log.e("AAA", "01 ");
                                        // New arrays sized to the reply replace the old ones, so a
                                        // reply with zero groups gives empty arrays and an empty
                                        // list.
                                        Grp_ID = new String[jsonArrayB.length()];
                                        Grp_GrpNameID = new String[jsonArrayB.length()];
                                        for (int iDx = 0; iDx < jsonArrayB.length(); iDx++){
                                            Grp_ID[iDx] = new String();
                                            Grp_GrpNameID[iDx] = new String();
                                            JSONObject jsonObjectD;
                                            jsonObjectD = jsonArrayB.getJSONObject(iDx);
                                            Grp_ID[iDx] = jsonObjectD.getString("Grp_ID");
                                            Grp_GrpNameID[iDx] = jsonObjectD.getString("GrpName");
                                        }
                                        // The adapter gets the names array itself; the ids stay in
                                        // Grp_ID for the click handler.
                                        onlineServiceAdapter = new OnlineServiceAdapter(NewsActivity.this, Grp_GrpNameID);
                                        quickLV.setAdapter(onlineServiceAdapter);
                                    } else {
                                        Toast.makeText(NewsActivity.this, strNote, Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e) {
                                    Log.e("AAA", e.toString());
                                    Toast.makeText(NewsActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    NewsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(NewsActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Closing the response in finally releases the connection on every path,
                    // including non-2xx replies and exceptions.
                    response.close();
                    NewsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }
}
