/*
 * Shows the signed-in user's saved news list, loaded from the server one page at a time. onResume
 * resets the page to 1 and calls getNewsList, which posts the locale, account credentials, page
 * number and page size, then parses the reply on the UI thread. A first page builds a fresh list
 * and adapter; later pages are appended to it. The scroll listener installed on success asks for
 * the next page when the list rests at its bottom, guarded by gvflag01 and gvflag02. Tapping a row
 * either offers an external link or opens HtmlActivity.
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

public class MyNewFacActivity extends baseActivity {

    private OkHttpClient client;
    private ListView prodList;
    /**
     * Holds every row loaded since the last page-1 reply. The adapter is built over this same
     * list, so appending rows and calling notifyDataSetChanged updates the view.
     */
    ArrayList<News_M> newsList;
    ImageView imageView2;
    TextView textView;
    NewsAdapter newsAdapter;
    /**
     * 1-based number of the next page to request; set to 1 in onResume and advanced after each
     * reply that reaches the parse step.
     */
    int pageint;
    // true when no page request is in flight
    boolean gvflag01 = true;
    /**
     * Rows requested per page, sent as pagerow; a reply with fewer rows than this marks the last
     * page.
     */
    int PdCount = 10;
    // false once the server returned a page shorter than PdCount
    Boolean gvflag02 = true;
    /**
     * Set by onScroll while the last row is on screen and read when scrolling stops, so a fetch
     * starts only once the list has settled at the bottom.
     */
    Boolean isScrollFoot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        client = new OkHttpClient();
        imageView2 = findViewById(R.id.imageView2);
        imageView2.setOnTouchListener(downtsp);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        textView = findViewById(R.id.textView);
        textView.setText(getText(R.string.str052));

        prodList = findViewById(R.id.ddd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( settings.getBoolean("isLogin", false) ) {
            pageint = 1;
            getNewsList();
        } else
            Toast.makeText(this, R.string.str068, Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds a form POST to getNewsFav.asp and handles the reply asynchronously. OkHttp runs the
     * callbacks off the UI thread, so every view and field update is posted back with
     * runOnUiThread.
     */
    private void getNewsList() {
        client = new OkHttpClient();

        String aspStr = "getNewsFav.asp";

        String url = Tools.mailurl+aspStr;
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Language code: zh with country CN sends cn, any other zh locale such as zh_TW or zh_HK
        // sends tw, and every other language sends en.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")){
                formBuilder.add("lang", "cn");
            } else {
                formBuilder.add("lang", "tw");
            }
        } else {
            formBuilder.add("lang","en");
        }
        // Credentials come from the settings preferences; a missing value is sent as an empty
        // string.
        formBuilder.add("Email", settings.getString("ACCOUNT", ""));
        formBuilder.add("AuthCode", settings.getString("MEMBER_AUTHCODE", ""));
        // page and pagerow let the server slice the list: page 3 with pagerow 10 asks for the
        // third block of ten rows.
        formBuilder.add("page",pageint+"");
        formBuilder.add("pagerow", PdCount+"");

        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        Log.e("123A", url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
                // On a transport failure the in-flight flag is released and pageint is left
                // unchanged, so a later scroll to the bottom asks for the same page again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyNewFacActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        gvflag01 = true;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read on the callback thread; a read error goes to the outer
                    // catch, which only shows a toast.
                    final String data = response.body().string();

                    MyNewFacActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                Log.e("123A", data);
                                JSONArray jsonArrayB = null;
                                // The reply is a JSON array whose first element carries success,
                                // message and, on success, result as a JSON-array string of news
                                // objects.
                                JSONObject jsonObject = new JSONArray(data).getJSONObject(0);
                                boolean success = jsonObject.getBoolean("success");
                                String message = jsonObject.getString("message");
                                // message is split by position: characters 0 and 1 are the status
                                // code, and everything from index 3 on is the note. For example,
                                // "05-Please log in" gives code "05" and note "Please log in".
                                String strNO = message.substring(0, 2);
                                String strNote = message.substring(3);
                                Log.e("123A", "01");
                                if (success){
                                    Log.e("123A", "02");
                                    jsonArrayB = new JSONArray(jsonObject.getString("result"));
                                    // Example: with PdCount 10, a reply of 7 rows clears gvflag02,
                                    // after which the scroll handler sends no more page requests.
                                    if ( jsonArrayB.length() < PdCount )
                                        gvflag02 = false;
                                    // The first page starts the list; later pages are added to it
                                    // in place.
                                    if (pageint == 1) {
                                        newsList = new ArrayList<>();
                                        newsAdapter = new NewsAdapter(MyNewFacActivity.this, newsList);
                                        prodList.setAdapter(newsAdapter);
                                    }
                                    for (int iDx = 0; iDx < jsonArrayB.length(); iDx++){
                                        newsList.add( new News_M( jsonArrayB.getJSONObject(iDx)) );
                                    }
                                    Log.e("123A", "03");
                                    newsAdapter.notifyDataSetChanged();
                                    Log.e("123A", "04");
                                    // The click and scroll listeners are installed again after
                                    // every successful page. They read rows through the adapter
                                    // and the shared fields, so the latest install sees the
                                    // current list.
                                    prodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            News_M news = (News_M) parent.getAdapter().getItem(position);

                                            // A URL longer than four characters counts as an
                                            // external link and is opened with ACTION_VIEW after
                                            // the user confirms. Shorter values, such as an empty
                                            // string, open the article in HtmlActivity with its
                                            // number, read note, title and issue date.
                                            if ( news.getURL().length() > 4) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(MyNewFacActivity.this);
                                                builder.setMessage(getString(R.string.mesage0001))
                                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getURL()));
                                                                startActivity(intent);
                                                            }
                                                        })
                                                        .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                AlertDialog alertR = builder.create();
                                                alertR.show();
                                            }else {
                                                Intent intent = new Intent(MyNewFacActivity.this, HtmlActivity.class);
                                                intent.putExtra("newsNo", news.getNews_no());
                                                intent.putExtra("readNote",news.getReadNote());
                                                intent.putExtra("htmlTitle",news.getNews_Topic());
                                                intent.putExtra("htmlDate",news.getNews_Issue());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    Log.e("123A", "05");
                                    prodList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                            // Example: first visible row 5 plus 6 visible rows
                                            // equals 11 total rows, so the bottom has been
                                            // reached.
                                            if (firstVisibleItem + visibleItemCount == totalItemCount){
                                                isScrollFoot = true;
                                            } else
                                                isScrollFoot = false;

                                        }

                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                            // Only an idle stop at the bottom triggers a load.
                                            // gvflag01 is cleared before the request, so repeated
                                            // idle events do not send duplicate requests for the
                                            // same page.
                                            if (scrollState == SCROLL_STATE_IDLE && isScrollFoot){
                                                if (gvflag01){
                                                    gvflag01 = false;
                                                    if ( gvflag02 ){
                                                        getNewsList();
                                                    }
                                                }
                                            }
                                        }
                                    });

                                } else {
                                    // Status codes 02, 05 and 08 send the user to LoginActivity
                                    // after the note is shown; any other failure code only shows
                                    // the note.
                                    if ( strNO.equals("02") || strNO.equals("05") || strNO.equals("08") ){
                                        Toast.makeText(MyNewFacActivity.this, strNote, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent().setClass(MyNewFacActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }else
                                        Toast.makeText(MyNewFacActivity.this, strNote, Toast.LENGTH_SHORT).show();
                                }
                                // Runs after both a successful page and a server-reported failure:
                                // the in-flight flag is released and pageint moves to the next
                                // page number.
                                gvflag01 = true;
                                pageint = pageint + 1;
                            } catch (Exception e) {
                                // An error while parsing the JSON, splitting the message or
                                // building rows is logged and reported with the same network-error
                                // toast used for transport failures.
                                Log.e("123A", e.toString());
                                Toast.makeText(MyNewFacActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("123A", e.toString());
                    MyNewFacActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyNewFacActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
