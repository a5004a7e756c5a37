/*
 * Feeds the messaging service data-message intents and checks what the app does with them: the
 * notification, where its content intent leads, the badge broadcast, the stored rows and the
 * overlay dialog for type "2". It also checks the web page activity and token refresh. push runs
 * send and then notified. send builds the intent and starts the service once. notified uses
 * TestHost.waitFor to run the main looper until exactly one notification with the given title is
 * shown. Because of that exactly-one rule, a second push passes only if it replaces the first
 * notification and does not add another.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.lovezelo.meanwell.Push.Activity_Push_List;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.Map;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends WithServer {

    /** What the push host hands the app: a data message, delivered to the service. */
    static Notification push(String type, String title, String link, String image) {
        send(type, title, link, image);
        return notified(title);
    }

    static void send(String type, String title, String link, String image) {
        // Every field the service reads is sent as a string extra. The "type" value picks the
        // screen the notification opens, and "ContentData" is the link that is stored and passed
        // on as "msg".
        Intent message = new Intent(FirebaseMessagingService.MESSAGING_EVENT)
                .putExtra("from", "sender").putExtra("imageurl", image).putExtra("BigContentTitle", title)
                .putExtra("SummaryText", "summary").putExtra("ContentTitle", title).putExtra("ContentText", "text of " + title)
                .putExtra("type", type).putExtra("ContentData", link);
        // startCommand(0, 1) hands the intent to onStartCommand with no flags and start id 1, as a
        // delivery would.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** The one notification shown, once it shows title. */
    static Notification notified(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The looper is idled on each try for up to 15 seconds, so work the service posts back to
        // the main thread gets done before the check.
        TestHost.waitFor(() -> {
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            return shown.size() == 1 && title.equals(shadowOf(shown.get(0)).getContentTitle().toString());
        });
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void receiveAPush() {
        Notification web = push("0", "Web page", "https://www.vendor.example/event.html", "");
        Intent open = shadowOf(web.contentIntent).getSavedIntent();
        assertEquals(Activity_WebPage.class.getName(), open.getComponent().getClassName());
        assertEquals("https://www.vendor.example/event.html", open.getStringExtra("msg"));
        // Type "0" opens Activity_WebPage with the link as "msg".
        assertEquals(R.drawable.icon01_01, web.getSmallIcon().getResId());
        // The first push must broadcast a badge count of 1. A missing extra would default to 0 and
        // fail.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()) && i.getIntExtra("badge_count", 0) == 1));

        // Tools.mailurl ends in "app/" (see TestHost.startServer), so the replace swaps that
        // segment for a picture path on the same server.
        String article = Tools.mailurl + "getNewsDetail.asp?lang=en&News_no=N0003";
        Notification news = push("1", "News", article, Tools.mailurl.replace("app/", "pic/3366CC.png"));
        Intent home = shadowOf(news.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(article, home.getStringExtra("msg"));
        // A non-null picture extra shows the image at imageurl was fetched and attached.
        assertNotNull(news.extras.get(Notification.EXTRA_PICTURE));

        // Both are stored, newest first
        ListView list = Robolectric.buildActivity(Activity_Push_List.class).setup().get().findViewById(R.id.myListView);
        assertEquals(2, list.getAdapter().getCount());
        // Row text is the stored link. Row 0 is the news push because it arrived second.
        assertEquals(article, TestHost.rowText(list, 0, R.id.textView80));
        assertEquals("https://www.vendor.example/event.html", TestHost.rowText(list, 1, R.id.textView80));
    }

    @Test
    public void theNewestNotificationOpensItsOwnMessage() {
        push("1", "First", Tools.mailurl + "getNewsDetail.asp?lang=en&News_no=N0001", "");
        Notification second = push("1", "Second", Tools.mailurl + "getNewsDetail.asp?lang=en&News_no=N0002", "");
        // Only the second notification is still shown, so its intent must carry the second link
        // and not a stale first one.
        assertEquals(Tools.mailurl + "getNewsDetail.asp?lang=en&News_no=N0002", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("msg"));
    }

    @Test
    public void aMessageWithoutAPictureKey() {
        // No imageurl, BigContentTitle or SummaryText extras are sent. The service must still
        // notify with the plain content text.
        Intent message = new Intent(FirebaseMessagingService.MESSAGING_EVENT)
                .putExtra("from", "sender").putExtra("ContentTitle", "Plain").putExtra("ContentText", "text")
                .putExtra("type", "1").putExtra("ContentData", "https://www.vendor.example/plain.html");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("text", shadowOf(notified("Plain")).getContentText().toString());
    }

    @Test
    public void aType2MessageAsksThenIsStoredAndNotified() {
        // The user let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // send is used instead of push because the dialog comes up before any notification is
        // shown.
        send("2", "Notice", "https://www.vendor.example/notice.html", "");
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog asked = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Notice", shadowOf(asked).getTitle().toString());
        // After the neutral button, the notification must appear and the dialog must close.
        asked.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        notified("Notice");
        assertFalse(asked.isShowing());
        ListView list = Robolectric.buildActivity(Activity_Push_List.class).setup().get().findViewById(R.id.myListView);
        assertEquals("https://www.vendor.example/notice.html", TestHost.rowText(list, 0, R.id.textView80));
    }

    @Test
    public void aType2MessageWithoutOverlayIsOnlyStoredAndNotified() {
        // No overlay permission is granted in this test, so no dialog may ever be shown, while
        // storing and notifying still happen.
        send("2", "Notice", "https://www.vendor.example/notice.html", "");
        notified("Notice");
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePushWebPage() {
        Intent open = new Intent().putExtra("msg", Tools.mailurl2 + "getUserClause.asp?lang=en").putExtra("title", "Event");
        Activity_WebPage page = Robolectric.buildActivity(Activity_WebPage.class, open).setup().get();
        assertEquals("Event", TestHost.text(page, R.id.webTitleTv));
        assertEquals(Tools.mailurl2 + "getUserClause.asp?lang=en",
                shadowOf((WebView) page.findViewById(R.id.newsWebView)).getLastLoadedUrl());
        // Back from the push web page starts MainActivity and finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewTokenIsStoredAndReported() {
        Intent refresh = new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT).putExtra("token", "token-123");
        Robolectric.buildService(MyInstanceIDService.class, refresh).create().startCommand(0, 1);
        // Mode 0 is MODE_PRIVATE. The token must be saved under mpDeviceID before anything else.
        assertEquals("token-123", RuntimeEnvironment.getApplication().getSharedPreferences("ProjectName", 0).getString("mpDeviceID", ""));
        // The report goes out over the network, so the test waits until the server has recorded
        // this token.
        TestHost.waitFor(() -> VendorServer.devices().containsKey("token-123"));
        Map<String, String> device = VendorServer.devices().get("token-123");
        assertEquals("Android", device.get("os"));
        assertEquals("1.0.0", device.get("AppVers"));
    }
}
