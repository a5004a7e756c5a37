/*
 * Shows one news article in a WebView with its title, date and hit count. The reader can favourite
 * it, share its link, change the text size, open a contact page and hear it read aloud. Opening an
 * article starts a fixed chain of form POSTs: the detail reply fills the header and loads the
 * article page; its completion asks for the next article's number; that completion fills up to
 * three related-article cards and, when reading aloud is on, restarts speech. Every reply is
 * parsed on the main thread, and the fields newsNo, nextNewsNo, IsFav, list and newsDetailJo carry
 * state between these steps and the click handlers. When speech for an article ends and a next
 * number is stored, that article is opened through the same chain, so reading carries on from
 * article to article.
 */
package com.example.lovezelo.meanwell;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.example.lovezelo.meanwell.Model.OtherNews_M;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;
import com.xw.repo.BubbleSeekBar;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings object used for text size, account and auth code is inherited, since this class
 * does not declare it.
 */
public class HtmlActivity extends baseActivity {

    /**
     * These three header views are first filled from the intent extras in onCreate, then
     * overwritten by each successful detail reply.
     */
    private TextView titleTv;
    private TextView dateTv;
    private TextView popTv;
    /**
     * Hidden at the start of every getNewsMsg call and shown again only in
     * MyWebViewClient.onPageFinished, so a failed load leaves it hidden.
     */
    WebView webView;
    String mimetype = "text/html";
    String encoding = "UTF-8";
    LinearLayout linearLayout01;
    LinearLayout linearLayout02;
    LinearLayout linearLayout03;
    LinearLayout linearLayout04;
    LinearLayout linearLayout05;
    LinearLayout linearLayout06;
    RelativeLayout fontSetting_rl;
    RelativeLayout recommend;
    /**
     * Related articles from the last successful getOtherNews reply, in card order; null until
     * then, and replaced as a whole on each reply rather than appended to.
     */
    ArrayList<OtherNews_M> list;
    /** Empty until a detail response is parsed, so reading aloud before then finds no text. */
    JSONObject newsDetailJo = new JSONObject();
    /**
     * ShareURL and News_Topic stay null until a detail reply succeeds, so sharing before that puts
     * null values into the share intent.
     */
    String ShareURL;
    String News_Topic;
    /**
     * Reading-aloud state, compared against two resource strings: str062 means reading is on and
     * str009 means it is off. onCreate replaces this literal before any click can read it.
     */
    String ttsString = "停止";
    /**
     * Current speech engine, replaced on every startTTS call; after a stop it is shut down but
     * still referenced, which is why startTTS shuts it down again harmlessly.
     */
    TextToSpeech tts;
    TextView speckText;
    ImageView speckImg;
    RelativeLayout img_rl01;
    RelativeLayout img_rl02;
    RelativeLayout img_rl03;
    ImageView image01;
    ImageView image02;
    ImageView image03;
    TextView title_img01;
    TextView title_img02;
    TextView title_img03;
    /**
     * Article that the favourite button acts on; taken from the intent extra "newsNo", then moved
     * to each article whose detail reply succeeds.
     */
    String newsNo;
    /**
     * Number of the article to open when speech ends; an empty string means there is none, and
     * onDone only advances when it is non-empty.
     */
    String nextNewsNo = "";
    /**
     * One listener for all toolbar buttons and related-article cards, told apart by view id.
     */
    private View.OnClickListener BtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("AAA", "FF");
            switch (v.getId()) {
                case R.id.linearLayout01:
                    finish();
                    break;
                case R.id.linearLayout02:
                    // Any IsFav value other than "0" is treated as already favourited, so the tap
                    // removes the article instead of adding it.
                    if (IsFav.equals("0")) {
                        NewsAdd(newsNo);
                    } else {
                        NewsDel(newsNo);
                    }
                    break;
                case R.id.linearLayout03:

                    // Toggle between the two states: on goes to off by shutting the engine down,
                    // and off goes to on by starting a new engine. A ttsString equal to neither
                    // resource string does nothing.
                    if (ttsString.equals(getResources().getString(R.string.str062))) {
                        ttsString = getResources().getString(R.string.str009);
                        if (tts != null) {
                            tts.shutdown();    //结束引擎运行
                        }
                        speckImg.setImageDrawable(getResources().getDrawable(R.drawable.icon01_03));
                    } else if (ttsString.equals(getResources().getString(R.string.str009))) {
                        ttsString = getResources().getString(R.string.str062);
                        speckImg.setImageDrawable(getResources().getDrawable(R.drawable.stop_white));
                        // The icon and state change before the engine exists, because speech
                        // itself only starts later in onInit.
                        startTTS();
                    }
                    break;
                case R.id.linearLayout04:
                    // Asks for confirmation, then opens a service page in an external viewer
                    // chosen by device locale.
                    AlertDialog.Builder builder = new AlertDialog.Builder(HtmlActivity.this);
                    builder.setMessage(getString(R.string.mesage0001))
                            .setPositiveButton(getString(R.string.confirm), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Three-way locale choice used throughout: Chinese
                                            // with country CN, any other Chinese, and every other
                                            // language.
                                            if (Locale.getDefault().getLanguage().equals("zh")) {
                                                if (Locale.getDefault().getCountry().equals("CN")) {//簡體中文
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("http://cn.vendor.example/serviceBusiness.aspx"));
                                                    startActivity(intent);
                                                } else {//正體中文
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("http://tw.vendor.example/serviceBusiness.aspx"));
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("https://www.vendor.example/serviceBusiness.aspx"));
                                                startActivity(intent);
                                            }
                                        }
                                    }).setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.create().show();
                    break;
                case R.id.linearLayout05:
                    // The font panel toggles here and is also hidden by a tap on the panel itself,
                    // set up in onCreate.
                    if (fontSetting_rl.getVisibility() == View.VISIBLE) {
                        fontSetting_rl.setVisibility(View.GONE);
                    } else {
                        fontSetting_rl.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.linearLayout06:
                    // The share text is the URL from the last successful detail reply, with the
                    // article topic as the title.
                    AlertDialog.Builder builder_shareURL = new AlertDialog.Builder(HtmlActivity.this);
                    builder_shareURL.setMessage(getString(R.string.mesage0003))
                            .setPositiveButton(getString(R.string.confirm), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.setType("text/plain"); //分享出去的內容也可以是圖片
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                            shareIntent.putExtra(Intent.EXTRA_TITLE, News_Topic);
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareURL);
                                            startActivity(Intent.createChooser(shareIntent, getString(R.string.str012)));
                                        }
                                    }).setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder_shareURL.create().show();
                    break;
                case R.id.img_rl01:
                case R.id.img_rl02:
                case R.id.img_rl03:
                    // A related-article card opens its article in this screen, as the next one does.
                    int card = v.getId() == R.id.img_rl01 ? 0 : v.getId() == R.id.img_rl02 ? 1 : 2;
                    // The size check keeps a tap on a card with no matching list entry from
                    // indexing past the list, for example the third card when only two related
                    // articles came back.
                    if (list != null && card < list.size()) {
                        getNewsMsg(list.get(card).getNews_no());
                    }
                    break;
            }
        }
    };
    /**
     * "0" means not a favourite and "1" means a favourite; set from the detail reply's IsFav, set
     * to "1" by NewsAdd on success or code "02", and to "0" by NewsDel on success.
     */
    String IsFav = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        // Starts in the off state, so the first tap on the speech button turns reading on.
        ttsString = getResources().getString(R.string.str009);
        titleTv = findViewById(R.id.titleTv);
        dateTv = findViewById(R.id.dateTv);
        popTv = findViewById(R.id.popTv);
        webView = findViewById(R.id.webView);
        linearLayout01 = findViewById(R.id.linearLayout01);
        linearLayout02 = findViewById(R.id.linearLayout02);
        linearLayout03 = findViewById(R.id.linearLayout03);
        linearLayout04 = findViewById(R.id.linearLayout04);
        linearLayout05 = findViewById(R.id.linearLayout05);
        linearLayout06 = findViewById(R.id.linearLayout06);
        recommend = findViewById(R.id.relativeLayout);
        speckImg = findViewById(R.id.imageView3);
        img_rl01 = findViewById(R.id.img_rl01);
        img_rl02 = findViewById(R.id.img_rl02);
        img_rl03 = findViewById(R.id.img_rl03);
        image01 = findViewById(R.id.imageView9);
        image02 = findViewById(R.id.imageView2);
        image03 = findViewById(R.id.imageView4);
        title_img01 = findViewById(R.id.textView19);
        title_img02 = findViewById(R.id.textView1);
        title_img03 = findViewById(R.id.textView3);
        fontSetting_rl = findViewById(R.id.fontSetting_rl);
        linearLayout01.setOnClickListener(BtnClick);
        linearLayout02.setOnClickListener(BtnClick);
        linearLayout03.setOnClickListener(BtnClick);
        linearLayout04.setOnClickListener(BtnClick);
        linearLayout05.setOnClickListener(BtnClick);
        linearLayout06.setOnClickListener(BtnClick);
        img_rl01.setOnClickListener(BtnClick);
        img_rl02.setOnClickListener(BtnClick);
        img_rl03.setOnClickListener(BtnClick);
        // The title and date extras are shown at once so the header has content while the detail
        // request is in flight.
        newsNo = getIntent().getExtras().getString("newsNo");
        titleTv.setText(getIntent().getExtras().getString("htmlTitle"));
        dateTv.setText(getString(R.string.str094)+getIntent().getExtras().getString("htmlDate"));
        // The article page is loaded from the server into this WebView, and JavaScript is enabled
        // for it.
        webView.getSettings().setJavaScriptEnabled(true);
        //WebSettings 它允许你设置和这个WebView相关的所有关于状态，开发者，焦点交换，网络，文本编码，和可加载数据的操作行为
        webView.getSettings().setSupportZoom(true);//是否支持缩放，默认值为true。
        webView.getSettings().setBuiltInZoomControls(true);//这个值设为true时，WebView的缩放功能将被设置成可以使用，
        //但是默认是false，不缩放。这个缩放控件，是一个屏幕缩放控件。
        webView.getSettings().setDisplayZoomControls(false);//隐藏缩放控件
        // Routes link taps inside the page through a confirmation dialog instead of navigating the
        // WebView.
        webView.setWebViewClient(new MyWebViewClient());

        // Starts the request chain for the article from the intent; the rest of onCreate runs
        // without waiting for it.
        getNewsMsg(newsNo);
    /*
    当用户点击白色透明的区域，RelativeLayout才会隐藏
     */
        fontSetting_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSetting_rl.setVisibility(View.GONE);
            }
        });
        BubbleSeekBar bubbleSeekBar = findViewById(R.id.bsbar);
        // Restores the saved text size. Level n maps to a zoom of 100 + 40 × (n − 1) percent, so
        // level 3 gives 180. A stored value outside "1" to "6" leaves the default zoom and the
        // seek bar as they are.
        if (settings.getString("sbtextsize", "1").equals("1")) {
            webView.getSettings().setTextZoom(100);
            bubbleSeekBar.setProgress(1);
        } else if (settings.getString("sbtextsize", "1").equals("2")) {
            webView.getSettings().setTextZoom(140);
            bubbleSeekBar.setProgress(2);
        } else if (settings.getString("sbtextsize", "1").equals("3")) {
            webView.getSettings().setTextZoom(180);
            bubbleSeekBar.setProgress(3);
        } else if (settings.getString("sbtextsize", "1").equals("4")) {
            webView.getSettings().setTextZoom(220);
            bubbleSeekBar.setProgress(4);
        } else if (settings.getString("sbtextsize", "1").equals("5")) {
            webView.getSettings().setTextZoom(260);
            bubbleSeekBar.setProgress(5);
        } else if (settings.getString("sbtextsize", "1").equals("6")) {
            webView.getSettings().setTextZoom(300);
            bubbleSeekBar.setProgress(6);
        }
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                // Applied only when the finger lifts, with the same mapping as the restore above;
                // commit writes the preference synchronously before returning. Example: releasing
                // at 4 sets zoom 220 and stores "4".
                switch (i) {
                    case 1:
                        webView.getSettings().setTextZoom(100);
                        settings.edit().putString("sbtextsize", "1").commit();
                        break;
                    case 2:
                        webView.getSettings().setTextZoom(140);
                        settings.edit().putString("sbtextsize", "2").commit();
                        break;
                    case 3:
                        webView.getSettings().setTextZoom(180);
                        settings.edit().putString("sbtextsize", "3").commit();
                        break;
                    case 4:
                        webView.getSettings().setTextZoom(220);
                        settings.edit().putString("sbtextsize", "4").commit();
                        break;
                    case 5:
                        webView.getSettings().setTextZoom(260);
                        settings.edit().putString("sbtextsize", "5").commit();
                        break;
                    case 6:
                        webView.getSettings().setTextZoom(300);
                        settings.edit().putString("sbtextsize", "6").commit();
                        break;
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }
        });
    }


    /**
     * Builds a new engine on every start. Speaking only begins in onInit, once the engine is
     * ready, and it reads the "ReadNote" field of newsDetailJo; without a parsed detail response
     * nothing is read. The stop branch in BtnClick shuts the engine down, and this shuts the
     * previous one down and creates a fresh one rather than reusing it.
     */
    private void startTTS() {
        // Any earlier engine is released before a new one is built, so only one engine speaks at a
        // time.
        if (tts != null) {
            tts.shutdown();
        }
        //第一个参数是Context,第二个参数是用于回调的接口,可以在onInit实现这个接口。
        tts = new TextToSpeech(HtmlActivity.this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int initstatus) {//回调函数，初始化状态
                //ERROR:初始化失败
                //SUCCESS:初始化成功
                if (initstatus == TextToSpeech.SUCCESS) {
                    //语言
                    Locale language;
                    language = Locale.getDefault();
                    // Only an exact language-and-country match sets the language. Every other
                    // result opens the voice-data install screen, and speech still goes ahead with
                    // the engine's current language.
                    if (tts.isLanguageAvailable(language) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                        Log.e("QQQ", language.getLanguage());
                        tts.setLanguage(language);
                    } else {
                        Log.e("QQQ", "FGH");
                        //如果没有语言包则打开语音数据安装页面
                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installIntent);
                    }
                    // On Lollipop and later the four-argument speak is used with the activity's
                    // hash code as utterance id, the same id for every article.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String mUtteranceId = hashCode() + "";
                        try {
                            Log.e("KKK", "內容：" + newsDetailJo.getString("ReadNote"));
                            // QUEUE_FLUSH drops anything still queued. If newsDetailJo has no
                            // ReadNote, as before any reply or after a reply without that key,
                            // getString throws and nothing is spoken.
                            tts.speak(newsDetailJo.getString("ReadNote"), TextToSpeech.QUEUE_FLUSH, null, mUtteranceId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Log.e("KKK", "內容：" + newsDetailJo.getString("ReadNote"));
                            tts.speak(newsDetailJo.getString("ReadNote"), TextToSpeech.QUEUE_FLUSH, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Log.e("FFF", "AAA");
                }

            }

        });
        //回调
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
                Log.e("123", "開始" + utteranceId);
            }

            @Override
            public void onDone(final String utteranceId) {
                Log.e("123", "結束" + utteranceId);
                Log.e("123", "結束後的nextnewsno:" + nextNewsNo);
                if (!nextNewsNo.equals("")) {
                    Log.e("123", "結束後執行1");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getNewsMsg(nextNewsNo);
                        }
                    });
                    Log.e("123", "結束後執行2");
                }
            }

            @Override
            public void onError(final String utteranceId) {
                Log.e("123", "錯誤" + utteranceId);
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HtmlActivity.this);
            builder.setMessage(getString(R.string.mesage0003))
                    .setPositiveButton(getString(R.string.confirm), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            }).setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.create().show();

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Showing the WebView here undoes the hiding done in getNewsMsg, so the page appears
            // only once it has finished loading.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the article's detail JSON. The call chain is getNewsMsg, then getNextNewsId, then
     * getOtherNews plus a possible TTS restart. Once the detail arrives, the newsNo field follows
     * the article shown, so the favourite button acts on it.
     */
    private void getNewsMsg(String newsNo) {
        // Hidden so the previous article's page is not shown while the new one loads.
        webView.setVisibility(View.GONE);
        //創建OKhttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建Request对象
        String url = Tools.mailurl + "getNewsDetail.asp";
        FormBody.Builder formbody = new FormBody.Builder();
        // Language code sent to the server: zh with country CN gives "cn", other zh gives "tw",
        // and anything else gives "en".
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {//簡體中文
                formbody.add("lang", "cn");
            } else {//正體中文
                formbody.add("lang", "tw");
            }
        } else {
            formbody.add("lang", "en");
        }
        formbody.add("News_no", newsNo);
        FormBody Body = formbody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(Body)
                .build();
        Log.e("123", "" + Tools.bodyToString(request));
