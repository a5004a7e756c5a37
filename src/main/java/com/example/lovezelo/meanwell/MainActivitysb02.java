/*
 * Shows one group's news as a list that is fetched page by page over a form POST and grows when
 * the user scrolls to the bottom. onCreate shows the group title, binds the adapter to newsList
 * and requests page 1. Each handled reply is parsed on the UI thread, appends its items to
 * newsList, refreshes the adapter and advances pageint. The flag gvflag01 keeps scroll events from
 * starting a second request while one is pending, and gvflag02 stops paging once a short page
 * arrives. Tapping an item either opens its URL in a browser after a confirm dialog or opens
 * HtmlActivity.
 */
package com.example.lovezelo.meanwell;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.example.lovezelo.meanwell.Adapter.NewsAdapter;
import com.example.lovezelo.meanwell.Model.News_M;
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

public class MainActivitysb02 extends baseActivity {

    /**
     * Replaced by a new instance on every getNewsList call.
     */
    private OkHttpClient client;

    ImageView imageView2;

    /**
     * Static, so the value outlives any one activity instance; it is sent on every page request,
     * and the value "F000006" sends item taps to the browser instead of HtmlActivity.
     */
    public static String Grp_ID  = "";
    /**
     * Read once in onCreate for the title and then reset to empty, so a later instance shows an
     * empty title unless it is set again.
     */
    public static String GrpName = "";
    /**
     * StartDate, EndDate and keywords are sent unchanged as filters with every page.
     */
    public static String StartDate = "";
    public static String EndDate = "";
    public static String keywords = "";

    TextView textView;

    NewsAdapter newsAdapter;
    private ListView prodList;

    ArrayList<News_M> newsList;

    /**
     * True while no request is pending; the scroll handler clears it before loading, and a handled
     * reply or a transport failure sets it back.
     */
    boolean gvflag01 = true;
    /**
     * PdCount is the page size, sent as pagerow and used to spot the last page; pageint is the
     * 1-based page number of the next request.
     */
    int PdCount = 10, pageint;

