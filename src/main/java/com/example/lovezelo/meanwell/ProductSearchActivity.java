/*
 * Shows product kinds fetched from the server as three tabs over a two-column grid of their
 * sub-items, and offers a search overlay that passes a typed model to PdSearchActivity. onCreate
 * wires the views and listeners, then calls getPdFkind. getPdFkind posts the device language to
 * the server and, back on the UI thread, fills pdfKindList, labels the three tabs and installs a
 * new adapter for the first kind. The tab listeners read pdfKindList by index and set pdfTitle.
 * isSelected, when called with an item's title and id, joins pdfTitle and that title into the
 * breadcrumb sent to ProductListActivity.
 */
package com.example.lovezelo.meanwell;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lovezelo.meanwell.Adapter.PdfKindAdapter;
import com.example.lovezelo.meanwell.Model.M_PdFkind;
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

public class ProductSearchActivity extends baseActivity {

    /**
     * Created in onCreate so tab clicks always have an adapter to update; the success path of
     * getPdFkind replaces it with a new instance, and later tab clicks update that one.
     */
    private PdfKindAdapter pdfKindAdapter;
    private RecyclerView listView;
    private RelativeLayout searchBg;
    private EditText searchEd;
    private Button button30,button31,button32,cancelBtn,searchBtn;
    private ImageView searchImg;
    /**
     * Starts empty so that tab clicks before the response skip updateData; on success it is
     * replaced with a new list rather than cleared.
     */
    private ArrayList<M_PdFkind> pdfKindList = new ArrayList<>();
    /**
     * Title of the kind whose items the grid shows; it stays empty until the kinds load, so
     * isSelected would then send ">" followed by the item title.
     */
    private String pdfTitle="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchImg = findViewById(R.id.imageView15);
        button30 = findViewById(R.id.button30);
        button31 = findViewById(R.id.button31);
        button32 = findViewById(R.id.button32);
        listView = findViewById(R.id.listView);
        searchBg = findViewById(R.id.searchBg);
        searchEd = findViewById(R.id.searchEd);
        cancelBtn = findViewById(R.id.cancelBtn);
        searchBtn = findViewById(R.id.searchBtn);
        // A true INTENT_SPEC extra opens the screen with the search overlay already showing; a
        // missing extra defaults to false and hides it.
        if (getIntent().getBooleanExtra("INTENT_SPEC", false)){
            searchBg.setVisibility(View.VISIBLE);
        }else{
            searchBg.setVisibility(View.GONE);
        }

        // Clears all three tab highlights, then marks the first tab, matching the first kind that
        // getPdFkind shows once it loads.
        buttonStatus();
        button30.setBackground(getResources().getDrawable(R.drawable.sa07_on));

