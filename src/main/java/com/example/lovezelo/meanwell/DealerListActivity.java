/*
 * Lists dealer locations that the server's getDLList.asp returns page by page. Requests are
 * filtered by the category, subcategory and model ids from the launching intent, plus the stored
 * account email and a locale-derived language. Each parsed page is appended to dlList, and the
 * list asks for the next page when it comes to rest scrolled to its last row. A "dl" broadcast
 * with isDl true opens the prodView overlay and fills listView2 with the product list of the
 * dealer at the given position. Network work runs on OkHttp's thread, while the paging fields are
 * read and changed only on the UI thread.
 */
package com.example.lovezelo.meanwell;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.Adapter.DlAdapter;
import com.example.lovezelo.meanwell.Adapter.dlDetailAdapter;
import com.example.lovezelo.meanwell.Model.M_dl;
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

// 經銷商據點列表
public class DealerListActivity extends baseActivity {

    private ListView listView;
    private DlAdapter dlAdapter;
    private RelativeLayout prodView;
    private ListView listView2;
    private ImageView imageView12;
    private TextView textView28;


    /**
     * Page size, sent as "pagerow"; a page with fewer rows than this marks the end of the data.
     */
    int PdCount = 10;

    boolean gvflag01 = true;// 允許讀取下一頁
    boolean gvflag02 = true;// 是否還有下一頁
    /**
     * True while the last row is on screen, as computed in onScroll; it is read when scrolling
     * stops.
     */
    boolean isScrollFoot = false;
    /**
     * One-based page number sent as "page"; it advances after every parsed response, whether
     * success is true or false.
     */
    int pageint;

