package com.example.lovezelo.meanwell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lovezelo.meanwell.Tools.Tools;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import vendor.VendorServer;

/** Does the phone's and the host's part for the tests: the server, the main looper, the WebView. */
public final class TestHost {
    private TestHost() {
    }

    /** Starts a fresh replacement server and points the app's three bases at it. */
    public static void startServer() throws IOException {
        String base = VendorServer.start();
        Tools.mailurl = base + "app/";
        Tools.mailurl2 = base + "html/";
        Tools.mailurl3 = base + "nfc/";
    }

    /**
     * Starts a server on a free port of 127.0.0.1 whose every reply breaks off in its body, as
     * when the connection drops while the reply is read, and returns its base URL.
     */
    public static String brokenServer() throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
                    StringBuilder head = new StringBuilder();
                    while (!head.toString().endsWith("\r\n\r\n")) {
                        head.append((char) in.read());
                    }
                    java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
                    for (int left = length.find() ? Integer.parseInt(length.group(1)) : 0; left > 0; left--) {
                        in.read();
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n[{".getBytes(StandardCharsets.US_ASCII));
                    socket.getOutputStream().flush();
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /**
     * Runs the main looper until done holds: OkHttp and the tag readers answer on their own
     * threads and post back. A screen caught in the middle of an update counts as not done.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException inTheMiddle) {
                // not done yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the calls a test leaves behind finish on this test's main looper: runs it until the
     * server has been quiet for a moment.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while (VendorServer.sinceLastCall() < 300_000_000L && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that activity starts next, once it has. */
    public static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of a TextView of activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog shown last (BUTTON_POSITIVE, ...) and lets it act. */
    public static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the list dialog shown last. */
    private static ListView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
    }

    /** Picks item position in the list dialog shown last. */
    public static void pick(int position) {
        ListView list = dialogList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of items in the list dialog shown last. */
    private static int pickCount() {
        return dialogList().getAdapter().getCount();
    }

    /**
     * Taps opener until the list dialog it shows holds count items (its answer from the server
     * may still be on the way), then picks the item at position.
     */
    public static void pickFrom(View opener, int count, int position) {
        waitFor(() -> {
            opener.performClick();
            return pickCount() == count;
        });
        pick(position);
    }

    /** The list comes to rest at its foot, as a fling to its end would leave it. */
    public static void scrollToFoot(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = list.getAdapter().getCount();
        listener.onScroll(list, count - 5, 5, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Slides the text size bar to value (1..6) with a finger: down, then up at value's place. */
    public static void slide(View bar, int value) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeekBar seekBar = (SeekBar) ((ViewGroup) bar).getChildAt(0);
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float x = seekBar.getPaddingLeft() + width * (value - 1) / (float) seekBar.getMax();
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lays a RecyclerView out on a phone-sized area and returns the item view at position. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in a ListView's row. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Posts a registration to the server, as RegisterActivity does. */
    public static void register(String email, String password, String name) throws IOException {
        FormBody body = new FormBody.Builder().add("u_id", email).add("u_password", password)
                .add("u_RealPassword", password).add("u_Name", name).build();
        new OkHttpClient().newCall(new Request.Builder().url(Tools.mailurl + "regedit.asp").post(body).build()).execute().close();
    }

    /** Logs in through LoginActivity and the server, playing its hidden WebView. */
    public static LoginActivity logIn(String email, String password) throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText)).setText(email);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.button3).performClick();
        finishPage(login.web01);
        waitFor(login::isFinishing);
        return login;
    }

    /**
     * Robolectric's WebView runs no JavaScript: this finishes the page load, then runs the
     * javascript: URL the page's client loads with the page's script (Rhino), calling the object
     * that the activity registered as ExtObj.
     */
    public static void finishPage(WebView web) throws IOException {
        ShadowWebView shadow = shadowOf(web);
        String page = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().onPageFinished(web, page);
        String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/" + page.substring(page.lastIndexOf('/') + 1))), StandardCharsets.UTF_8);
        String script = asset.substring(asset.indexOf("<script>") + 8, asset.indexOf("</script>"));
        Object bridge = shadow.getJavascriptInterface("ExtObj");
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            Scriptable extObj = cx.newObject(scope);
            for (Method method : bridge.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    method.setAccessible(true);
                    ScriptableObject.putProperty(extObj, method.getName(), new BaseFunction() {
                        @Override
                        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                            try {
                                return method.invoke(bridge, Context.toString(args[0]));
                            } catch (ReflectiveOperationException e) {
                                throw new AssertionError(e);
                            }
                        }
                    });
                }
            }
            Scriptable window = cx.newObject(scope);
            ScriptableObject.putProperty(window, "ExtObj", extObj);
            ScriptableObject.putProperty(scope, "window", window);
            cx.evaluateString(scope, script, "test.html", 1, null);
            cx.evaluateString(scope, shadow.getLastLoadedUrl().substring("javascript:".length()), "url", 1, null);
        } finally {
            Context.exit();
        }
    }
}
