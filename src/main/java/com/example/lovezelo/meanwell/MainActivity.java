/*
 * Runs the app's home screen: a toolbar, a full-width navigation drawer whose header buttons open
 * other screens or, after a confirmation dialog, locale-specific web pages, and a news list loaded
 * page by page from the server with OkHttp. onCreate builds the drawer, shows the terms dialog
 * through provision until it is accepted, and requests page 1 through getNews. Each successful
 * getNews reply rebuilds the list adapter and installs a scroll listener that asks for the next
 * page when the list comes to rest at its end. pageint, gvflag01 and gvflag02 are shared by the
 * network callbacks, the scroll listener and the refresh handler, and every write to them happens
 * on the UI thread. onResume runs the version check in getsys and, when the launching Intent
 * carries a news-detail message, opens that news item.
 */
package com.example.lovezelo.meanwell;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.lovezelo.meanwell.Adapter.NewsAdapter;
import com.example.lovezelo.meanwell.Model.News_M;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings field used throughout for isLogin, ACCOUNT, the terms flag and the APPupdate date
 * is not declared here; it comes from baseActivity.
 */
public class MainActivity extends baseActivity{
    private ListView prodList;
    private DrawerLayout drawer;
    /**
     * Holds the terms dialog built in provision, and stays null when the terms were already
     * accepted. onKeyDown reads it to swallow key presses while that dialog is showing.
     */
    private AlertDialog logout_dialog;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Next page number to request. It starts at 1, is reset to 1 by pull-to-refresh, and goes up
     * by one after each reply that parses. Page 1 is the only page that clears the list before
     * adding rows.
     */
    int pageint;
    /**
     * True while no page request is in flight, and used together with PdCount (15 rows per page)
     * and gvflag02 (more pages may exist). The scroll listener clears it before calling getNews,
     * and the response handlers set it back to true.
     */
    boolean gvflag01=true;
    //旗標
    int PdCount=15;
    //每頁筆數
    Boolean gvflag02=true;
    //停止在底部載入資料

    Boolean isScrollFoot = false;

    /**
     * The news shown, page after page.
     */
    ArrayList<News_M> list = new ArrayList<News_M>();

    /**
     * One OkHttpClient is shared by getNews and getsys. It is created in onCreate before the first
     * getNews call, and onResume's getsys runs after onCreate.
     */
    private OkHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs before the rest of the layout setup. Its dialog is non-cancelable, so on a first
        // run it sits over the home screen while the first page loads behind it.
        provision();

        // setStatusBarColor needs API 21 or later. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setScrimColor(Color.TRANSPARENT);//設定遮罩顏色透明
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        View headerView = navigationView.inflateHeaderView(R.layout.activity_main_drawer); //取得 header 區域的 View

        DisplayMetrics dm = getResources().getDisplayMetrics();//取得手機螢幕寬度
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        // widthPixels*2/2 equals widthPixels, for example 1080*2/2 = 1080, so the drawer slides
        // out across the full screen width.
        params.width = dm.widthPixels *2/2;// 調整側邊選單滑出距離
        navigationView.setLayoutParams(params);

        int actionBarHeight=0;
        //取得actionbar高度
        TypedArray tv = getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        // Reads the theme's actionBarSize as a pixel dimension, defaulting to 0 if the attribute
        // is missing. recycle must follow the read because it returns the TypedArray to the system
        // for reuse.
        actionBarHeight = (int) tv.getDimension(0,0);
        tv.recycle();

        LinearLayout menuLL = headerView.findViewById(R.id.menuLL);
        ViewGroup.LayoutParams params1 =  menuLL.getLayoutParams();
        // Gives the header the screen height minus the action bar height, for example 1920 - 168 =
        // 1752 px. The LayoutParams object taken from menuLL is changed and then set on
        // headerView, so the same instance is used by both views.
        params1.height = dm.heightPixels - actionBarHeight;
        headerView.setLayoutParams(params1);

