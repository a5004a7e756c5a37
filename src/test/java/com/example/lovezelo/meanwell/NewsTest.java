/*
 * Robolectric tests that drive the news screens against the replies served to the test and check
 * what each screen shows and starts. These screens are the article screen with its web view,
 * related and next articles, share, contact, text size, reading aloud and favourites, plus the
 * category list, the paged news list, the filter screen and the favourites list. Each test builds
 * activities with Robolectric and uses TestHost to wait until asynchronous replies reach the
 * views. To check the network-error toast, a test points Tools.mailurl at a broken or unreachable
 * server. The filter criteria held in MainActivitysb02's statics are reset before every test.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import com.example.lovezelo.meanwell.Tools.Tools;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends WithServer {

    /**
     * Runs before every test, so that criteria left by newsFilter cannot narrow the lists fetched
     * by another test; JUnit does not fix the order in which tests run.
     */
    @Before
    public void clearTheFilter() {
        // The news filter leaves its criteria in these statics for the screens that follow
        MainActivitysb02.StartDate = "";
        MainActivitysb02.EndDate = "";
        MainActivitysb02.keywords = "";
    }

    /**
     * Opens an article by news number with the placeholder title "title" and returns only after
     * the title view has changed, which means the detail reply has replaced the title taken from
     * the intent.
     */
    static HtmlActivity article(String newsNo) {
        Intent intent = new Intent().putExtra("newsNo", newsNo).putExtra("htmlTitle", "title").putExtra("htmlDate", "date");
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        TextView title = html.findViewById(R.id.titleTv);
        // Without this wait, the assertions that follow could read the placeholder text before the
        // reply lands.
        TestHost.waitFor(() -> !"title".equals(title.getText().toString()));
        return html;
    }

    @Test
    public void readAnArticle() throws Exception {
        HtmlActivity html = article("N0009");
        assertEquals("New: 60W DIN-rail supply", TestHost.text(html, R.id.titleTv));
        assertEquals("Date: 2026/12/12", TestHost.text(html, R.id.dateTv));
        assertEquals("Views: 14", TestHost.text(html, R.id.popTv));
        WebView web = html.findViewById(R.id.webView);
        // The body is loaded from mailurl2 with lang=en and the news number, the same URL the
        // share action sends further down.
        assertEquals(Tools.mailurl2 + "getNewsDetail_new.asp?lang=en&news_no=N0009", shadowOf(web).getLastLoadedUrl());
        // The web view stays hidden until its client's onPageFinished runs; the shadow WebView
        // loads nothing, so the test calls it by hand.
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The related titles arrive separately from the article, so the test waits on the first
        // one before reading the others.
        TestHost.waitFor(() -> "New: USB-C 65W adapter".equals(TestHost.text(html, R.id.textView19)));
        assertEquals("New: Slim 30W desktop adapter", TestHost.text(html, R.id.textView1));
        assertEquals("New: 120W fanless enclosed supply", TestHost.text(html, R.id.textView3));
        // nextNewsNo is the article that reading aloud moves on to, as
        // readAloudGoesOnToTheNextArticle checks.
        assertEquals("N0020", html.nextNewsNo);

        // A link in the article asks, then opens in the browser
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.vendor.example/p.html"));
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.vendor.example/p.html", TestHost.started(html).getDataString());

        // Share asks first, then starts an intent that wraps an ACTION_SEND in EXTRA_INTENT, and
        // its text is the article's detail URL.
        html.findViewById(R.id.linearLayout06).performClick();
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        Intent share = TestHost.started(html).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Tools.mailurl2 + "getNewsDetail_new.asp?lang=en&news_no=N0009", share.getStringExtra(Intent.EXTRA_TEXT));

        // This button opens the service page in the browser after the same confirmation.
        html.findViewById(R.id.linearLayout04).performClick();
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.vendor.example/serviceBusiness.aspx", TestHost.started(html).getDataString());

        // Text size 1..6 is the WebView's text zoom 100..300
        html.findViewById(R.id.linearLayout05).performClick();
        // Slider level 3 gives 100 + (3 - 1) * 40 = 180, and the level is kept as the string "3"
        // under sbtextsize.
        TestHost.slide(html.findViewById(R.id.bsbar), 3);
        assertEquals("3", html.settings.getString("sbtextsize", ""));
        assertEquals(180, web.getSettings().getTextZoom());
        // Tapping the font panel closes it.
        html.findViewById(R.id.fontSetting_rl).performClick();
        assertEquals(View.GONE, html.findViewById(R.id.fontSetting_rl).getVisibility());
        // A second article opened afterwards starts at zoom 180, so the saved level carries over
        // to new screens.
        assertEquals(180, article("N0001").webView.getSettings().getTextZoom());

        // This button closes the article screen.
        html.findViewById(R.id.linearLayout01).performClick();
        assertTrue(html.isFinishing());

        // Replies that break off: the article, the next one and the related ones are network
        // errors, and reading aloud finds nothing to read
        TestHost.settle();
        Tools.mailurl = TestHost.brokenServer() + "app/";
        // The count is taken before the screen opens; the wait needs three more toasts, the latest
        // being the network error.
        int shown = ShadowToast.shownToastCount();
        Intent intent = new Intent().putExtra("newsNo", "N0009").putExtra("htmlTitle", "title").putExtra("htmlDate", "date");
        HtmlActivity broken = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        TestHost.waitFor(() -> ShadowToast.shownToastCount() >= shown + 3 && "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
        broken.findViewById(R.id.linearLayout03).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never calls onInit on its own, so the test reports a successful start;
        // nothing is spoken because the article text never arrived.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(null, shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void aRelatedArticleOpensInPlace() {
        HtmlActivity html = article("N0024");
        // Waits for the related cards to fill before clicking them.
        TestHost.waitFor(() -> "How to wire a DIN-rail supply".equals(TestHost.text(html, R.id.textView19)));
        // The video group holds one other article: the second card is empty and does nothing
        html.findViewById(R.id.img_rl02).performClick();
        // Lets any work from the empty card's click run, so the unchanged title is checked after
        // it rather than before.
        TestHost.settle();
        assertEquals("Factory tour video", TestHost.text(html, R.id.titleTv));
        // The first card loads the related article into the same activity, replacing its title and
        // newsNo instead of starting a new screen.
        html.findViewById(R.id.img_rl01).performClick();
        TestHost.waitFor(() -> "How to wire a DIN-rail supply".equals(TestHost.text(html, R.id.titleTv)));
        assertEquals("N0025", html.newsNo);
    }

    @Test
    public void readAloudGoesOnToTheNextArticle() throws Exception {
        // Marks the default locale as available in the shadow engine before reading starts.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        // Logging in first makes the favourite button further down add the article rather than
        // open the login screen.
        TestHost.register("amy@example.com", "secret1", "Amy");
        TestHost.logIn("amy@example.com", "secret1");
        HtmlActivity html = article("N0009");
        // Reading aloud can only move on once the next article's number is known.
        TestHost.waitFor(() -> "N0020".equals(html.nextNewsNo));
        ImageView icon = html.findViewById(R.id.imageView3);

        html.findViewById(R.id.linearLayout03).performClick();
        // The icon changes to the stop drawable as soon as reading starts, before the engine
        // reports ready.
        assertEquals(R.drawable.stop_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        TestHost.waitFor(() -> "A new 60W DIN-rail supply is now available.".equals(shadowOf(tts).getLastSpokenText()));

        // The engine finishes (the shadow posts onDone after speak): the next article opens and
        // a new engine is started to read it
        TestHost.waitFor(() -> "New: Slim 30W desktop adapter".equals(TestHost.text(html, R.id.titleTv))
                && ShadowTextToSpeech.getLastTextToSpeechInstance() != tts);
        TextToSpeech next = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(next).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("A new Slim 30W desktop adapter is now available.", shadowOf(next).getLastSpokenText());
        // The favourite button acts on the article shown
        html.findViewById(R.id.linearLayout02).performClick();
        // The favourites list shows only the second article, so the favourite went to the article
        // on screen and not to N0009.
        TestHost.waitFor(() -> "Added to your favourites".equals(ShadowToast.getTextOfLatestToast()));
        MyNewFacActivity favourites = Robolectric.buildActivity(MyNewFacActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.ddd);
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("New: Slim 30W desktop adapter", TestHost.rowText(list, 0, R.id.textView17));

        // A second tap stops reading: the current engine is shut down and the icon goes back to
        // icon01_03.
        html.findViewById(R.id.linearLayout03).performClick();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertEquals(R.drawable.icon01_03, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouriteAndTakeItBack() throws Exception {
        TestHost.register("amy@example.com", "secret1", "Amy");
        TestHost.logIn("amy@example.com", "secret1");
        HtmlActivity html = article("N0001");
        // The button toggles: the first tap adds (IsFav "1") and the second removes (IsFav "0").
        html.findViewById(R.id.linearLayout02).performClick();
        TestHost.waitFor(() -> "Added to your favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", html.IsFav);
        html.findViewById(R.id.linearLayout02).performClick();
        TestHost.waitFor(() -> "Removed from your favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", html.IsFav);

        // Opened again, the server tells an article that already is a favourite
        html.findViewById(R.id.linearLayout02).performClick();
        TestHost.waitFor(() -> "1".equals(html.IsFav));
        // A fresh screen for the same article gets IsFav "1" from the server, so its tap reports
        // the duplicate instead of toggling.
        HtmlActivity again = article("N0001");
        again.findViewById(R.id.linearLayout02).performClick();
        TestHost.waitFor(() -> "This news is already in your favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", again.IsFav);
        // The duplicate tap starts no other screen.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void favouriteWhileLoggedOutOpensLogin() {
        HtmlActivity html = article("N0001");
        // With no one logged in, the tap starts the login screen, shows the account toast and
        // leaves IsFav at "0".
        html.findViewById(R.id.linearLayout02).performClick();
        assertEquals(LoginActivity.class.getName(), TestHost.started(html).getComponent().getClassName());
        assertEquals("Your account was not found, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("0", html.IsFav);
    }

    /** Lays a list out on a phone-sized area. */
    static void layOut(ListView list) {
        // Exact measure specs followed by layout make the list create its rows; without a layout,
        // getFirstVisiblePosition stays 0 and the scroll checks below would mean nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
    }

    @Test
    public void newsGroups() {
        NewsActivity groups = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals("News categories", TestHost.text(groups, R.id.textView));
        ListView list = groups.findViewById(R.id.quickLV);
        // The category list has four rows; row 1 is "New products" and row 3 is the video group.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("New products", TestHost.rowText(list, 1, R.id.textView10));

        shadowOf(list).performItemClick(1);
        // The news list is built from the intent the category screen started, which carries the
        // group's name as its title.
        MainActivitysb02 news = Robolectric.buildActivity(MainActivitysb02.class, TestHost.started(groups)).setup().get();
        assertEquals("New products", TestHost.text(news, R.id.textView));
        ListView rows = news.findViewById(R.id.ddd);
        // The first page holds 10 rows.
        TestHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        // Laying out, selecting row 6 and laying out again scrolls the list, so the first visible
        // row is above 0.
        layOut(rows);
        rows.setSelection(6);
        layOut(rows);
        int top = rows.getFirstVisiblePosition();
        assertTrue(top > 0);
        // The next page can't be fetched: a network error, and the next scroll tries again
        String server = Tools.mailurl;
        // Points the server root at an address where the page fetch fails; the root is restored
        // afterwards so that the next scroll succeeds.
        Tools.mailurl = "http://127.0.0.1:9/app/";
        TestHost.scrollToFoot(rows);
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
        Tools.mailurl = server;
        TestHost.scrollToFoot(rows);
        // The second page adds 2 rows to the first 10, giving 12.
        TestHost.waitFor(() -> rows.getAdapter().getCount() == 12);
        assertEquals("New: Programmable 1000W supply", TestHost.rowText(rows, 11, R.id.textView17));
        // The rows are added where the list stands
        layOut(rows);
        assertEquals(top, rows.getFirstVisiblePosition());
        // Each row also shows its group's name.
        assertEquals("New products", TestHost.rowText(rows, 11, R.id.textView15));
        shadowOf(rows).performItemClick(0);
        Intent open = TestHost.started(news);
        assertEquals(HtmlActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 opens the article screen for that row's news number.
        assertEquals("N0019", open.getStringExtra("newsNo"));

        // Videos: a row asks, then opens its link
        shadowOf(list).performItemClick(3);
        MainActivitysb02 videos = Robolectric.buildActivity(MainActivitysb02.class, TestHost.started(groups)).setup().get();
        ListView videoRows = videos.findViewById(R.id.ddd);
        TestHost.waitFor(() -> videoRows.getAdapter() != null && videoRows.getAdapter().getCount() == 2);
        shadowOf(videoRows).performItemClick(1);
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://video.vendor.example/wiring", TestHost.started(videos).getDataString());
    }

    /**
     * Fills in a keyword, a date range and a group, then checks that the results screen lists only
     * the matching rows.
     */
    @Test
    public void newsFilter() throws Exception {
        PlusSearchActivity filter = Robolectric.buildActivity(PlusSearchActivity.class).setup().get();
        ((EditText) filter.findViewById(R.id.editText6)).setText("driver");
        filter.findViewById(R.id.linearLayout2).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 6 is shown as "2026/7/1".
        from.updateDate(2026, 6, 1);
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2026/7/1", TestHost.text(filter, R.id.textView11));
        filter.findViewById(R.id.linearLayout3).performClick();
        DatePickerDialog to = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 7 is likewise shown as 8, giving "2026/8/31".
        to.updateDate(2026, 7, 31);
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2026/8/31", TestHost.text(filter, R.id.textView13));

        TestHost.pickFrom(filter.findViewById(R.id.spinner), 4, 1);
        assertEquals("New products", TestHost.text(filter, R.id.spinner));

        filter.findViewById(R.id.button24).performClick();
        MainActivitysb02 found = Robolectric.buildActivity(MainActivitysb02.class, TestHost.started(filter)).setup().get();
        ListView rows = found.findViewById(R.id.ddd);
        // The keyword, dates and group together leave two LED driver rows.
        TestHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("New: Constant-current 100W LED driver", TestHost.rowText(rows, 0, R.id.textView17));
        assertEquals("New: Dimmable 60W LED driver", TestHost.rowText(rows, 1, R.id.textView17));

        // Groups whose reply breaks off
        Tools.mailurl = TestHost.brokenServer() + "app/";
        // Opening the filter screen fetches its groups, so a broken reply shows the network-error
        // toast.
        Robolectric.buildActivity(PlusSearchActivity.class).setup();
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myFavourites() throws Exception {
        MyNewFacActivity loggedOut = Robolectric.buildActivity(MyNewFacActivity.class).setup().get();
        // Opening the list while logged out shows the str068 toast.
        assertEquals(loggedOut.getString(R.string.str068), ShadowToast.getTextOfLatestToast());

        TestHost.register("amy@example.com", "secret1", "Amy");
        TestHost.logIn("amy@example.com", "secret1");
        // Adds two articles as favourites, waiting for each server answer before opening the next
        // one.
        for (String no : new String[]{"N0003", "N0024"}) {
            HtmlActivity html = article(no);
            html.findViewById(R.id.linearLayout02).performClick();
            TestHost.waitFor(() -> "1".equals(html.IsFav));
        }
        org.robolectric.android.controller.ActivityController<MyNewFacActivity> screen = Robolectric.buildActivity(MyNewFacActivity.class).setup();
        MyNewFacActivity favourites = screen.get();
        assertEquals("My favourite news", TestHost.text(favourites, R.id.textView));
        ListView list = favourites.findViewById(R.id.ddd);
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Intent open = TestHost.started(favourites);
        assertEquals(HtmlActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 holds N0003, the first article added.
        assertEquals("N0003", open.getStringExtra("newsNo"));
        // With one row a page, the next page is added below the first
        org.robolectric.android.controller.ActivityController<MyNewFacActivity> paged = Robolectric.buildActivity(MyNewFacActivity.class).create();
        paged.get().PdCount = 1;
        paged.start().resume();
        ListView pages = paged.get().findViewById(R.id.ddd);
        TestHost.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        android.widget.Adapter firstPage = pages.getAdapter();
        TestHost.scrollToFoot(pages);
        TestHost.waitFor(() -> pages.getAdapter().getCount() == 2);
        // The same adapter object is kept, so the second page is appended rather than swapped in.
        assertSame(firstPage, pages.getAdapter());
        // Back from the article, the list is fetched again from its first page
        screen.pause().stop().restart().start().resume();
        TestHost.settle();
        assertEquals(2, list.getAdapter().getCount());
        // A favourite with an outside link asks, then opens it
        shadowOf(list).performItemClick(1);
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://video.vendor.example/tour", TestHost.started(favourites).getDataString());
    }
}
