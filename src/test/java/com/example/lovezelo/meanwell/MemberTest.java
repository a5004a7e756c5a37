/*
 * Robolectric tests of the logged-in member screens: the member hub, changing or deleting the
 * profile picture, editing the profile, changing the password, and logging out on a stale auth
 * code. Before each test an account is registered and logged in, so every test starts with its
 * stored preferences. The test plays the phone's camera, gallery and crop apps. It reads the
 * intent that the activity started, writes bytes through the content resolver to the URI in
 * MediaStore.EXTRA_OUTPUT, and hands the result back with receiveResult. Failing replies come from
 * pointing the static Tools.mailurl at TestHost.brokenServer(). Because the same error toast can
 * show more than once, brokenReplyToast also checks that the toast count has grown.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.lovezelo.meanwell.Push.Activity_Push_List;
import com.example.lovezelo.meanwell.Tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MemberTest extends WithServer {

    @Before
    public void loggedIn() throws Exception {
        TestHost.register("amy@example.com", "secret1", "Amy");
        TestHost.logIn("amy@example.com", "secret1");
    }

    /** The phone's camera, gallery or crop app writing a picture where the intent asks. */
    static void writePicture(Uri to, byte[] picture) throws Exception {
        // try-with-resources closes the stream, so every byte is written before the activity is
        // handed the result.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(to)) {
            out.write(picture);
        }
    }

    static byte[] readPicture(Uri from) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(from)) {
            return bytes(in);
        }
    }

    /**
     * Copies in 4096-byte chunks and stops at the first read that returns no bytes (-1 at end of
     * stream). The stream is left open; callers close it.
     */
    static byte[] bytes(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The phone's crop step: the picture it is given, written where it is asked to. */
    static void crop(MemberActivity member) throws Exception {
        // The crop intent must be the next one started. Its data URI is the picture to crop, and
        // its output URI is where the result goes.
        Intent crop = TestHost.started(member);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The bytes are copied unchanged. The result carries no data intent, so the activity has
        // to find the picture at the output URI it chose itself.
        writePicture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), readPicture(crop.getData()));
        shadowOf(member).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void memberHub() {
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        assertEquals("Amy", TestHost.text(member, R.id.textView9));
        // The member level is compared with a literal label, not a string resource.
        assertEquals("一般會員", TestHost.text(member, R.id.textView14));
        member.findViewById(R.id.button27).performClick();
        assertEquals(MyNewFacActivity.class.getName(), TestHost.started(member).getComponent().getClassName());
        member.findViewById(R.id.button25).performClick();
        assertEquals(Activity_Profile.class.getName(), TestHost.started(member).getComponent().getClassName());
        member.findViewById(R.id.button24).performClick();
        assertEquals(Activity_Push_List.class.getName(), TestHost.started(member).getComponent().getClassName());

        member.findViewById(R.id.button26).performClick();
        // The defaults are true and "x", so the assertions pass only if logout writes false and
        // empty strings; a key that was simply absent would fail.
        assertFalse(member.settings.getBoolean("isLogin", true));
        assertEquals("", member.settings.getString("ACCOUNT", "x"));
        assertEquals("", member.settings.getString("MEMBER_AUTHCODE", "x"));
        assertTrue(member.isFinishing());
    }

    @Test
    public void changeAndDeleteThePicture() throws Exception {
        // The camera and storage permissions are granted before the screen is built; the test
        // never answers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        // Only the first four bytes follow the PNG signature; the flow copies and uploads the
        // bytes without decoding them.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

        // The camera, then the crop step, then the upload
        member.findViewById(R.id.imageView6).performClick();
        // The picker's first choice is the camera, as the ACTION_IMAGE_CAPTURE assertion below
        // confirms.
        TestHost.pick(0);
        Intent camera = TestHost.started(member);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePicture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        shadowOf(member).receiveResult(camera, Activity.RESULT_OK, null);
        crop(member);
        // The cropped picture is shown at once, before the upload's reply arrives.
        assertNotNull(((ImageView) member.findViewById(R.id.imageView10)).getDrawable());
        // The upload counts as done only when the stored picture URL contains the server's avatar
        // path.
        TestHost.waitFor(() -> member.settings.getString("MEMBER_URL", "").contains("/pic/avatar/"));
        assertEquals(member.getString(R.string.profile10), ShadowToast.getTextOfLatestToast());
        String first = member.settings.getString("MEMBER_URL", "");
        // The stored URL must serve a non-empty body, showing that the server kept the upload.
        try (InputStream in = new URL(first).openStream()) {
            assertTrue(bytes(in).length > 0);
        }

        // The gallery
        member.findViewById(R.id.imageView6).performClick();
        TestHost.pick(1);
        Intent gallery = TestHost.started(member);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        java.io.File chosen = new java.io.File(member.getFilesDir(), "chosen.png");
        java.nio.file.Files.write(chosen.toPath(), photo);
        // The gallery result gives the chosen file as a file URI in the data intent; the crop step
        // then reads from that URI.
        shadowOf(member).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        crop(member);
        // A second upload must replace the stored URL with a different one.
        TestHost.waitFor(() -> !first.equals(member.settings.getString("MEMBER_URL", "")));

        // Cancelled at the camera: nothing happens
        member.findViewById(R.id.imageView6).performClick();
        TestHost.pick(0);
        // A cancelled camera result must not start the crop step.
        shadowOf(member).receiveResult(TestHost.started(member), Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(member).getNextStartedActivity());

        member.findViewById(R.id.imageView6).performClick();
        // The third choice deletes the picture: the profile05 toast appears and the stored URL
        // becomes empty.
        TestHost.pick(2);
        TestHost.waitFor(() -> member.getString(R.string.profile05).equals(ShadowToast.getTextOfLatestToast()));
        // A fresh screen is used here; the default "x" tells an emptied URL apart from a missing
        // key.
        MemberActivity again = Robolectric.buildActivity(MemberActivity.class).setup().get();
        TestHost.waitFor(() -> "".equals(again.settings.getString("MEMBER_URL", "x")));

        // An upload whose reply breaks off is an error
        Tools.mailurl = TestHost.brokenServer() + "app/";
        member.findViewById(R.id.imageView6).performClick();
        TestHost.pick(0);
        camera = TestHost.started(member);
        writePicture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        shadowOf(member).receiveResult(camera, Activity.RESULT_OK, null);
        crop(member);
        TestHost.waitFor(() -> member.getString(R.string.errorMesage03).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a toast after the shown ones: the one a reply that breaks off gives. */
    static void brokenReplyToast(int shown, String text) {
        // The count condition matters because an earlier failure may already have left the same
        // text as the latest toast; checking the text alone would pass at once.
        TestHost.waitFor(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editTheProfile() throws Exception {
        Activity_Profile profile = Robolectric.buildActivity(Activity_Profile.class).setup().get();
        // The profile is fetched asynchronously, so the name field fills only after the reply;
        // until edit mode it is disabled.
        TestHost.waitFor(() -> "Amy".equals(TestHost.text(profile, R.id.editText7)));
        assertEquals("Male", TestHost.text(profile, R.id.spinner2));
        assertFalse(profile.findViewById(R.id.editText7).isEnabled());

        // button27 toggles the mode: the first click enters editing and labels the button
        // profile07, the next click saves and labels it profile06.
        profile.findViewById(R.id.button27).performClick();
        assertEquals(profile.getString(R.string.profile07), TestHost.text(profile, R.id.button27));
        ((EditText) profile.findViewById(R.id.editText7)).setText("Amy Chen");
        ((EditText) profile.findViewById(R.id.editText9)).setText("0912345678");
        profile.findViewById(R.id.spinner2).performClick();
        assertEquals("Female", TestHost.text(profile, R.id.spinner2));
        profile.findViewById(R.id.textView13).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 0, 2);
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990/1/2", TestHost.text(profile, R.id.textView13));
        profile.findViewById(R.id.spinner3).performClick();
        TestHost.pick(0);
        assertEquals("Taiwan", TestHost.text(profile, R.id.spinner3));

        profile.findViewById(R.id.button27).performClick();
        assertEquals(profile.getString(R.string.profile06), TestHost.text(profile, R.id.button27));
        // The profile is fetched again after the save: here its reply breaks off
        String server = Tools.mailurl;
        Tools.mailurl = TestHost.brokenServer() + "app/";
        // The save itself succeeds with profile10 before the refetch hits the broken address and
        // gives errorMesage03.
        TestHost.waitFor(() -> profile.getString(R.string.profile10).equals(ShadowToast.getTextOfLatestToast()));
        brokenReplyToast(ShadowToast.shownToastCount(), profile.getString(R.string.errorMesage03));
        // A save whose reply breaks off, and a country list whose reply breaks off
        profile.findViewById(R.id.button27).performClick();
        // The first click enters edit mode again and the second one saves.
        profile.findViewById(R.id.button27).performClick();
        brokenReplyToast(ShadowToast.shownToastCount(), profile.getString(R.string.errorMesage03));
        // The count is taken before the new screen is built, so that only a toast from its
        // country-list request can satisfy the wait.
        int shown = ShadowToast.shownToastCount();
        Robolectric.buildActivity(Activity_Profile.class).setup();
        brokenReplyToast(shown, "網路錯誤");
        Tools.mailurl = server;

        // What the server now holds
        Activity_Profile reopened = Robolectric.buildActivity(Activity_Profile.class).setup().get();
        // Every value edited above must come back from the server on a fresh screen.
        TestHost.waitFor(() -> "Amy Chen".equals(TestHost.text(reopened, R.id.editText7)));
        assertEquals("Female", TestHost.text(reopened, R.id.spinner2));
        assertEquals("1990/1/2", TestHost.text(reopened, R.id.textView13));
        assertEquals("Taiwan", TestHost.text(reopened, R.id.spinner3));
        assertEquals("0912345678", TestHost.text(reopened, R.id.editText9));
    }

    @Test
    public void changeThePassword() throws Exception {
        Activity_Profile profile = Robolectric.buildActivity(Activity_Profile.class).setup().get();
        // button28 opens the password panel.
        profile.findViewById(R.id.button28).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.cgPwdRl).getVisibility());
        Button change = profile.findViewById(R.id.cgPwdBtn);
        EditText now = profile.findViewById(R.id.cgPwdNowEt);
        EditText fresh = profile.findViewById(R.id.cgPwdNewEt);
        EditText again = profile.findViewById(R.id.cgAgainPwdNewEt);

        // The three fields are checked in order, each refused with its literal toast while empty;
        // profile15 is the refusal for the new and repeated passwords differing (secret2 and
        // secret3).
        change.performClick();
        assertEquals("Current password", ShadowToast.getTextOfLatestToast());
        now.setText("secret1");
        change.performClick();
        assertEquals("New password", ShadowToast.getTextOfLatestToast());
        fresh.setText("secret2");
        change.performClick();
        assertEquals("Repeat the new password", ShadowToast.getTextOfLatestToast());
        again.setText("secret3");
        change.performClick();
        assertEquals(profile.getString(R.string.profile15), ShadowToast.getTextOfLatestToast());

        // The eye button switches the new-password field to plain text and shows eye_on.
        profile.findViewById(R.id.pwdNewEyeImg).performClick();
        assertTrue(fresh.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.eye_on, shadowOf(((ImageView) profile.findViewById(R.id.pwdNewEyeImg)).getDrawable()).getCreatedFromResId());

        again.setText("secret2");
        String server = Tools.mailurl;
        Tools.mailurl = TestHost.brokenServer() + "app/";
        // A change whose reply breaks off leaves the panel open, so the same click can be retried
        // after the address is restored.
        change.performClick();
        brokenReplyToast(ShadowToast.shownToastCount(), profile.getString(R.string.errorMesage03));
        Tools.mailurl = server;
        change.performClick();
        TestHost.waitFor(() -> "Your password was changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, profile.findViewById(R.id.cgPwdRl).getVisibility());
        // No stored preference value may equal the new plain password.
        assertFalse(profile.settings.getAll().containsValue("secret2"));
        // The new password must work for a fresh login on the server.
        assertTrue(TestHost.logIn("amy@example.com", "secret2").settings.getBoolean("isLogin", false));
    }

    @Test
    public void aStaleAuthCodeLogsOut() {
        // The auth code from the login is overwritten with a fixed value; commit() writes
        // synchronously, so the screen built next reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("ProjectName", 0).edit()
                .putString("MEMBER_AUTHCODE", "1111111111").commit();
        MemberActivity stale = Robolectric.buildActivity(MemberActivity.class).setup().get();
        // The member hub checks the code with the server; the refusal starts LoginActivity, clears
        // isLogin and finishes the hub.
        assertEquals(LoginActivity.class.getName(), TestHost.started(stale).getComponent().getClassName());
        assertFalse(stale.settings.getBoolean("isLogin", true));
        assertTrue(stale.isFinishing());
        assertEquals("You logged in on another device, please log in again", ShadowToast.getTextOfLatestToast());
    }
}