        //設定toolbar左側按鈕監聽器
        ImageView navImageView = (ImageView) findViewById(R.id.navLeft);
        // The toolbar's left icon toggles the drawer, so tapping it while the drawer is open
        // closes it.
        navImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideMenu();
            }
        });

        //管理產品資料參數
        pageint=1;
        client = new OkHttpClient();
        prodList = (ListView) findViewById(R.id.prodList);

        // Loads page 1 once at start-up. pageint must already be 1 and client already created at
        // this point.
        getNews();

        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh arrives on the main thread, so this Handler posts there, and the reset
                // and getNews run on the UI thread like the other writers of these fields.
                // setRefreshing(false) runs right after the request is enqueued, not when the
                // reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull-to-refresh starts again from page 1, with more pages to come.
                        pageint = 1;
                        gvflag02 = true;
                        getNews();
                        swipe_refresh.setRefreshing(false); // reset the SwipeRefreshLayout (stop the loading spinner)
                    }
                }, 2000);
            }
        });

        //功能鈕監聽器
        LinearLayout quickSearchBtn = headerView.findViewById(R.id.quickSearchBtn);
        // Each of these header buttons is only reachable while the drawer is open, so the
        // SlideMenu call closes it before the target screen starts.
        quickSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenu();
                startActivity(new Intent(MainActivity.this, QuickSearchActivity.class));
            }
        });
        LinearLayout specBtn = headerView.findViewById(R.id.specBtn);
        specBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenu();
                // specBtn and styleSearchBtn open the same search screen, told apart only by the
                // INTENT_SPEC extra: true here, false for styleSearchBtn.
                startActivity(new Intent(MainActivity.this, ProductSearchActivity.class)
                        .putExtra("INTENT_SPEC", true));
            }
        });
        LinearLayout installBtn = headerView.findViewById(R.id.installBtn);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenu();
                startActivity(new Intent(MainActivity.this, InstallationManualActivity.class));
            }
        });
        LinearLayout styleSearchBtn = headerView.findViewById(R.id.styleSearchBtn);
        styleSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenu();
                startActivity(new Intent(MainActivity.this, ProductSearchActivity.class)
                        .putExtra("INTENT_SPEC", false));
            }
        });
        LinearLayout newsBtn = headerView.findViewById(R.id.newsBtn);
        newsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenu();
                startActivity(new Intent(MainActivity.this, NewsActivity.class));
            }
        });
        LinearLayout videoBtn = headerView.findViewById(R.id.videoBtn);
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most other header buttons, this one and powerSolveBtn skip SlideMenu, so
                // the drawer stays open behind the confirmation dialog.
                AlertDialog.Builder mydialog = new AlertDialog.Builder(MainActivity.this);
                mydialog.setMessage(getString(R.string.mesage0001))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The address is chosen by the device locale. Language zh with
                                // country CN, any other zh country, and every other language each
                                // get their own video channel page.
                                if (Locale.getDefault().getLanguage().equals("zh")) {
                                    if (Locale.getDefault().getCountry().equals("CN")) {// 中國地區連到youku
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://www.youku.com/profile/index/?uid=YOUKU_UID"));
                                        startActivity(intent);
                                    } else {// 繁體字版
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID_ZH/playlists"));
                                        startActivity(intent);
                                    }
                                } else {// 英文版顯示youtube播放清單
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID_EN/playlists"));
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                AlertDialog mydialog1 = mydialog.create();
                mydialog1.show();
            }
        });
        LinearLayout onlineServiceBtn = headerView.findViewById(R.id.onlineServiceBtn);
        onlineServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenu();
                startActivity(new Intent(MainActivity.this, OnlineServiceActivity.class));
            }
        });
        LinearLayout memberBtn = (LinearLayout) headerView.findViewById(R.id.memberCenterBtn);
        memberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenu();
                // Login state decides the destination. When isLogin is absent or false, the login
                // screen opens; otherwise the member screen opens.
                if(settings.getBoolean("isLogin", false)==false){
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                else{
                    startActivity(new Intent(MainActivity.this, MemberActivity.class));
                }
            }
        });
        LinearLayout settingBtn = (LinearLayout) headerView.findViewById(R.id.settingsBtn);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenu();
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        LinearLayout powerSolveBtn = (LinearLayout) headerView.findViewById(R.id.powerSolveBtn);
        powerSolveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same confirm-then-open pattern and the same three-way locale split as
                // videoBtn, here pointing at three web addresses.
                AlertDialog.Builder mydialog = new AlertDialog.Builder(MainActivity.this);
                mydialog.setMessage(getString(R.string.mesage0001))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Locale.getDefault().getLanguage().equals("zh")) {
                                    if (Locale.getDefault().getCountry().equals("CN")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("http://expo.vendor-cn.example"));
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://expo.vendor-tw.example"));
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://expo.vendor.example"));
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                AlertDialog mydialog1 = mydialog.create();
                mydialog1.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies to every key, not only Back. While the terms dialog is showing, the key is
        // reported as unhandled and the super call is skipped.
        if (logout_dialog != null && logout_dialog.isShowing()) {// 加上判斷, 如果再有dialog顯示就不back
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Closes all drawers if the start drawer is open, otherwise opens the left one.
     * GravityCompat.START and Gravity.LEFT name the same edge in left-to-right layouts.
     */
    private void SlideMenu(){
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        }else {
            drawer.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Builds the terms message with two tappable ranges, opening the privacy and terms screens. It
     * shows the message as a blocking dialog until the user accepts once, and acceptance is stored
     * as isFirstProvision3 = true.
     */
    private void provision() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//隱私權聲明
                Intent intent = new Intent(MainActivity.this, Activity_Provision.class);
                startActivity(intent);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//使用條款
                Intent intent = new Intent(MainActivity.this, Activity_UseTerm.class);
                startActivity(intent);
            }
        };
        String text = getResources().getString(R.string.str097);
        SpannableString spannableString = new SpannableString(text);
        if (Locale.getDefault().getLanguage().equals("zh")) {
            // The offsets are character indexes into the str097 text for the current locale, with
            // the end excluded: 3..8 covers five characters and 9..13 covers four. setSpan throws
            // if an end passes the string's length, so the offsets must follow any change to that
            // text.
            spannableString.setSpan(clickableSpan, 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // 設置兩個ClickableSpan（ k start, end->click有效字數）
            spannableString.setSpan(clickableSpan2, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // 設置兩個ClickableSpan（ k start, end->click有效字數）
        } else {
            // For non-zh locales, 12..26 marks 14 characters and 31..47 marks 16, in the same
            // resource.
            spannableString.setSpan(clickableSpan, 12, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // 設置兩個ClickableSpan（ k start, end->click有效字數）
            spannableString.setSpan(clickableSpan2, 31, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // 設置兩個ClickableSpan（ k start, end->click有效字數）
        }
        // Because the check defaults to false, the dialog appears on each creation of this
        // activity until the positive button stores true.
        if (!settings.getBoolean("isFirstProvision3", false)) {    //顯示公告
            settings.edit().putBoolean("isFirstProvision3", false).apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(spannableString)
                    .setPositiveButton(getResources().getString(R.string.str096), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            settings.edit().putBoolean("isFirstProvision3", true).apply();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.str095), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining ends the whole process with exit code 0, rather than only
                            // finishing this activity.
                            System.exit(0);
                        }
                    });
            // Non-cancelable, so Back and taps outside the dialog cannot dismiss it. Only the two
            // buttons close it.
            builder.setCancelable(false);
            logout_dialog = builder.create();
            logout_dialog.show();
            // The framework's message TextView can be looked up only after show() has created the
            // dialog's views. LinkMovementMethod is what makes the ClickableSpans respond to taps.
            TextView messageTxt = (TextView) logout_dialog.findViewById(android.R.id.message);
            messageTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    /**
     * Posts one page request carrying lang, the account Email, the page number and the page size.
     * On success it replaces or extends list, rebuilds the adapter, stretches the ListView to fit
     * every row, and wires the click and scroll listeners. OkHttp calls back on a worker thread,
     * so every view and field update is posted with runOnUiThread.
     */
    private void getNews() {
        String url1 = Tools.mailurl +"getNewsHomeList.asp";

        final FormBody.Builder formbody = new FormBody.Builder();
        // lang is cn for zh-CN, tw for any other zh country, and en for every other language.
        if(Locale.getDefault().getLanguage().equals("zh")){
            if(Locale.getDefault().getCountry().equals("CN")){
                formbody.add("lang", "cn");
            }else{
                formbody.add("lang", "tw");
            }
        }else{
            formbody.add("lang", "en");
        }
        // Email is sent empty when no ACCOUNT is stored.
        formbody.add("Email", settings.getString("ACCOUNT", ""));
        // With pageint 3 and PdCount 15, the form carries page=3 and pagerow=15.
        formbody.add("page",""+pageint);
        formbody.add("pagerow",""+PdCount);

        FormBody mbody = formbody.build();
        Request request1 = new Request.Builder()
                .url(url1)
                .post(mbody)
                .build();
        Log.e("123",""+ Tools.bodyToString(request1));

        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gvflag01 = true;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx response is closed with no message to the user, and loading is
                    // allowed again.
                    if (response.isSuccessful()) {
                        // body().string() reads and closes the body on the worker thread. Only the
                        // resulting String is handed to the UI thread.
                        final String valueResult = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The reply must be a JSON array whose first object has
                                    // success, message and result. result is itself a JSON-array
                                    // string that is parsed again below.
                                    JSONArray jsonArray2 = new JSONArray(valueResult);
                                    JSONObject jsonObj2 = (JSONObject) jsonArray2.get(0);
                                    boolean bool = jsonObj2.getBoolean("success");
                                    String sss = jsonObj2.getString("message");
                                    // message is taken as a two-character prefix, one separator
                                    // character, then the text. For "E1:No data", sn is "E1" and
                                    // message is "No data". A value shorter than three characters
                                    // throws here and lands in the catch below.
                                    String sn = sss.substring(0, 2);
                                    final String message = sss.substring(3);
                                    Log.e("AAA",valueResult+ " ");
                                    if (bool) {
                                        JSONArray array = new JSONArray(jsonObj2.getString("result"));
                                        // Fewer rows than the page size marks the last page. With
                                        // PdCount 15, a reply of 9 rows sets gvflag02 false and
                                        // scrolling stops requesting. A reply of exactly 15 rows
                                        // still allows one more request, which may come back
                                        // empty.
                                        if(array.length()<PdCount){
                                            gvflag02=false;
                                        }
                                        // The first page starts the list again; later pages are
                                        // added below it.
                                        if(pageint==1){
                                            list.clear();
                                        }
                                        for(int i=0;i<array.length();i++){
                                            list.add(new News_M(array.getJSONObject(i)));
                                        }
                                        // A fresh NewsAdapter is set over the shared list on every
                                        // reply. The ListView is then sized to all rows plus 60
                                        // dp, as measured by setListViewHeightBasedOnChildren.
                                        NewsAdapter gridviewAdapter= new NewsAdapter(MainActivity.this, list);
                                        prodList.setAdapter(gridviewAdapter);
                                        setListViewHeightBasedOnChildren(prodList,dpToPx(60));
                                        prodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // A getURL longer than four characters opens that
                                                // link after confirmation. Anything shorter,
                                                // including empty, opens HtmlActivity with the news
                                                // number, read note, topic and issue date.
                                                News_M msgs=(News_M)parent.getAdapter().getItem(position);
                                                if(msgs.getURL().length()>4 ){
                                                    AlertDialog.Builder mydialog= new AlertDialog.Builder(MainActivity.this);
                                                    mydialog.setMessage(getString(R.string.mesage0001))
                                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msgs.getURL()));
                                                                    startActivity(intent);
                                                                }
                                                            })
                                                            .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    // User cancelled the dialog
                                                                }
                                                            });
                                                    AlertDialog mydialog1= mydialog.create();
                                                    mydialog1.show();
                                                }else{
                                                    Intent intent = new Intent(MainActivity.this, HtmlActivity.class);
                                                    intent.putExtra("newsNo", msgs.getNews_no());
                                                    intent.putExtra("readNote", msgs.getReadNote());
                                                    intent.putExtra("htmlTitle", msgs.getNews_Topic());
                                                    intent.putExtra("htmlDate", msgs.getNews_Issue());
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                        prodList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                            @Override
                                            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                                                // The arguments are first visible index, visible
                                                // count and total count. With rows 10 to 14 visible
                                                // out of 15, 10+5 == 15 marks the list's end.
                                                if(i+i1==i2){
                                                    isScrollFoot=true;
                                                }else{
                                                    isScrollFoot=false;
                                                }
                                            }
                                            @Override
                                            public void onScrollStateChanged(AbsListView absListView, int i) {
                                                // 確定為底部和沒有載入狀態，這樣在下載時就不會一直觸發請求
                                                if (i == SCROLL_STATE_IDLE && isScrollFoot) {
                                                    // gvflag01 blocks a second request while one is
                                                    // pending. It is also cleared when gvflag02 is
                                                    // false; no request goes out then, and it stays
                                                    // false until a later reply, such as one started by
                                                    // pull-to-refresh, sets it back.
                                                    if(gvflag01) {
                                                        gvflag01=false;
                                                        if(gvflag02)getNews();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs after both success=true and success=false replies, so
                                    // pageint advances in either case.
                                    gvflag01 = true;
                                    pageint++;
                                } catch (Exception e) {
                                    Log.e("456",e.toString());
                                    Toast.makeText(MainActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // The body is not read on this path, so closing the response releases its
                        // connection.
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gvflag01 = true;
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123",e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                            gvflag01 = true;
                        }
                    });
                } finally {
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
     * Asks the server for the published app version and shows updateAppDialog on the UI thread
     * when that version is newer than the installed versionName. Every successful HTTP reply also
     * records today's date under APPupdate, and failures are dropped without effect.
     */
    void getsys(){
        String url =Tools.mailurl+"app_sys.asp";

        final FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("os", "Android");
        formbody.add("AppName", "PowerApp");
        formbody.add("Storeid", "S99999");

        FormBody mbody = formbody.build();
        Request requse = new  Request.Builder()
                .url(url)
                .post(mbody)
                .build();

        client.newCall(requse).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if(response.isSuccessful()){
                        final String valueResult=response.body().string();
                        try{
                            JSONArray jsonArray=new JSONArray(valueResult);
                            JSONObject jsonObj=(JSONObject)jsonArray.get(0);
                            boolean bool=jsonObj.getBoolean("success");
                            {
                                if (bool){
                                    String version="";
                                    try {
                                        // If the package lookup fails, version stays empty, and
                                        // the split and parse below throw into the inner catch.
                                        version=getPackageManager().getPackageInfo(getPackageName(),0).versionName;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    String version1=jsonObj.getString("AppVersion");
                                    // Both version strings need at least three dot-separated
                                    // numeric parts. Otherwise parsing throws, the comparison is
                                    // skipped, and the date is still saved.
                                    String[] ver = version1.split("\\.");
                                    int iver01=Integer.parseInt(ver[0]);
                                    int iver02=Integer.parseInt(ver[1]);
                                    int iver03=Integer.parseInt(ver[2]);
                                    String[] vera=version.split("\\.");
                                    int iver04=Integer.parseInt(vera[0]);
                                    int iver05=Integer.parseInt(vera[1]);
                                    int iver06=Integer.parseInt(vera[2]);

                                    // Equal strings skip the comparison. Otherwise parts are
                                    // compared major, then minor, then patch: installed 1.2.3
                                    // against server 1.3.0 shows the dialog at the minor step,
                                    // while an installed version ahead at the first differing part
                                    // shows nothing.
                                    if(!version1.equals(version)){
                                        if(iver01<iver04){

                                        }else if(iver01== iver04){
                                            if(iver02<iver05){

                                            }else if(iver02== iver05){
                                                if(iver03<iver06){

                                                }else if(iver03== iver06){

                                                }else if(iver03> iver06){
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {updateAppDialog();}
                                                    });
                                                }
                                            }else if(iver02> iver05){
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {updateAppDialog();
                                                    }
                                                });
                                            }
                                        }else if(iver01> iver04){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {updateAppDialog();  }
                                            });
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){

                        }
                        // The date is formatted as year/month/day with slashes. commit() writes
                        // synchronously, and this code runs on the OkHttp worker thread, not the
                        // UI thread.
                        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy/MM/dd");
                        String  datatime=simpleDateFormat.format(new Date());
                        settings .edit().putString("APPupdate",datatime).commit();
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * 詢問是否要更新
     */
    private void updateAppDialog() {
        // Uses the framework android.app.AlertDialog, not the AndroidX one used elsewhere. It has
        // only a neutral button and cannot be cancelled, so tapping that button, which opens the
        // store page, is the only way to close it.
        android.app.AlertDialog.Builder mydialog = new android.app.AlertDialog.Builder(MainActivity.this);
        mydialog.setTitle(getString(R.string.str110));
        mydialog.setMessage(getString(R.string.str111));

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "";
                // zh-CN users get a separate app-store page. Every other locale gets the Play
                // Store listing built from this package name.
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    if (Locale.getDefault().getCountry().equals("CN")) {// 中國版連到baidu
                        url = "https://shouji.baidu.com/software/APP_ID.html";
                    } else {// 台灣版
                        url = "http://play.google.com/store/apps/details?id=" + getPackageName();
                    }
                } else {// 美國版
                    url = "http://play.google.com/store/apps/details?id=" + getPackageName();
                }
                Intent actionIntent = new Intent(Intent.ACTION_VIEW);
                actionIntent.setData(Uri.parse(url));
                startActivity(actionIntent);
            }
        };
        mydialog.setNeutralButton(getString(R.string.confirm), listener);
        mydialog.setCancelable(false);
        android.app.AlertDialog mydialog1 = mydialog.create();
        mydialog1.show();
    }

    //動態調整listview高度的靜態方法
    public static void setListViewHeightBasedOnChildren(ListView listView,float hint) {
        // 獲取ListView對應的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the ListView keeps its current height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Builds an UNSPECIFIED MeasureSpec around the ListView's current width. Before the first
        // layout getWidth is 0, so the spec then carries size 0.
        int width=View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem=null;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回數據項的數目
            // The previous row view is passed back as convertView, so an adapter that reuses views
            // measures every row with one view.
            listItem = listAdapter.getView(i, listItem, listView);
            if(i==0){
                // Row views may come back without LayoutParams. The first one gets WRAP_CONTENT
                // height, and later rows keep it when the adapter returns the same view.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A height spec of 0 means UNSPECIFIED with size 0, so each row reports its full
            // natural height.
            listItem.measure( width,0);  // 計算子項View 的寬高
            totalHeight += listItem.getMeasuredHeight();  // 統計所有子項的總高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the rows plus the dividers between them plus the hint. For example, 15
        // rows of 200 px, 2 px dividers and 60 dp at density 2.75 give 3000 + 28 + 165 = 3193 px.
        // With zero rows, the divider term subtracts one divider height.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+
                Math.round(hint);
        listView.setLayoutParams(params);
    }
    private float dpToPx(int dp){
        // Scales by the display density: 60 dp at density 3.0 is 180 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // getsys runs on every resume, so the version check and the APPupdate write happen each
        // time this screen comes back.
        getsys();
        //取得Extras內容
        Bundle extras = getIntent().getExtras();
        // Extras come from the Intent that started or last set this activity. Only the msg entry
        // is used.
        if (extras != null) {
            Log.e("123aa","有無來");

            try{
                String msg =extras.getString("msg");
                Log.e("123ada",msg );
                // When msg is absent, getString returns null and equals throws into the catch
                // below. The clear and removeExtra calls are then skipped.
                if(!msg.equals("")){

                    if(msg.contains("getNewsDetail.asp")){
                        Log.e("123ada","01" );
                        Intent intent=new Intent(MainActivity.this,HtmlActivity.class);
                        Log.e("123ada","02" );
                        // Everything after the first News_no= becomes the news number: a msg
                        // ending in News_no=123 gives "123". A msg without that marker has no
                        // resut[1] and throws.
                        String[] resut=msg.split("News_no=");
                        Log.e("123ada","03"+resut[1] );
                        intent.putExtra("newsNo",resut[1]);
                        intent.putExtra("readNote", "");

                        MainActivity.this.startActivity(intent);
                    }


                }

                // Removing msg from the launching Intent keeps a later onResume on the same Intent
                // from opening the detail screen again.
                extras.clear();
                getIntent().removeExtra("msg");

            }catch (Exception e){
                Log.e("123ada",""+e.toString() );
            }

        }
    }
}
