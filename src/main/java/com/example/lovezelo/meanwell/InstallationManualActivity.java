/*
 * Loads the installation-manual catalogue from the server and shows it as a two-column grid;
 * tapping an item opens InstallationManualNextActivity with that item. onCreate attaches the
 * adapter to the empty itemArr list, then GetProductManual posts the device language and parses
 * the JSON reply. The reply is parsed on the UI thread, and the same list is refilled in place. A
 * separate row opens NFCActivity.
 */
package com.example.lovezelo.meanwell;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lovezelo.meanwell.Adapter.InstllationManualAdapter;
import com.example.lovezelo.meanwell.Model.M_ProductManual;
import com.example.lovezelo.meanwell.NFC.NFCActivity;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstallationManualActivity extends baseActivity {

    private LinearLayout nfcLi;

    /**
     * A single client per activity instance; GetProductManual uses it once, from onCreate.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * The adapter is constructed with this exact list object, so the response handler must clear
     * and refill it rather than assign a new list, or the grid would keep showing the old one.
     */
    ArrayList<M_ProductManual> itemArr = new ArrayList<>();
    private RecyclerView installLV;
    private InstllationManualAdapter instllationManualAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installation_manual);

        ImageView Back = findViewById(R.id.imageView2);
        Back.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        installLV = findViewById(R.id.installLV);
        nfcLi = findViewById(R.id.nfcLi);


        // Two columns, vertical scrolling; items fill left to right, row by row.
        installLV.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        instllationManualAdapter = new InstllationManualAdapter(this, itemArr);
        installLV.setAdapter(instllationManualAdapter);

        // Runs after the adapter is attached, so the grid starts empty and fills only when the
        // asynchronous reply arrives.
        GetProductManual();

        nfcLi.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InstallationManualActivity.this, NFCActivity.class));
            }
        });


    }

    /**
     * Opens the detail screen for the grid position index; index must be within itemArr or get
     * throws. The whole M_ProductManual travels in the intent as a Serializable under
     * "installData", which InstallationManualNextActivity reads back.
     */
    public void isSelected(int index) {
        M_ProductManual m_productManual = itemArr.get(index);
        startActivity(new Intent(InstallationManualActivity.this, InstallationManualNextActivity.class).putExtra("installData", m_productManual));

    }

    private void GetProductManual() {
        String url = Tools.mailurl + "GetProductManual.asp";
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Maps the default locale to the server's lang value: zh with country CN gives "cn", any
        // other zh locale (for example zh_HK) gives "tw", and every other language gives "en".
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBuilder.add("lang", "cn");
            } else {
                formBuilder.add("lang", "tw");
            }
        } else {
            formBuilder.add("lang", "en");
        }
        RequestBody formBody = formBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Log.e("123", "" + Tools.bodyToString(request));
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is only logged; no toast is shown and the grid stays empty.
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status takes no branch here, so nothing is shown to the user; the
                    // finally block still closes the response.
                    if (response.isSuccessful()) {
                        // The body is read on the OkHttp callback thread because reading blocks
                        // and can be done only once; only the resulting string is handed to the UI
                        // thread.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Expects a JSON array whose first object carries success,
                                    // message and, on success, a result array of manual entries.
                                    JSONArray array = new JSONArray(responseBody);
                                    JSONObject jsonResult = array.getJSONObject(0);
                                    boolean success = jsonResult.getBoolean("success");
                                    String message = jsonResult.getString("message");
                                    // Splits message at fixed positions: "01 Done" gives status
                                    // "01" and title "Done". A message shorter than three
                                    // characters throws and lands in the catch below.
                                    String messageStatus = message.substring(0, 2);
                                    String mesageTitle = message.substring(3);
                                    Log.e("AAA", responseBody + " ");
                                    if (success) {
                                        // Clearing first means a repeated load replaces the list
                                        // instead of appending duplicates.
                                        itemArr.clear();
                                        JSONArray productArr = jsonResult.getJSONArray("result");
                                        for (int i = 0; i < productArr.length(); i++) {
                                            JSONObject jsonObject = productArr.getJSONObject(i);
                                            itemArr.add(new M_ProductManual(jsonObject));
                                        }
                                        instllationManualAdapter.notifyDataSetChanged();
                                    } else {
                                        // On a server-side failure, the text after the status
                                        // prefix is shown to the user.
                                        Toast.makeText(InstallationManualActivity.this, mesageTitle, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Any parse error, a missing key or a bad message length is
                                    // logged, and a fixed error toast is shown.
                                    Log.e("AAA", e.toString());
                                    Toast.makeText(InstallationManualActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InstallationManualActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Closing in finally releases the connection on both the success and the error
                    // path.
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