//      創建call對象
        Call call = client.newCall(request);
//        異步call
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is read on the background thread, and only the resulting string
                        // is handed to the main thread.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    // newsDetailJo is replaced before success is checked, so a
                                    // failed reply also replaces the text that reading aloud uses.
                                    newsDetailJo = jsonArray.getJSONObject(0);
                                    boolean isSuccess = newsDetailJo.getBoolean("success");
                                    String message = newsDetailJo.getString("message");
                                    // The message is split into a two-character code and the text
                                    // after index 2. For example "02 Saved" gives "02" and
                                    // "Saved". A message shorter than three characters throws, and
                                    // the catch shows the fixed error toast.
                                    String message01 = message.substring(0, 2);
                                    String message02 = message.substring(3);
                                    if (isSuccess) {
                                        // The value is discarded, but a missing News_Contents key
                                        // still throws and sends control to the catch before any
                                        // header field is set.
                                        newsDetailJo.getString("News_Contents");
                                        News_Topic = newsDetailJo.getString("News_Topic");
                                        ShareURL = newsDetailJo.getString("ShareURL");
                                        popTv.setText(getString(R.string.str107)+newsDetailJo.getString("HitNums"));
                                        titleTv.setText(News_Topic);
                                        dateTv.setText(getString(R.string.str094)+newsDetailJo.getString("News_Issue"));
                                        IsFav = newsDetailJo.getString("IsFav");
                                        // The parameter shadows the field, so the field is set
                                        // explicitly; from now on the favourite and card actions
                                        // refer to this article.
                                        HtmlActivity.this.newsNo = newsNo;
                                        String lang = "";
                                        if (Locale.getDefault().getLanguage().equals("zh")) {
                                            if (Locale.getDefault().getCountry().equals("CN")) {//簡體中文
                                                lang = "cn";
                                            } else {//正體中文
                                                lang = "tw";
                                            }
                                        } else {//英文
                                            lang = "en";
                                        }
                                        // The page body comes from a second server address built
                                        // from the same language code and article number;
                                        // onPageFinished then reveals it.
                                        webView.loadUrl(Tools.mailurl2+"getNewsDetail_new.asp?lang="+lang+"&news_no="+newsNo);
                                    } else {
                                        Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("456", e.toString());
                                    Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getNextNewsId(newsNo);
                        }
                    });
                }

            }
        });
    }

    /**
     * Fetches up to three related articles for newsNo and fills the cards in order. Called only
     * from getNextNewsId's completion, once per opened article.
     */
    private void getOtherNews(String newsNo) {
        //創建OKhttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建Request对象
        String url = Tools.mailurl + "getNewsRec.asp";
        FormBody.Builder formbody = new FormBody.Builder();
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {//簡體中文
                formbody.add("lang", "cn");
            } else {//正體中文
                formbody.add("lang", "tw");
            }
        } else {
            formbody.add("lang", "en");
        }
        // The account is sent with the request, as an empty string when none is stored.
        formbody.add("Email", settings.getString("ACCOUNT", ""));
        formbody.add("News_no", newsNo);
        FormBody Body = formbody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(Body)
                .build();
        Log.e("123", "" + Tools.bodyToString(request));