    /**
     * gvflag02 turns false for good after a page shorter than PdCount; isScrollFoot holds whether
     * the last row was fully visible at the latest onScroll.
     */
    Boolean gvflag02 = true, isScrollFoot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);

        // Toolbar 額外小工具列
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Must be set before getNewsList, which sends it as the page number.
        pageint = 1;

        client = new OkHttpClient();

        imageView2 = (ImageView)findViewById(R.id.imageView2);
        imageView2.setOnTouchListener(downtsp);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textView = (TextView)findViewById(R.id.textView);
        textView.setText(GrpName);
        GrpName = "";

        newsList = new ArrayList<>();

        prodList = (ListView)findViewById(R.id.ddd);

        // The adapter keeps this same list, so adding to newsList and then calling
        // notifyDataSetChanged is how each new page appears.
        newsAdapter = new NewsAdapter(this,newsList);
        prodList.setAdapter(newsAdapter);

        // Click and scroll listeners are attached only after a successful reply, so nothing
        // responds to taps or loads more until page 1 succeeds.
        getNewsList();
    }

    private void getNewsList(){

        client = new OkHttpClient();

        String url = Tools.mailurl + "getNewsHomeList.asp";

        FormBody.Builder formBuilder =  new FormBody.Builder();
        // Picks the lang form value: language zh with country CN sends cn, zh with any other
        // country (for example TW or HK) sends tw, and every other language sends en.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {// 大陸簡中
                formBuilder.add("lang","cn");
            } else {// 其他中文地區 視為繁中
                formBuilder.add("lang","tw");
            }
        } else {// 其他 視為英文
            formBuilder.add("lang","en");
        }



        // Sends an empty string when no ACCOUNT value is stored.
        formBuilder.add("Email", settings.getString("ACCOUNT",""));
        formBuilder.add("Grp_ID", Grp_ID);
        formBuilder.add("StartDate", StartDate);
        formBuilder.add("EndDate", EndDate);
        formBuilder.add("keywords", keywords);
        // Numbers go into the form as text; the second request sends page "2" and pagerow "10".
        formBuilder.add("page", ""+pageint);
        formBuilder.add("pagerow", ""+PdCount);

        FormBody formBody = formBuilder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Log.e("123A", "" + Tools.bodyToString(request));

        Call call = client.newCall(request);
        // The call runs asynchronously, and both callbacks run off the UI thread, so any view or
        // list work is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure shows the network error and lets the next scroll try again.
                Log.e("Bens",e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivitysb02.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        gvflag01 = true;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    // The body is read here on the background thread because string() blocks on
                    // I/O; a failure while reading lands in the catch below.
                    final String responseBody = response.body().string();

                    // 回到 activity 的 UI 執行緒處理結果
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 測試用-顯示回傳值
                                Log.e("123A", responseBody);


                                // 判斷回傳結果
                                JSONArray jsonArray = new JSONArray(responseBody);
                                // Expects a top-level JSON array whose first object holds success,
                                // message and result; a missing key or a non-array body throws and
                                // lands in the inner catch.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                Boolean success = jsonObject.getBoolean("success");
                                String message = jsonObject.getString("message");
                                // The first two characters go to msgno, the third is dropped, and
                                // the rest is what gets shown: a 10-character message yields a
                                // 2-character msgno and a 7-character message, while a message
                                // under 3 characters throws.
                                String msgno = message.substring(0, 2);
                                message = message.substring(3);

                                Log.e("123A", "01");

                                if (success) {

                                    Log.e("123A", "02");

                                    // result is itself a string containing a JSON array, so it is
                                    // parsed a second time.
                                    JSONArray jsonres1 = new JSONArray(jsonObject.getString("result"));
                                    // With PdCount 10, a page of 10 items keeps paging on, while a
                                    // page of 4 (or 0) items ends it.
                                    if (jsonres1.length() < PdCount) {
                                        gvflag02 = false;
                                    }
                                    for (int j = 0; j < jsonres1.length(); j++) {
                                        newsList.add(new News_M(jsonres1.getJSONObject(j)));
                                    }
                                    Log.e("123A", "03");
                                    //更新Adapter
                                    newsAdapter.notifyDataSetChanged();
                                    Log.e("123A", "04");
                                    //點選功能
                                    prodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        // Re-registered after every successful page, replacing the
                                        // previous listener.
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Takes the item from the adapter at the tapped
                                            // position.
                                            News_M mail_m = (News_M) parent.getAdapter().getItem(position);
                                            if(Grp_ID.equals("F000006")){
                                                // 以瀏覽器開啟連結
                                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivitysb02.this);
                                                builder.setMessage(getString(R.string.mesage0001))
                                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // The item's URL goes into an ACTION_VIEW intent,
                                                                // and the system chooses the app that opens it.
                                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mail_m.getURL()));
                                                                startActivity(browserIntent);
                                                            }
                                                        })
                                                        .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                                                            // The negative button only closes the dialog.
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {

                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();

                                            }else {
                                                // 一般
                                                Intent htmlIntent = new Intent(MainActivitysb02.this, HtmlActivity.class);
                                                // HtmlActivity receives the topic, number, issue
                                                // date and read note under these extra keys.
                                                htmlIntent.putExtra("htmlTitle", mail_m.getNews_Topic());
                                                htmlIntent.putExtra("newsNo", mail_m.getNews_no());
                                                htmlIntent.putExtra("htmlDate", mail_m.getNews_Issue());
                                                htmlIntent.putExtra("readNote", mail_m.getReadNote());
                                                startActivity(htmlIntent);
                                            }
                                        }
                                    });

                                    Log.e("123A", "05");
                                    //監聽捲動事件
                                    prodList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        // The last row counts as reached when firstVisibleItem
                                        // plus visibleItemCount equals totalItemCount, e.g. 12 + 8
                                        // == 20; an empty list (0 + 0 == 0) also counts.
                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                            //滑到底代表完全看到最後一個item
                                            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                                isScrollFoot = true;
                                            } else {
                                                isScrollFoot = false;
                                            }
                                        }

                                        // Loads more only when scrolling has stopped at the
                                        // bottom, no request is pending, and the last page has not
                                        // yet come.
                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                            //滾動停止 && 滑到底
                                            if (scrollState == SCROLL_STATE_IDLE) {
                                                if (isScrollFoot) {
                                                    //如果滑到底才更新 避免滾第一個item時也觸發更新
                                                    if (gvflag01) {
                                                        //暫時卡關 更新結束前不會再開新執行序
                                                        gvflag01 = false;
                                                        // When gvflag02 is false, gvflag01 stays false, so
                                                        // later scrolls to the bottom do nothing.
                                                        if (gvflag02) {
                                                            getNewsList();
                                                        }

                                                    }

                                                }

                                            }
                                        }
                                    });

                                } else {
                                    // Shows the server's trimmed message and adds no items, then
                                    // falls through to the same flag reset and page increment as a
                                    // successful page.
                                    Toast.makeText(MainActivitysb02.this, message, Toast.LENGTH_SHORT).show();
                                }

                                //在ListView下每次有新項目加入時該變旗標數值
                                gvflag01 = true;

                                //頁碼 +1
                                pageint++;
                            }catch(Exception ex){
                                // Reached on malformed JSON, missing keys or a message under 3
                                // characters; the list stays as it was.
                                Log.e("123A",ex.toString());
                                Toast.makeText(MainActivitysb02.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                }catch (Exception ex){
                    // Reached when reading the response body fails; the toast is posted to the UI
                    // thread because this catch runs on the background thread.
                    Log.e("123A",ex.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivitysb02.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }
}
