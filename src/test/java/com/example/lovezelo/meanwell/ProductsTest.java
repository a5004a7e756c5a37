/*
 * Robolectric tests of the product screens: the quick-search web wizard, browsing from kind to
 * series, group and model down to a PDF, search by model number, and installation manuals. Two
 * helpers let each test chain screens: open checks that an intent targets the expected activity
 * and builds that activity from it, and confirmAndOpen answers the leave-the-app question and
 * returns the view intent it started. Broken replies are checked by pointing Tools.mailurl at a
 * broken or unreachable server and waiting for the network-error toast.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lovezelo.meanwell.NFC.NFCActivity;
import com.example.lovezelo.meanwell.Tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends WithServer {

    /** Confirms the question the app asks before leaving it, and returns what it opens. */
    static Intent confirmAndOpen(Activity activity) {
        // The positive answer must be what starts the activity; the started intent is then read
        // from the same activity.
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        Intent view = TestHost.started(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    /**
     * Builds and sets up an activity from the intent another screen started, after checking that
     * the intent names that screen.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the target first makes a wrong intent fail here instead of building the screen
        // regardless.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void quickSearch() {
        QuickSearchActivity quick = Robolectric.buildActivity(QuickSearchActivity.class).setup().get();
        WebView web = quick.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(Tools.mailurl2 + "quickSearch_01.asp?lang=en", shadow.getLastLoadedUrl());

        // The wizard's pages load inside; a search.aspx link asks, then opens in the browser
        String step2 = Tools.mailurl2 + "quickSearch_02.asp?lang=en&kind=K1";
        // false means the wizard's own steps load inside the web view; a search.aspx result
        // returns true and goes through the confirmation instead.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, step2));
        String result = Tools.mailurl2 + "search.aspx?pds_id=S11";
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, result));
        assertEquals(result, confirmAndOpen(quick).getDataString());

        // Back walks the history first, and a step 2 page it lands on is loaded again
        shadow.pushEntryToHistory(Tools.mailurl2 + "quickSearch_01.asp?lang=en");
        shadow.pushEntryToHistory(step2);
        shadow.pushEntryToHistory(Tools.mailurl2 + "quickSearch_02.asp?lang=en&kind=K2");
        quick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        // Landing on a step 2 page reloads it once.
        shadow.getWebViewClient().onPageFinished(web, step2);
        assertEquals(1, shadow.getReloadInvocations());
        assertFalse(quick.isFinishing());
        // The on-screen back goes back to step 1, whose onPageFinished does not reload, so the
        // count stays at 1.
        quick.findViewById(R.id.imageView2).performClick();
        shadow.getWebViewClient().onPageFinished(web, Tools.mailurl2 + "quickSearch_01.asp?lang=en");
        assertEquals(1, shadow.getReloadInvocations());
        // With no page left behind, the next back closes the screen.
        quick.findViewById(R.id.imageView2).performClick();
        assertTrue(quick.isFinishing());
    }

    @Test
    public void browseProductsDownToThePdf() throws Exception {
        // INTENT_SPEC false keeps the model search box hidden.
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class,
                new Intent().putExtra("INTENT_SPEC", false)).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.searchBg).getVisibility());
        Button tab2 = search.findViewById(R.id.button31);
        // The tab labels come from the server, so the test waits for the second label before
        // counting the three kinds of the first tab.
        TestHost.waitFor(() -> "DC/DC".equals(tab2.getText().toString()));
        assertEquals("AC/DC", TestHost.text(search, R.id.button30));
        RecyclerView grid = search.findViewById(R.id.listView);
        assertEquals(3, grid.getAdapter().getItemCount());

        tab2.performClick();
        // The chosen tab takes sa07_on and the other tab goes back to sa07.
        assertEquals(R.drawable.sa07_on, shadowOf(tab2.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.sa07, shadowOf(search.findViewById(R.id.button30).getBackground()).getCreatedFromResId());
        assertEquals("Modules", ((TextView) TestHost.item(grid, 0).findViewById(R.id.textView10)).getText().toString());
        assertEquals(View.INVISIBLE, TestHost.item(grid, 1).findViewById(R.id.leftDot).getVisibility());

        search.findViewById(R.id.button30).performClick();
        TestHost.item(grid, 0).findViewById(R.id.textView10).performClick();
        Intent listIntent = TestHost.started(search);
        // The series screen's title joins the tab and the kind with ">".
        assertEquals("AC/DC>Enclosed", listIntent.getStringExtra("titleName"));
        ProductListActivity series = open(ProductListActivity.class, listIntent);
        ListView seriesList = series.findViewById(R.id.listView);
        TestHost.waitFor(() -> seriesList.getAdapter().getCount() == 2);
        assertEquals("PSE series", TestHost.rowText(seriesList, 0, R.id.textView29));
        // Labels use a full-width colon, and the features text starts on a new line after its
        // label.
        assertEquals("Wattage：35-350W", TestHost.rowText(seriesList, 0, R.id.textView30));
        assertTrue(TestHost.rowText(seriesList, 0, R.id.textView31).startsWith("Features：\nUniversal AC input"));

        shadowOf(seriesList).performItemClick(0);
        PlusProductListActivity groups = open(PlusProductListActivity.class, TestHost.started(series));
        ListView groupList = groups.findViewById(R.id.listView);
        TestHost.waitFor(() -> groupList.getAdapter().getCount() == 2);
        assertEquals("PSE-35", TestHost.rowText(groupList, 0, R.id.textView));
        assertEquals("PSE-35-12/PSE-35-24", TestHost.rowText(groupList, 0, R.id.textView2));

        shadowOf(groupList).performItemClick(0);
        PlusProductListNextActivity models = open(PlusProductListNextActivity.class, TestHost.started(groups));
        // The models screen's title joins the series and the group with ">".
        assertEquals("PSE series>PSE-35", TestHost.text(models, R.id.textView));
        ListView modelList = models.findViewById(R.id.listView);
        TestHost.waitFor(() -> modelList.getAdapter().getCount() == 2);
        View row = modelList.getAdapter().getView(1, null, modelList);
        assertEquals("W:35W,INPUT:85~264VAC,OUPUT:24V", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        // The PDF link on a model row asks first, then opens the PDF file in the browser.
        row.findViewById(R.id.textView5).performClick();
        assertEquals("https://www.vendor.example/pdf/PSE-35-24.pdf", confirmAndOpen(models).getDataString());

        // A series list whose reply breaks off
        Tools.mailurl = TestHost.brokenServer() + "app/";
        Robolectric.buildActivity(ProductListActivity.class, listIntent).setup();
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsBeforeTheKindsHaveLoaded() {
        // Points the server root at an address where fetches fail, so the tabs are clicked before
        // any kinds have loaded.
        Tools.mailurl = "http://127.0.0.1:9/app/";
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class,
                new Intent().putExtra("INTENT_SPEC", false)).setup().get();
        Button tab2 = search.findViewById(R.id.button31);
        tab2.performClick();
        search.findViewById(R.id.button32).performClick();
        search.findViewById(R.id.button30).performClick();
        // Clicking tabs with no kinds loaded leaves the second tab back at sa07 once the first tab
        // is chosen again.
        assertEquals(R.drawable.sa07, shadowOf(tab2.getBackground()).getCreatedFromResId());
    }

    @Test
    public void searchByModelNumber() {
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class,
                new Intent().putExtra("INTENT_SPEC", true)).setup().get();
        // INTENT_SPEC true shows the search box.
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchBg).getVisibility());
        // An empty model shows the prompt toast and starts no screen.
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals("請輸入MODEL", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.searchEd)).setText("dra");
        search.findViewById(R.id.searchBtn).performClick();
        // A search hides the box again and starts the results screen for the entered text.
        assertEquals(View.GONE, search.findViewById(R.id.searchBg).getVisibility());
        PdSearchActivity found = open(PdSearchActivity.class, TestHost.started(search));
        ListView list = found.findViewById(R.id.listView);
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("DRA-60-24", TestHost.rowText(list, 0, R.id.textView));
        // Each result row shows its PDF's file name.
        assertEquals("PDF:DRA-120-24.pdf", TestHost.rowText(list, 1, R.id.textView5));
        list.getAdapter().getView(1, null, list).findViewById(R.id.textView5).performClick();
        assertEquals("https://www.vendor.example/pdf/DRA-120-24.pdf", confirmAndOpen(found).getDataString());
    }

    @Test
    public void installationManuals() throws Exception {
        InstallationManualActivity manuals = Robolectric.buildActivity(InstallationManualActivity.class).setup().get();
        RecyclerView grid = manuals.findViewById(R.id.installLV);
        // The manual list holds three product kinds.
        TestHost.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        TextView first = TestHost.item(grid, 0).findViewById(R.id.textView10);
        assertEquals("Enclosed power supplies", first.getText().toString());
        first.performClick();

        InstallationManualNextActivity manual = open(InstallationManualNextActivity.class, TestHost.started(manuals));
        assertEquals("Enclosed power supplies", TestHost.text(manual, R.id.titleTv));
        assertEquals("Mounting, wiring and safety for enclosed units.", TestHost.text(manual, R.id.relatedTv));
        // The second language in the manual's list opens its own PDF after confirmation.
        TextView chinese = TestHost.item(manual.findViewById(R.id.langRV), 1).findViewById(R.id.langTv);
        assertEquals("繁體中文", chinese.getText().toString());
        chinese.performClick();
        assertEquals("https://www.vendor.example/manual/enclosed-tw.pdf", confirmAndOpen(manual).getDataString());

        // The memo's link: the fixed range of str101
        TextView memo = manual.findViewById(R.id.memoTv);
        Spanned text = (Spanned) memo.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("the product quick page", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Clicking the span asks first, then opens the product quick page.
        links[0].onClick(memo);
        assertEquals("http://www.vendor.example/productFast.aspx", confirmAndOpen(manual).getDataString());

        // The NFC entry starts the NFC screen directly.
        manuals.findViewById(R.id.nfcLi).performClick();
        assertEquals(NFCActivity.class.getName(), TestHost.started(manuals).getComponent().getClassName());

        // A list whose reply breaks off
        Tools.mailurl = TestHost.brokenServer() + "app/";
        // Opening the list fetches it at once, so a broken reply shows the network-error toast.
        Robolectric.buildActivity(InstallationManualActivity.class).setup();
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
    }
}