    /**
     * Holds all pages loaded so far; the "pos" from the "dl" broadcast indexes into it.
     */
    ArrayList<M_dl> dlList = new ArrayList<M_dl>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_list);


        IntentFilter filter = new IntentFilter("dl");
        registerReceiver(receiver, filter);

        ImageView back = (ImageView) findViewById(R.id.imageView2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView = (ListView) findViewById(R.id.listView);
        // dlAdapter is still null at this point, so the list shows nothing until the first page
        // arrives and an adapter is created.
        listView.setAdapter(dlAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });

        prodView = (RelativeLayout) findViewById(R.id.prodView);

        imageView12 = (ImageView) findViewById(R.id.imageView12);
        textView28 = (TextView) findViewById(R.id.textView28);
        listView2 = (ListView) findViewById(R.id.listView2);
        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the list behind it.
        prodView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        imageView12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prodView.setVisibility(View.GONE);
            }
        });


        // Paging state starts again from page 1 before the first request.
        pageint = 1;

        gvflag01 = true;// 允許讀取下一頁
        gvflag02 = true;// 是否還有下一頁
        PdCount = 10;
        isScrollFoot = false;

        dlList.clear();

        // A non-cancelable spinner blocks the screen until the finally block of the first response
        // dismisses it.
        progressBar = new ProgressDialog(DealerListActivity.this);
        progressBar.setCancelable(false);
        progressBar
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage("讀取中...");
        progressBar.show();

        getDLList();


    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    public void CallPhone(String nPhone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", nPhone, null));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dl")) {
                if (intent.getBooleanExtra("isDl", false)) {
                    prodView.setVisibility(View.VISIBLE);
                    // pos defaults to 0 when the extra is absent, and it must be a valid index
                    // into dlList.
                    int pos = intent.getIntExtra("pos", 0);
                    listView2.setAdapter(new dlDetailAdapter(DealerListActivity.this
                            , dlList.get(pos).getPDList()));
                }
            }

        }
    };


    private void getDLList() {

        String url;
        url = Tools.mailurl + "getDLList.asp";

        OkHttpClient client = new OkHttpClient();

        FormBody.Builder builder = new FormBody.Builder();

        // Same mapping as elsewhere: zh-CN gives "cn", any other Chinese gives "tw", and
        // everything else gives "en".
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                builder.add("lang", "cn");
            } else {
                builder.add("lang", "tw");
            }
        } else {
            builder.add("lang", "en");
        }


        Intent intent = getIntent();
        String cls_id = intent.getStringExtra("clsId");
        String clsc_id = intent.getStringExtra("clscId");
        String pl_id = intent.getStringExtra("plId");

        builder.add("cls_id", cls_id);// 分類
        builder.add("clsc_id", clsc_id);// 小分類
        builder.add("pl_id", pl_id);// 型號

        // Email is the stored "ACCOUNT" setting, or an empty string when none is saved.
        builder.add("Email", settings.getString("ACCOUNT", ""));
        builder.add("page", "" + pageint);
        builder.add("pagerow", "" + PdCount);


        FormBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Log.e("123", "" + Tools.bodyToString(request));

        // enqueue runs the callback on an OkHttp background thread, so every view or field change
        // below is posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is read as a String on the background thread, before posting,
                        // because it can be consumed only once.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray resultArray = new JSONArray(responseBody);
                                    // The reply must be a JSON array whose first object holds
                                    // success, message and result. The message carries a prefix:
                                    // with "E1:No data", the text after the first three
                                    // characters, "No data", is what gets shown. A message shorter
                                    // than three characters throws, which lands in the catch
                                    // below.
                                    JSONObject resultObject = resultArray.getJSONObject(0);
                                    boolean success = resultObject.getBoolean("success");
                                    String message = resultObject.getString("message");
                                    String st = message.substring(0, 2);
                                    message = message.substring(3);
                                    if (success == true) {
                                        // result holds JSON array text inside a string, so it is
                                        // parsed a second time.
                                        JSONArray result = new JSONArray(resultObject.getString("result"));

                                        // With PdCount 10, a first page of 10 rows keeps gvflag02
                                        // true, while a later page of 4 rows clears it and no
                                        // further requests go out. When the total is an exact
                                        // multiple of 10, one extra request returns 0 rows and
                                        // ends the paging.
                                        if (result.length() < PdCount) {
                                            gvflag02 = false;
                                        }

                                        for (int i = 0; i < result.length(); i++) {
                                            dlList.add(new M_dl(result.getJSONObject(i)));
                                        }

                                        // The adapter is set with the first page over the
                                        // accumulated dlList; later pages only notify it, so the
                                        // list keeps its place. The scroll listener is attached
                                        // again.
                                        if (dlAdapter == null) {
                                            dlAdapter = new DlAdapter(DealerListActivity.this, dlList);
                                            listView.setAdapter(dlAdapter);
                                        } else {
                                            dlAdapter.notifyDataSetChanged();
                                        }


                                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                            @Override
                                            public void onScroll(AbsListView view, int scrollFirstItem,
                                                                 int visibleCount, int totalCount) {
                                                // For example, first visible item 5, 6 items visible
                                                // and 11 in total gives 5 + 6 = 11, so the bottom
                                                // has been reached.
                                                if (scrollFirstItem + visibleCount == totalCount) {
                                                    isScrollFoot = true;
                                                } else {
                                                    isScrollFoot = false;
                                                }
                                            }

                                            @Override
                                            public void onScrollStateChanged(AbsListView view, int state) {

                                                // 當不滾動時
                                                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                                                    // gvflag01 is cleared before the request so that
                                                    // repeated idle events cannot fire duplicate loads.
                                                    // When no pages remain it stays false, and further
                                                    // scrolling requests nothing.
                                                    if (isScrollFoot && gvflag01) {
                                                        gvflag01 = false;
                                                        if (gvflag02) {
                                                            getDLList();
                                                        }
                                                    }

                                                }
                                            }

                                        });


                                    } else {
                                        Toast.makeText(DealerListActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }

                                    // Reached on both the success and the failure branch, so the
                                    // page number moves on even when the server reports an error.
                                    gvflag01 = true;// 允許讀取下一頁
                                    pageint++;

                                } catch (Exception ex) {
                                    Log.e("456", ex.toString());
                                    Toast.makeText(DealerListActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                    // pageint is not incremented here, so the next scroll to the
                                    // bottom asks for the same page again.
                                    gvflag01 = true;// 允許重新讀取此頁
                                }

                            }
                        });

                    }
                } catch (Exception ex) {
                    // Covers errors raised on the background thread, such as reading the body; the
                    // toast itself has to be posted to the UI thread.
                    Log.e("123", ex.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DealerListActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Dismissing in finally also closes the dialog when the HTTP status is not
                    // successful, because that path posts nothing else. The response is closed
                    // here too.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.dismiss();
                        }
                    });
                }
            }
        });
    }
}
