/*
 * Robolectric tests of the home screen. They cover the first-start consent dialog, the drawer's
 * entries, the news list with paging and pull-to-refresh, the app version check and opening an
 * article from a push extra. consented() pre-sets the consent flag in the same "ProjectName"
 * preferences baseActivity.settings opens, so the other tests skip the dialog. Helpers fake a
 * finger drag and read the outcome of one version check at a time.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.lovezelo.meanwell.Tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends WithServer {

    /**
     * commit() writes synchronously, so the flag is in place before the next MainActivity starts;
     * mode 0 is MODE_PRIVATE.
     */
    static void consented() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ProjectName", 0).edit().putBoolean("isFirstProvision3", true).commit();
    }

    /**
     * Without the flag, the consent dialog shows with two links, holds back the key, and stores
     * the flag on acceptance.
     */
    @Test
    public void consentOnFirstStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        TextView message = consent.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // The spans come back in text order: links[0] is the privacy policy and links[1] the
        // terms.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("Terms of Service", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[0].onClick(message);
        assertEquals(Activity_Provision.class.getName(), TestHost.started(main).getComponent().getClassName());
        links[1].onClick(message);
        assertEquals(Activity_UseTerm.class.getName(), TestHost.started(main).getComponent().getClassName());
        // Back is held while it shows; declining ends the app (System.exit), so it is not pressed
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.str095), consent.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Accepting stores isFirstProvision3 and closes the dialog.
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.settings.getBoolean("isFirstProvision3", false));
        assertFalse(consent.isShowing());
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second start with the flag set shows no new dialog, so the latest dialog is still the
        // old one.
        assertEquals(consent, ShadowDialog.getLatestDialog());
    }

    /**
     * Each drawer entry starts its screen; some ask for confirmation first, and the member entry
     * depends on login.
     */
    @Test
    public void drawerOpensEachScreen() throws Exception {
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.navLeft).performClick();
        // The drawer slides open frame by frame as it is drawn: here it is on its way
        int openState = org.robolectric.util.ReflectionHelpers.getField(main.findViewById(R.id.nav_view).getLayoutParams(), "openState");
        assertTrue(openState != 0 || drawer.isDrawerOpen(GravityCompat.START));

        // Pairs of button id and the screen class it should start.
        Object[][] entries = {
                {R.id.quickSearchBtn, QuickSearchActivity.class}, {R.id.specBtn, ProductSearchActivity.class},
                {R.id.installBtn, InstallationManualActivity.class}, {R.id.styleSearchBtn, ProductSearchActivity.class},
                {R.id.newsBtn, NewsActivity.class}, {R.id.onlineServiceBtn, OnlineServiceActivity.class},
                {R.id.memberCenterBtn, LoginActivity.class}, {R.id.settingsBtn, SettingActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Intent next = TestHost.started(main);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // Both entries open ProductSearchActivity and differ only in INTENT_SPEC, which is
            // true for the spec entry alone.
            if ((Integer) entry[0] == R.id.specBtn || (Integer) entry[0] == R.id.styleSearchBtn) {
                assertEquals((Integer) entry[0] == R.id.specBtn, next.getBooleanExtra("INTENT_SPEC", false));
            }
        }
        main.findViewById(R.id.videoBtn).performClick();
        // The video and power-solve entries ask first, then view their links.
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.youtube.com/channel/CHANNEL_ID_EN/playlists", TestHost.started(main).getDataString());
        main.findViewById(R.id.powerSolveBtn).performClick();
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://expo.vendor.example", TestHost.started(main).getDataString());

        // Logged in, the member entry opens the hub
        TestHost.register("amy@example.com", "secret1", "Amy");
        TestHost.logIn("amy@example.com", "secret1");
        main.findViewById(R.id.memberCenterBtn).performClick();
        assertEquals(MemberActivity.class.getName(), TestHost.started(main).getComponent().getClassName());
    }

    /**
     * The news list: 15 rows a page, row clicks, paging by a real drag, refresh back to the first
     * page, and the error toast.
     */
    @Test
    public void homeNews() throws Exception {
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.prodList);
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
        assertEquals("New: USB-C 65W adapter", TestHost.rowText(list, 0, R.id.textView17));
        assertEquals("New products", TestHost.rowText(list, 0, R.id.textView15));
        // The list is given an explicit positive height rather than wrap_content.
        assertTrue(list.getLayoutParams().height > 0);

        // Row 1 opens the article screen with its newsNo.
        shadowOf(list).performItemClick(1);
        Intent article = TestHost.started(main);
        assertEquals(HtmlActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("N0009", article.getStringExtra("newsNo"));
        // Row 10 asks for confirmation, then views its video link.
        shadowOf(list).performItemClick(10);
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://video.vendor.example/tour", TestHost.started(main).getDataString());

        // A finger drags the screen to the list's foot: the next page is added below this one
        for (int drag = 0; drag < 15 && list.getAdapter().getCount() == 15; drag++) {
            dragUp(main);
            TestHost.settle();
        }
        // 25 = 15 + 10. Row 0 is unchanged, so the page was added below.
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("New: USB-C 65W adapter", TestHost.rowText(list, 0, R.id.textView17));
        assertEquals("Partner summit in spring", TestHost.rowText(list, 19, R.id.textView17));

        // Pull to refresh starts again from the first page
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        // setRefreshing(true) does not call the listener, so onRefresh is called directly through
        // the private mListener.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The refresh replaces the list with the first 15 rows and stops the spinner.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 15);
        assertFalse(swipe.isRefreshing());

        // A page whose reply breaks off
        Tools.mailurl = TestHost.brokenServer() + "app/";
        Robolectric.buildActivity(MainActivity.class).setup();
        // The failed first page ends in the network error toast.
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
    }


    /** A finger on the middle of the screen: down, slow moves up by most of its height, then up. */
    static void dragUp(android.app.Activity activity) {
        // The looper is idled for a second first, so earlier posted work and layout are done
        // before the touches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View screen = activity.getWindow().getDecorView();
        float x = screen.getWidth() / 2f;
        // The drag starts at 80% of the screen height.
        float y = screen.getHeight() * 0.8f;
        long time = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            // There are 20 moves, 50 ms apart and 3% of the height each, reaching 20% of the
            // height: on a 1000-pixel screen, from 800 down to 200.
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 50, MotionEvent.ACTION_MOVE, x, y - step * screen.getHeight() * 0.03f, 0));
        }
        // The finger lifts where the last move ended.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 21 * 50, MotionEvent.ACTION_UP, x, y - 20 * screen.getHeight() * 0.03f, 0));
    }

    /** The version check against the server's 1.0.0, with the installed versionName set to installed. */
    static boolean updateAsked(String installed) {
        consented();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The versionName has to be set before MainActivity starts, as the check reads it then.
        info.versionName = installed;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The APPupdate key is written when the check finishes, so it marks the moment to look.
        TestHost.waitFor(() -> main.settings.contains("APPupdate"));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // Only the framework AlertDialog counts. The consent dialog is the androidx one and is
        // skipped anyway by consented().
        boolean asked = shown instanceof android.app.AlertDialog && shown.isShowing();
        // Removing the key lets the next call wait for its own check.
        main.settings.edit().remove("APPupdate").commit();
        return asked;
    }

    @Test
    public void versionCheck() {
        // 0.9.9 is below the server's 1.0.0, so the user is asked.
        assertTrue(updateAsked("0.9.9"));
        android.app.AlertDialog update = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version", shadowOf(update).getTitle().toString());
        // Dismissed, so a later call that finds it as the latest dialog reads it as not showing.
        update.dismiss();
        assertTrue(updateAsked("0.9.10"));
        ShadowDialog.getLatestDialog().dismiss();
        // Equal and newer versions show no dialog.
        assertFalse(updateAsked("1.0.0"));
        assertFalse(updateAsked("1.0.1"));
        assertFalse(updateAsked("2.0.0"));
    }

    /**
     * A msg extra holding a news URL opens that article.
     */
    @Test
    public void pushDeepLinkOpensTheArticle() {
        consented();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("msg", "https://app.vendor.example/app/getNewsDetail.asp?lang=en&News_no=N0003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent article = TestHost.started(main);
        assertEquals(HtmlActivity.class.getName(), article.getComponent().getClassName());
        // The newsNo is the News_no value of the URL.
        assertEquals("N0003", article.getStringExtra("newsNo"));
        assertNotNull(main.getIntent());
        // The extra is removed from the activity's intent once it has been handled.
        assertFalse(main.getIntent().hasExtra("msg"));
    }
}