        // Each tab reads a fixed index of pdfKindList (30 to 0, 31 to 1, 32 to 2) and keeps
        // pdfTitle in step so isSelected builds the right breadcrumb. Before the kinds have
        // loaded, a tab only changes its look.
        button30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonStatus();
                button30.setBackground(getResources().getDrawable(R.drawable.sa07_on));
                if (pdfKindList.size() > 0) {
                    pdfKindAdapter.updateData(pdfKindList.get(0).getPDList());
                    pdfTitle = pdfKindList.get(0).getPdf_title();
                }
            }
        });

        button31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonStatus();
                button31.setBackground(getResources().getDrawable(R.drawable.sa07_on));
                if (pdfKindList.size() > 1) {
                    pdfKindAdapter.updateData(pdfKindList.get(1).getPDList());
                    pdfTitle = pdfKindList.get(1).getPdf_title();
                }
            }
        });

        button32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonStatus();
                button32.setBackground(getResources().getDrawable(R.drawable.sa07_on));
                if (pdfKindList.size() > 2) {
                    pdfKindAdapter.updateData(pdfKindList.get(2).getPDList());
                    pdfTitle = pdfKindList.get(2).getPdf_title();
                }
            }
        });

        // Two columns laid out vertically, not reversed.
        listView.setLayoutManager(new GridLayoutManager(this, 2,RecyclerView.VERTICAL, false));
        // The grid's real contents come from the adapter that getPdFkind installs on success.
        pdfKindAdapter = new PdfKindAdapter(this);

        listView.setAdapter(pdfKindAdapter);

        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBg.setVisibility(View.VISIBLE);

            }
        });

        // Swallows taps on the search overlay so they don't reach the views behind it
        searchBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBg.setVisibility(View.GONE);
                searchEd.setText("");
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; input made only of spaces still starts
                // the search.
                String model = searchEd.getText().toString();
                if (model.equals("")){
                    Toast.makeText(ProductSearchActivity.this,"請輸入MODEL", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed text goes unchanged to PdSearchActivity under the "pd_model" key.
                startActivity(new Intent().setClass(ProductSearchActivity.this,PdSearchActivity.class)
                                                            .putExtra("pd_model",model));
                // The overlay is hidden and cleared after the launch, so returning to this screen
                // shows the tabs with an empty search field.
                searchBg.setVisibility(View.GONE);
                searchEd.setText("");
            }
        });
        getPdFkind();
    }

    /**
     * Builds the breadcrumb as pdfTitle + ">" + title; for example, a pdfTitle of "A" and a title
     * of "B" give "A>B". pds_id is passed on unchanged.
     */
    public void isSelected(String title,String pds_id) {
        Intent intent = new Intent()
                .setClass(this, ProductListActivity.class);
        intent.putExtra("titleName",pdfTitle+">"+title);
        intent.putExtra("pds_id",pds_id);
        startActivity(intent);
    }

    /**
     * Asynchronous: it returns at once, and the list, tab labels and adapter change later on the
     * UI thread.
     */
    private void getPdFkind(){
        String url = Tools.mailurl+"getPdFkind.asp";
        OkHttpClient client = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        // Only zh-CN sends "cn"; any other Chinese locale, such as zh-TW, sends "tw"; every other
        // language sends "en".
        if (Locale.getDefault().getLanguage().equals("zh")){
            if (Locale.getDefault().getCountry().equals("CN")){
                builder.add("lang", "cn");
            }else{
                builder.add("lang", "tw");
            }
        }else{
            builder.add("lang", "en");
        }
        final FormBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Log.e("123","" + Tools.bodyToString(request));
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Toma",e.toString());

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                try {
                    // On a non-success HTTP status the body is not read and nothing is shown to
                    // the user.
                    if (response.isSuccessful()){
                        // The body is read on OkHttp's background thread; parsing and every view
                        // change are posted to the UI thread.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Expects a JSON array whose first object carries success,
                                    // message and, on success, result1.
                                    JSONObject jsonObject = (new JSONArray(responseBody)).getJSONObject(0);
                                    boolean success = jsonObject.getBoolean("success");
                                    String message = jsonObject.getString("message");
                                    // The message is split as a two-character code, one separator
                                    // character, then the text; for example, "01:Done" gives the
                                    // code "01" and the text "Done".
                                    String responseCode = message.substring(0,2);
                                    String returnMessage = message.substring(3);
                                    Log.e("AAA",responseBody+" ");

                                    if (success){
                                        // result1 is read as a string and then parsed a second
                                        // time into an array.
                                        JSONArray result1 = new JSONArray(jsonObject.getString("result1"));
                                        pdfKindList = new ArrayList<>();
                                        for (int i =0; i< result1.length(); i++){
                                            pdfKindList.add(new M_PdFkind(result1.getJSONObject(i)));
                                        }
                                        // Expects at least three kinds; with fewer, get throws and
                                        // the catch below shows the error toast.
                                        button30.setText(pdfKindList.get(0).getPdf_title());
                                        button31.setText(pdfKindList.get(1).getPdf_title());
                                        button32.setText(pdfKindList.get(2).getPdf_title());

                                        // The new adapter starts with the first kind's items, and
                                        // pdfTitle is set to the same kind so breadcrumbs match
                                        // the first tab.
                                        pdfKindAdapter = new PdfKindAdapter(ProductSearchActivity.this,pdfKindList.get(0).getPDList());
                                        listView.setAdapter(pdfKindAdapter);
                                        pdfTitle = pdfKindList.get(0).getPdf_title();

                                    }else{
                                        Toast.makeText(ProductSearchActivity.this,returnMessage,Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    // Any JSON or parsing error lands here, and the user sees the
                                    // error toast.
                                    Log.e("AAA",e.toString());
                                    Toast.makeText(ProductSearchActivity.this,"國家網路錯誤",Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches exceptions from reading the body on the background thread and posts
                    // the error toast to the UI thread.
                    Log.e("123",e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ProductSearchActivity.this,"國家網路錯誤",Toast.LENGTH_SHORT).show();
                        }
                    });

                }finally {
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
     * Sets all three tabs to the plain background; each caller then sets the highlight on the one
     * tab it selects.
     */
    private void buttonStatus(){
        button30.setBackground(getResources().getDrawable(R.drawable.sa07));
        button31.setBackground(getResources().getDrawable(R.drawable.sa07));
        button32.setBackground(getResources().getDrawable(R.drawable.sa07));

    }
}
