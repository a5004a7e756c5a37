/*
 * Robolectric tests that drive the member entry screens (login, registration, forgotten password
 * and settings) by clicking their views, then check the toasts, the stored preferences and the
 * intents that were started. Each test that needs an account first registers it through TestHost
 * against the server that WithServer provides. Each screen is taken through its refusals before
 * its success. Network failures are produced by pointing the shared static Tools.mailurl at
 * TestHost.brokenServer(). Replies arrive asynchronously, so their effects are polled with
 * TestHost.waitFor instead of being asserted at once.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.lovezelo.meanwell.Tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberEntryTest extends WithServer {

    /**
     * Replaces the whole text of the field with the given id; a cast error here means the id names
     * a view that is not an EditText.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Checks a refusal that the screen gives at once, before any request: the latest toast must be
     * the given string resource and the activity must still be open.
     */
    private static void submitRefused(RegisterActivity register, int toast) {
        register.findViewById(R.id.button3).performClick();
        assertEquals(register.getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void logInStoresTheMember() throws Exception {
        // The account has to exist on the test server before the login can succeed.
        TestHost.register("amy@example.com", "secret1", "Amy");
        LoginActivity login = TestHost.logIn("amy@example.com", "secret1");
        assertTrue(login.settings.getBoolean("isLogin", false));
        assertEquals("amy@example.com", login.settings.getString("ACCOUNT", ""));
        // The pattern allows only the digits 1 to 9, ten of them, so a stored code containing a
        // zero fails the test.
        assertTrue(login.settings.getString("MEMBER_AUTHCODE", "").matches("[1-9]{10}"));
        assertEquals("Amy", login.settings.getString("MEMBER_Name", ""));
        // The SMS flag is stored as the string "true", not as a boolean preference.
        assertEquals("true", login.settings.getString("MEMBER_IsSMS", ""));
        assertEquals("Welcome, Amy", ShadowToast.getTextOfLatestToast());
        // No stored preference value may equal the plain password.
        assertFalse(login.settings.getAll().containsValue("secret1"));
    }

    @Test
    public void logInRefusesMissingFieldsAndAWrongPassword() throws Exception {
        TestHost.register("amy@example.com", "secret1", "Amy");
        // Built directly instead of through TestHost.logIn, so that both fields start empty.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button3).performClick();
        assertEquals(login.getString(R.string.str004), ShadowToast.getTextOfLatestToast());
        type(login, R.id.editText, "amy@example.com");
        login.findViewById(R.id.button3).performClick();
        assertEquals(login.getString(R.string.str005), ShadowToast.getTextOfLatestToast());

        // A known account with the wrong password gets past the local checks, so the refusal here
        // comes from the server.
        type(login, R.id.editText2, "wrong");
        login.findViewById(R.id.button3).performClick();
        TestHost.finishPage(login.web01);
        TestHost.waitFor(() -> "The password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(login.settings.getBoolean("isLogin", false));

        // A reply that breaks off is a network error
        Tools.mailurl = TestHost.brokenServer() + "app/";
        type(login, R.id.editText2, "secret1");
        login.findViewById(R.id.button3).performClick();
        TestHost.finishPage(login.web01);
        // The network-error toast is compared as a literal string, not as a string resource.
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksEachFieldThenRegistersAndLogsIn() throws Exception {
        // The controller is kept so that the screen can later be paused and resumed as if it were
        // returning from the terms screen.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        // The six checks, in the code's order: each refused with its toast
        submitRefused(register, R.string.str004);
        type(register, R.id.editText, "bob@example.com");
        submitRefused(register, R.string.str005);
        type(register, R.id.editText3, "pw123");
        submitRefused(register, R.string.str067);
        // The two password fields now differ (pw123 and pw124), which gives the str065 refusal;
        // making them equal moves on to the str064 check.
        type(register, R.id.editText5, "pw124");
        submitRefused(register, R.string.str065);
        type(register, R.id.editText5, "pw123");
        submitRefused(register, R.string.str064);
        type(register, R.id.editText4, "Bob");
        // With every field filled, str066 is the last refusal; it remains until the terms are
        // accepted below.
        submitRefused(register, R.string.str066);

        register.findViewById(R.id.termsBtn).performClick();
        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals(Activity_UseTerm.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getBooleanExtra("isShow", false));
        // The terms screen is built from the intent that was captured and its OK button is
        // pressed; the register screen then passes through pause and resume, after which its terms
        // button must show sa09.
        Robolectric.buildActivity(Activity_UseTerm.class, terms).setup().get().findViewById(R.id.okBtn).performClick();
        controller.pause().resume();
        assertEquals(R.drawable.sa09, shadowOf(register.findViewById(R.id.termsBtn).getBackground()).getCreatedFromResId());

        register.findViewById(R.id.button3).performClick();
        // A successful registration finishes the screen after the server replies, so the test
        // waits for finishing instead of a toast.
        TestHost.waitFor(register::isFinishing);
        assertEquals("M0001", register.settings.getString("MEMBER_MIDNO", ""));

        // The new account's credentials must also work for a separate login.
        assertTrue(TestHost.logIn("bob@example.com", "pw123").settings.getBoolean("isLogin", false));
    }

    @Test
    public void forgottenPasswordNeedsThePictureCode() throws Exception {
        TestHost.register("amy@example.com", "secret1", "Amy");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ImageView picture = forget.findViewById(R.id.imageView33);
        android.graphics.drawable.Drawable first = picture.getDrawable();
        assertNotNull(first);
        type(forget, R.id.editText, "amy@example.com");
        forget.findViewById(R.id.refreshImg).performClick();
        // Only object identity is compared: the refresh must set a new drawable, whatever it
        // shows.
        assertNotSame(first, picture.getDrawable());
        // The expected code is read straight from the screen's codeUtils so that the test can type
        // it.
        String code = forget.codeUtils.getCode();
        assertEquals(4, code.length());

        // A wrong picture code is refused locally with str061, and no reset request is made.
        type(forget, R.id.editText2, "x");
        forget.findViewById(R.id.button3).performClick();
        assertEquals(forget.getString(R.string.str061), ShadowToast.getTextOfLatestToast());

        // The lowercase form of the code is accepted, so the comparison ignores case.
        type(forget, R.id.editText2, code.toLowerCase());
        forget.findViewById(R.id.button3).performClick();
        TestHost.waitFor(() -> "Your password was sent to amy@example.com".equals(ShadowToast.getTextOfLatestToast()));

        Tools.mailurl = TestHost.brokenServer() + "app/";
        forget.findViewById(R.id.button3).performClick();
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsScreen() throws Exception {
        TestHost.register("amy@example.com", "secret1", "Amy");
        TestHost.logIn("amy@example.com", "secret1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Version:1.0.0", TestHost.text(setting, R.id.button20));

        setting.findViewById(R.id.button15).performClick();
        // button15 first asks for confirmation; only the positive answer starts the chooser.
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        setting.findViewById(R.id.button18).performClick();
        assertEquals(android.view.View.VISIBLE, setting.findViewById(R.id.fontSetting_rl).getVisibility());
        // Sliding the seek bar to 4 stores "4" as a string under sbtextsize.
        TestHost.slide(setting.findViewById(R.id.bsbar), 4);
        assertEquals("4", setting.settings.getString("sbtextsize", ""));
        setting.findViewById(R.id.fontSetting_rl).performClick();
        assertEquals(android.view.View.GONE, setting.findViewById(R.id.fontSetting_rl).getVisibility());

        setting.findViewById(R.id.button16).performClick();
        // As with mail, the cache is cleared only after the dialog's positive answer.
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(setting.webViewClear).wasClearCacheCalled());

        setting.findViewById(R.id.button17).performClick();
        assertEquals(Activity_Provision.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.button12).performClick();
        assertEquals(Activity_UseTerm.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // Notifications: the server turns the stored value over each time
        ImageView icon = setting.findViewById(R.id.imageView3);
        setting.findViewById(R.id.button14).performClick();
        TestHost.waitFor(() -> "false".equals(setting.settings.getString("MEMBER_IsSMS", "")));
        assertEquals(R.drawable.close, shadowOf(icon.getDrawable()).getCreatedFromResId());
        setting.findViewById(R.id.button14).performClick();
        TestHost.waitFor(() -> "true".equals(setting.settings.getString("MEMBER_IsSMS", "")));
        assertEquals(R.drawable.open, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The real address is kept and restored because the logged-out step below needs the server
        // again.
        String server = Tools.mailurl;
        Tools.mailurl = TestHost.brokenServer() + "app/";
        setting.findViewById(R.id.button14).performClick();
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
        Tools.mailurl = server;

        // Logged out the server refuses, and Login opens
        setting.settings.edit().putString("MEMBER_AUTHCODE", "").commit();
        // With an empty auth code the server refuses and LoginActivity is started. The stored flag
        // stays "true", because a refused toggle does not turn it over.
        setting.findViewById(R.id.button14).performClick();
        TestHost.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", setting.settings.getString("MEMBER_IsSMS", ""));
    }
}