//      創建call對象
        Call call = client.newCall(request);
//        異步call
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    JSONObject jo = jsonArray.getJSONObject(0);
                                    boolean isSuccess = jo.getBoolean("success");
                                    String message = jo.getString("message");
                                    String message01 = message.substring(0, 2);
                                    String message02 = message.substring(3);
                                    if (isSuccess) {
                                        // The result field holds a JSON array encoded as a string,
                                        // so it is parsed a second time.
                                        JSONArray result = new JSONArray(jo.getString("result"));
                                        // A new list replaces the old one before parsing, so card
                                        // taps made after this point use the new entries.
                                        list = new ArrayList<>();
                                        for (int i = 0; i < result.length(); i++) {
                                            list.add(new OtherNews_M(result.getJSONObject(i)));
                                        }
                                        // Only sizes 1 to 3 update cards. Zero or more than three
                                        // leaves every card as it was, and cards beyond the list
                                        // size keep their earlier content.
                                        switch (list.size()) {
                                            case 3:
                                                title_img01.setText(list.get(0).getNews_Topic());
                                                title_img02.setText(list.get(1).getNews_Topic());
                                                title_img03.setText(list.get(2).getNews_Topic());
                                                String picUrl001 = list.get(0).getPic();
                                                // An empty picture URL skips loading, so that image
                                                // view keeps what it showed before.
                                                if (!picUrl001.equals("")) {
                                                    // 加载请求中的占位图片
                                                    Glide.with(HtmlActivity.this)
                                                            .load(picUrl001)
                                                            .placeholder(R.drawable.icon_empty)
                                                            .into(image01);
                                                }
                                                String picUrl002 = list.get(1).getPic();
                                                if (!picUrl002.equals("")) {
                                                    // 加载请求中的占位图片
                                                    Glide.with(HtmlActivity.this)
                                                            .load(picUrl002)
                                                            .placeholder(R.drawable.icon_empty)
                                                            .into(image02);
                                                }
                                                String picUrl003 = list.get(2).getPic();
                                                if (!picUrl003.equals("")) {
                                                    // 加载请求中的占位图片
                                                    Glide.with(HtmlActivity.this)
                                                            .load(picUrl003)
                                                            .placeholder(R.drawable.icon_empty)
                                                            .into(image03);
                                                }
                                                break;
                                            case 2:
                                                title_img01.setText(list.get(0).getNews_Topic());
                                                title_img02.setText(list.get(1).getNews_Topic());
                                                String picUrl01 = list.get(0).getPic();
                                                if (!picUrl01.equals("")) {
                                                    // 加载请求中的占位图片
                                                    Glide.with(HtmlActivity.this)
                                                            .load(picUrl01)
                                                            .placeholder(R.drawable.icon_empty)
                                                            .into(image01);
                                                }
                                                String picUrl02 = list.get(1).getPic();
                                                if (!picUrl02.equals("")) {
                                                    // 加载请求中的占位图片
                                                    Glide.with(HtmlActivity.this)
                                                            .load(picUrl02)
                                                            .placeholder(R.drawable.icon_empty)
                                                            .into(image02);
                                                }
                                                break;
                                            case 1:
                                                title_img01.setText(list.get(0).getNews_Topic());
                                                String picUrl1 = list.get(0).getPic();
                                                if (!picUrl1.equals("")) {
                                                    // 加载请求中的占位图片
                                                    Glide.with(HtmlActivity.this)
                                                            .load(picUrl1)
                                                            .placeholder(R.drawable.icon_empty)
                                                            .into(image01);
                                                }
                                                break;
                                        }
                                    } else {
                                        Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("456", e.toString());
                                    Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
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
     * Asks the server for the article after newsNo and stores it in nextNewsNo. Its completion
     * always triggers getOtherNews and, when reading is on, a fresh speech start.
     */
    private void getNextNewsId(String newsNo) {
        // 尋找下一則文章的id
        OkHttpClient client = new OkHttpClient();
        String url = Tools.mailurl + "getNewsReadNext.asp";
        FormBody.Builder formbody = new FormBody.Builder();
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {//簡體中文
                formbody.add("lang", "cn");
            } else {//正體中文
                formbody.add("lang", "tw");
            }
        } else {
            formbody.add("lang", "en");
        }
        formbody.add("News_no", newsNo);
        FormBody Body = formbody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(Body)
                .build();
        Log.e("123", "" + Tools.bodyToString(request));
//      創建call對象
        Call call = client.newCall(request);
//        異步call
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    JSONObject jo = jsonArray.getJSONObject(0);
                                    boolean isSuccess = jo.getBoolean("success");
                                    String message = jo.getString("message");
                                    String message01 = message.substring(0, 2);
                                    String message02 = message.substring(3);
                                    if (isSuccess) {
                                        // The next number is stored as the server sent it; if it
                                        // is empty, onDone will not advance.
                                        nextNewsNo = jo.getString("News_no");
                                    } else {
                                        Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                        // Every failure path clears nextNewsNo, so speech that
                                        // ends after a failed lookup stops instead of opening a
                                        // stale article. A transport failure in onFailure leaves
                                        // the old value untouched.
                                        nextNewsNo = "";
                                    }
                                } catch (Exception e) {
                                    Log.e("456", e.toString());
                                    Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                    nextNewsNo = "";
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                            nextNewsNo = "";
                        }
                    });
                } finally {
                    // Posted after the parse runnable, so nextNewsNo is already updated when
                    // speech restarts. Speech restarts only in the on state, which is how
                    // continuous reading moves to each new article.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getOtherNews(newsNo);
                            if (ttsString.equals(getResources().getString(R.string.str062))) {
                                startTTS();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Adds News_no to the signed-in member's favourites and updates IsFav from the reply; the
     * favourite button calls it when IsFav is "0".
     */
    private void NewsAdd(String News_no) {
        //創建OKhttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建Request对象
        String url = Tools.mailurl + "NewsAdd.asp";
        FormBody.Builder formbody = new FormBody.Builder();
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {//簡體中文
                formbody.add("lang", "cn");
            } else {//正體中文
                formbody.add("lang", "tw");
            }
        } else {
            formbody.add("lang", "en");
        }
        formbody.add("News_no", News_no);
        formbody.add("Email", settings.getString("ACCOUNT", ""));
        // The stored account and auth code identify the member; they are sent as empty strings
        // when absent.
        formbody.add("AuthCode", settings.getString("MEMBER_AUTHCODE", ""));
        FormBody Body = formbody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(Body)
                .build();
//      創建call對象
        Call call = client.newCall(request);
//        異步call
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    JSONObject jo = jsonArray.getJSONObject(0);
                                    boolean isSuccess = jo.getBoolean("success");
                                    String message = jo.getString("message");
                                    String message01 = message.substring(0, 2);
                                    String message02 = message.substring(3);
                                    if (isSuccess) {
                                        // The button's next tap will now remove the favourite.
                                        IsFav = "1";
                                        Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Codes "05" and "08" show the message and open the login
                                        // screen; IsFav stays unchanged.
                                        if (message01.equals("05") || message01.equals("08")) {
                                            Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent()
                                                    .setClass(HtmlActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        } else if (message01.equals("02")) {
                                            IsFav = "1";
                                            Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("456", e.toString());
                                    Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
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
     * Removes News_no from the member's favourites; the favourite button calls it when IsFav is
     * anything other than "0".
     */
    private void NewsDel(String News_no) {
        //創建OKhttpClient对象
        OkHttpClient client = new OkHttpClient();
        //创建Request对象
        String url = Tools.mailurl + "NewsDel.asp";
        FormBody.Builder formbody = new FormBody.Builder();
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {//簡體中文
                formbody.add("lang", "cn");
            } else {//正體中文
                formbody.add("lang", "tw");
            }
        } else {
            formbody.add("lang", "en");
        }
        formbody.add("Email", settings.getString("ACCOUNT", ""));
        formbody.add("AuthCode", settings.getString("MEMBER_AUTHCODE", ""));
        formbody.add("News_no", News_no);
        FormBody Body = formbody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(Body)
                .build();
//      創建call對象
        Call call = client.newCall(request);
//        異步call
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    JSONObject jo = jsonArray.getJSONObject(0);
                                    boolean isSuccess = jo.getBoolean("success");
                                    String message = jo.getString("message");
                                    String message01 = message.substring(0, 2);
                                    String message02 = message.substring(3);
                                    if (isSuccess) {
                                        // After success the next tap on the favourite button adds
                                        // the article again.
                                        IsFav = "0";
                                        Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The same login codes as in NewsAdd send the user to the
                                        // login screen; every other failure only shows the message
                                        // and leaves IsFav unchanged.
                                        if (message01.equals("05") || message01.equals("08")) {
                                            Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent()
                                                    .setClass(HtmlActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(HtmlActivity.this, message02, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("456", e.toString());
                                    Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HtmlActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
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
     * Releases the speech engine when the screen is destroyed, whether or not reading was active.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.shutdown();
        }
    }
}
