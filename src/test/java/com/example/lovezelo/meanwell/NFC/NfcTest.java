/*
 * Robolectric tests of the NFC screens on a phone with NFC turned on, using simulated ST25 tags.
 * Each tag is a plain byte array used as tag memory; TagHelper.putInField places the simulated
 * tag, and an android Tag with the same UID is delivered through the activity's
 * foreground-dispatch pending intent. NFCActivity reads the tag and gets the device profile from
 * the server at Tools.mailurl3, falling back to a copy cached in the NFC_INFO preferences. It then
 * starts NFCSettingActivity with the profile as extras. The settings screen edits values and burns
 * them back into the same byte array, which the tests then inspect directly. Other tests cover the
 * app password, the W1 PWM duty conversion, the read-only data screen, the description screen and
 * new taps.
 */
package com.example.lovezelo.meanwell.NFC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lovezelo.meanwell.NFC.Model.M_NFCReader;
import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.TestHost;
import com.example.lovezelo.meanwell.WithServer;
import com.example.lovezelo.meanwell.Tools.Tools;
import com.st.st25sdk.TagHelper;
import com.st.st25sdk.type5.STType5Tag;
import com.st.st25sdk.type5.st25dvpwm.ST25DVPwmTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NfcTest extends WithServer {
    /**
     * Eight ASCII bytes that guard the first area of every dvTag; the burn has to present them
     * before it can write the settings.
     */
    static final byte[] AREA_PASSWORD = "MW123456".getBytes(StandardCharsets.US_ASCII);

    @Before
    public void phoneWithNfc() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** A device's tag memory: model, BCD address, app password and the values the profile reads. */
    static byte[] memory(int size, String model, int address, String appPassword) {
        // Bytes not written below stay zero.
        byte[] m = new byte[size];
        put(m, 128, "LED1");
        // Bytes 144 to 163 are spaces first, so a model shorter than twenty characters is followed
        // by space padding.
        Arrays.fill(m, 144, 164, (byte) ' ');
        put(m, 144, model);
        // The address is written as two BCD bytes, hundreds in the first and tens and units in the
        // second, for addresses up to 999. 12 gives 0x00 0x12; 123 gives 0x01 (1/16*16 + 1) and
        // 0x23 (2*16 + 3).
        put(m, 168, 0, 0, address / 100 / 16 * 16 + address / 100 % 10, address % 100 / 10 * 16 + address % 10);
        put(m, 184, appPassword);
        put(m, 48, 0, 0, 0, 0xF0);          // Adj1 24.0 V
        put(m, 52, 0, 0, 0x01, 0x90);       // Adj2 4.00 A
        put(m, 56, 0, 0, 0, 0x30);          // Btn1 off
        put(m, 60, 0, 0, 0, 0x31);          // Btn2 on
        put(m, 192, 0, 0, 0, 0xF2);         // read: 24.2 V
        put(m, 196, 0, 0, 0x01, 0x8F);      // read: 3.99 A
        put(m, 200, 0, 0, 0, 45);           // read: 45 °C
        put(m, 204, 0, 0, 0x12, 0x34);      // read: 4660 h
        put(m, 209, "0");                    // fan flag: Normal
        put(m, 224, "1");                    // output flag: On
        // A 256-byte memory ends exactly where the serial would start, so only larger memories get
        // one.
        if (size > 256) {
            put(m, 256, "SN2026A000123456");
        }
        return m;
    }

    static void put(byte[] m, int at, String text) {
        // No terminator is written, and text that runs past the end of the array throws.
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, m, at, b.length);
    }

    /**
     * Each int keeps only its low byte, so 0xF0 is stored as the byte -16.
     */
    static void put(byte[] m, int at, int... bytes) {
        for (int i = 0; i < bytes.length; i++) {
            m[at + i] = (byte) bytes[i];
        }
    }

    /** An ST25DV64K whose first area (the settings) only the PWL password opens. */
    static Tag dvTag(byte[] uid, byte[] memory) {
        // The area bounds (256 and the full length) and the passwords (AREA_PASSWORD, then null
        // for the second area) are given in the same order.
        TagHelper.putInField(new STType5Tag(uid, TagHelper.ProductID.PRODUCT_ST_ST25DV64K_I, memory,
                new int[]{256, memory.length}, new byte[][]{AREA_PASSWORD, null}));
        return androidTag(uid);
    }

    static Tag androidTag(byte[] uid) {
        // The android Tag carries only the UID, the NFC-V technology and an empty extras bundle;
        // the simulated tag placed in the field supplies the memory.
        return Tag.createMockTag(uid, new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 0);
    }

    /**
     * The phone's foreground dispatch: the activity's pending intent with the tag, delivered to
     * the activity on top (paused, given the intent, resumed).
     */
    static void tap(ActivityController<? extends Activity> controller, Tag tag) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(controller.get());
        // The saved intent is copied before EXTRA_TAG is added, so the pending intent's own intent
        // stays unchanged for later taps.
        Intent dispatch = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent()).putExtra(NfcAdapter.EXTRA_TAG, tag);
        // The pause, then newIntent, then resume order puts the tag intent in front of the
        // activity while it is paused, as the javadoc describes.
        controller.pause().newIntent(dispatch).resume();
    }

    /** The text of the app's own toast (a view of its own) or of a plain one. */
    static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // With no toast shown yet, this falls through to ShadowToast's text for the latest toast.
        if (toast != null && toast.getView() instanceof ViewGroup) {
            return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the tag on NFCActivity and opens the settings screen that it starts. */
    static ActivityController<NFCSettingActivity> tapToSettings(Tag tag) {
        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class).setup();
        tap(nfc, tag);
        // The tap must have started the settings screen; its intent, extras included, builds that
        // screen.
        Intent settings = TestHost.started(nfc.get());
        assertEquals(NFCSettingActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(NFCSettingActivity.class, settings).setup();
    }

    static void burn(NFCSettingActivity activity) {
        // Lets two seconds of main-looper time pass and runs what falls due before clicking burn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.burnLL).performClick();
    }

    /** Burns, then waits until the tag has been read again and the list built anew from it. */
    static void burnAndReadAgain(NFCSettingActivity activity) {
        // The wait compares object identity: the list built anew from the tag holds new row
        // objects even when the values are equal.
        Object shown = activity.m_nfcApiSettingArr.get(0);
        burn(activity);
        TestHost.waitFor(() -> activity.m_nfcApiSettingArr.get(0) != shown);
    }

    @Test
    public void tapReadsTheTagAndOpensItsSettings() {
        byte[] uid = {1, 2, 3, 4, 5, 6, 7, (byte) 0xE0};
        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class).setup();
        tap(nfc, dvTag(uid, memory(512, "LDV-100-24", 12, "")));
        Intent settings = TestHost.started(nfc.get());
        // BCD bytes 0x00 0x12 are shown as the address 12.
        assertEquals("12", TestHost.text(nfc.get(), R.id.addrTv));
        assertEquals("LDV-100-24", settings.getStringExtra("NFC_DEVICE_NO"));
        assertTrue(settings.getStringExtra("NFC_SettingData").contains("Output voltage"));
        // The profile is cached under the model name, which is what lets the taps below open
        // without a server.
        assertTrue(nfc.get().getSharedPreferences("NFC_INFO", 0).getString("LDV-100-24", "").contains("settingData"));

        // An error status, or no server at all: the cached profile opens the settings
        Tools.mailurl3 = Tools.mailurl3.replace("/nfc/", "/gone/");
        // Only the android Tag is passed; the simulated tag from the first tap still answers for
        // that UID.
        tap(nfc, androidTag(uid));
        assertEquals(settings.getStringExtra("NFC_SettingData"), TestHost.started(nfc.get()).getStringExtra("NFC_SettingData"));
        // A local address at port 9, where no test server listens.
        Tools.mailurl3 = "http://127.0.0.1:9/nfc/";
        tap(nfc, androidTag(uid));
        assertEquals(settings.getStringExtra("NFC_SettingData"), TestHost.started(nfc.get()).getStringExtra("NFC_SettingData"));
    }

    @Test
    public void unknownDevicesAreRefused() {
        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class).setup();
        TextView status = nfc.get().findViewById(R.id.readMsgTv);
        byte[] other = {9, 9, 9, 9, 9, 9, 9, (byte) 0xE0};
        // A tag with an unknown product id is refused on the status line with nfc010, before any
        // profile is fetched.
        TagHelper.putInField(new STType5Tag(other, TagHelper.ProductID.PRODUCT_UNKNOWN, new byte[64], new int[]{64}, new byte[][]{null}));
        tap(nfc, androidTag(other));
        TestHost.waitFor(() -> nfc.get().getString(R.string.nfc010).equals(status.getText().toString()));

        // A device model the server has no profile for
        tap(nfc, dvTag(new byte[]{8, 8, 8, 8, 8, 8, 8, (byte) 0xE0}, memory(512, "XYZ-1", 3, "")));
        // A known tag whose model has no profile gives the same nfc010 text as a toast and starts
        // no screen.
        TestHost.waitFor(() -> nfc.get().getString(R.string.nfc010).equals(toast()));
        assertEquals(null, shadowOf(nfc.get()).getNextStartedActivity());
    }

    @Test
    public void editAndBurnTheSettings() {
        byte[] uid = {1, 2, 3, 4, 5, 6, 7, (byte) 0xE0};
        byte[] memory = memory(512, "LDV-100-24", 12, "");
        NFCSettingActivity settings = tapToSettings(dvTag(uid, memory)).get();
        ListView list = settings.findViewById(R.id.lv);
        // Adj1 bytes 0x00F0 are 240, which at resolution 0.1 is 24.0; Adj2 0x0190 is 400, which at
        // 0.01 is 4.00.
        assertEquals("24.0", TestHost.rowText(list, 0, R.id.mode3ValueTv));
        assertEquals("4.00", TestHost.rowText(list, 1, R.id.mode3ValueTv));
        assertEquals("12", TestHost.text(settings, R.id.addrEt));
        assertEquals("1~254", TestHost.text(settings, R.id.addrRangeTv));

        // The Adj dialog: 20.3 V at resolution 0.1 is 203
        shadowOf(list).performItemClick(0);
        android.app.Dialog adj = ShadowDialog.getLatestDialog();
        assertEquals("Output voltage", ((TextView) adj.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("20.0~28.0V", ((TextView) adj.findViewById(R.id.rangeTv)).getText().toString());
        ((EditText) adj.findViewById(R.id.valueEt)).setText("20.3");
        adj.findViewById(R.id.sendBtn).performClick();
        assertEquals("20.3", TestHost.rowText(list, 0, R.id.mode3ValueTv));
        // Btn1 on, an address of three digits, and accumulate on
        shadowOf(list).performItemClick(2);
        ((EditText) settings.findViewById(R.id.addrEt)).setText("123");
        settings.findViewById(R.id.accumulateLi).performClick();

        // The settings area is protected: the burn presents its password, then writes
        burnAndReadAgain(settings);
        assertEquals(settings.getString(R.string.nfc002), toast());
        // 20.3 divided by the resolution 0.1 is 203, which fits in the last of the four bytes.
        assertArrayEquals(new byte[]{0, 0, 0, (byte) 203}, Arrays.copyOfRange(memory, 48, 52));
        // Btn1 on is written as 0x31 in the last byte.
        assertArrayEquals(new byte[]{0, 0, 0, 0x31}, Arrays.copyOfRange(memory, 56, 60));
        // Address 123 is written as BCD 0x01 0x23.
        assertArrayEquals(new byte[]{0, 0, 0x01, 0x23}, Arrays.copyOfRange(memory, 168, 172));
        // The tag is read again: the list shows what it holds, the address field the next address
        assertEquals("20.3", TestHost.rowText(list, 0, R.id.mode3ValueTv));
        // With accumulate on, the address field moves to the next address after a burn.
        assertEquals("124", TestHost.text(settings, R.id.addrEt));

        // Accumulate: each burn writes the next address
        burnAndReadAgain(settings);
        // The second burn writes 124, whose low BCD byte is 0x24.
        assertEquals(0x24, memory[171]);
        assertEquals("125", TestHost.text(settings, R.id.addrEt));

        // The preset button puts every default back
        settings.findViewById(R.id.presetLL).performClick();
        assertEquals("24.0", TestHost.rowText(list, 0, R.id.mode3ValueTv));
        // Row 2 (Btn1) shows the off icon again, so the preset also reset the switch.
        assertEquals(R.drawable.fnc_icon16_off, shadowOf(((android.widget.ImageView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.mod2Img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theAppPasswordGuardsTheBurnAndCanBeChanged() {
        // The app password "1234" is stored at byte 184, so a burn asks for it first.
        byte[] memory = memory(512, "LDV-100-24", 12, "1234");
        NFCSettingActivity settings = tapToSettings(dvTag(new byte[]{1, 1, 1, 1, 1, 1, 1, (byte) 0xE0}, memory)).get();
        ListView list = settings.findViewById(R.id.lv);
        // A new app password (the PWC row)
        shadowOf(list).performItemClick(5);
        android.app.Dialog newPassword = ShadowDialog.getLatestDialog();
        ((EditText) newPassword.findViewById(R.id.valuePwdEt)).setText("5678");
        newPassword.findViewById(R.id.sendPwdBtn).performClick();

        burn(settings);
        android.app.Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.valuePwdEt)).setText("0000");
        check.findViewById(R.id.sendPwdBtn).performClick();
        // A wrong password is refused with nfc005.
        assertEquals(settings.getString(R.string.nfc005), toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even after two seconds of looper time, byte 184 still holds the old password's first
        // character, so nothing was written.
        assertEquals('1', (char) memory[184]);

        ((EditText) check.findViewById(R.id.valuePwdEt)).setText("1234");
        check.findViewById(R.id.sendPwdBtn).performClick();
        TestHost.waitFor(() -> memory[184] == '5');
        // Reads the eight password bytes, then trims and drops NUL bytes before comparing.
        assertEquals("5678", new String(memory, 184, 8, StandardCharsets.US_ASCII).trim().replace("\0", ""));
    }

    /** A W1 device (ST25DV02K-W1): 256 bytes and PWM channel 1 at 1000 Hz, duty 46 %. */
    static ST25DVPwmTag w1(byte[] uid) {
        byte[] memory = memory(256, "LDW-60-12", 5, "");
        // Overwrites Adj1 with 120, which at resolution 0.1 is 12.0 V.
        put(memory, 48, 0, 0, 0, 120);  // Adj1 12.0 V
        ST25DVPwmTag w1 = new ST25DVPwmTag(uid, memory, new int[]{256}, new byte[][]{null});
        try {
            w1.setPwmConfiguration(1, 1000, 46, true);
        } catch (Exception e) {
            // The checked exception becomes an AssertionError, so the helper needs no throws
            // clause.
            throw new AssertionError(e);
        }
        TagHelper.putInField(w1);
        return w1;
    }

    @Test
    public void pwmDutyOfTheW1() {
        byte[] uid = {2, 2, 2, 2, 2, 2, 2, (byte) 0xE0};
        ST25DVPwmTag w1 = w1(uid);
        NFCSettingActivity settings = tapToSettings(androidTag(uid)).get();
        ListView list = settings.findViewById(R.id.lv);
        // duty 46 % with slope 0.9 and offset 10 is 40 %
        assertEquals("40", TestHost.rowText(list, 1, R.id.mode3ValueTv));
        shadowOf(list).performItemClick(1);
        android.app.Dialog adj = ShadowDialog.getLatestDialog();
        assertEquals("40", ((EditText) adj.findViewById(R.id.valueEt)).getText().toString());
        ((EditText) adj.findViewById(R.id.valueEt)).setText("80");
        adj.findViewById(R.id.sendBtn).performClick();

        burnAndReadAgain(settings);
        assertEquals("80", TestHost.rowText(list, 1, R.id.mode3ValueTv));
        try {
            // Going the other way, 80 times 0.9 plus 10 is 82, the duty written to channel 1;
            // reading back, (46 - 10) / 0.9 gives the 40 shown.
            assertEquals(82, w1.getPwmDutyCycle(1));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDeviceTappedAfterAW1IsNoPwmDevice() {
        byte[] uid = {5, 5, 5, 5, 5, 5, 5, (byte) 0xE0};
        w1(uid);
        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class).setup();
        tap(nfc, androidTag(uid));
        // The W1 tap passes its PWM channel number as an extra.
        assertEquals(1, TestHost.started(nfc.get()).getIntExtra("NFC_vpwm_PwmNumber", -1));
        tap(nfc, dvTag(new byte[]{6, 6, 6, 6, 6, 6, 6, (byte) 0xE0}, memory(512, "LDV-100-24", 12, "")));
        Intent plain = TestHost.started(nfc.get());
        // The next, plain tag must reset all four PWM extras to zero or false instead of keeping
        // the W1 values.
        assertEquals(0, plain.getIntExtra("NFC_vpwm_PwmNumber", -1));
        assertEquals(false, plain.getBooleanExtra("NFC_vpwm_Enable", true));
        assertEquals(0, plain.getIntExtra("NFC_vpwm_Frequency", -1));
        assertEquals(0, plain.getIntExtra("NFC_vpwm_DutyCycle", -1));
    }

    @Test
    public void aLedRowWithoutFactors() {
        // One Adj_LEDREL row whose two factor fields are "NA".
        String profile = "[{\"Type\":\"Adj_LEDREL\",\"Address\":\"62\",\"Bytes\":\"4\",\"Name_EN\":\"LED brightness\",\"Default\":\"80\","
                + "\"Maximum\":\"100\",\"Minimum\":\"0\",\"Unit\":\"%\",\"Resolution\":\"1\",\"A0x30\":\"NA\",\"A0x31\":\"NA\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFCSettingActivity.class).putExtra("NFC_DEVICE_NO", "LDW-40-24")
                .putExtra("NFC_ReaderArr", new ArrayList<M_NFCReader>()).putExtra("NFC_SettingData", profile).putExtra("NFC_vpwm_DutyCycle", 46);
        NFCSettingActivity settings = Robolectric.buildActivity(NFCSettingActivity.class, intent).setup().get();
        ListView list = settings.findViewById(R.id.lv);
        // Without factors a decimal duty is rounded
        shadowOf(list).performItemClick(0);
        android.app.Dialog adj = ShadowDialog.getLatestDialog();
        ((EditText) adj.findViewById(R.id.valueEt)).setText("45.4");
        adj.findViewById(R.id.sendBtn).performClick();
        // 45.4 is rounded to 45.
        assertEquals(45, settings.vpwmDutyCycle);
        // A value that is no decimal number is shown as unreadable
        settings.m_nfcApiSettingArr.get(0).setsDeviceValue("1A");
        assertEquals(settings.getString(R.string.nfc013), TestHost.rowText(list, 0, R.id.mode3ValueTv));
    }

    @Test
    public void readOnlyDataDescriptionAndNewTaps() {
        byte[] uid = {3, 3, 3, 3, 3, 3, 3, (byte) 0xE0};
        byte[] memory = memory(512, "LDV-100-24", 12, "");
        Tag tag = dvTag(uid, memory);
        ActivityController<NFCSettingActivity> settingsController = tapToSettings(tag);
        NFCSettingActivity settings = settingsController.get();

        settings.findViewById(R.id.readLi).performClick();
        ActivityController<NFCDeviceReaderActivity> readerController =
                Robolectric.buildActivity(NFCDeviceReaderActivity.class, TestHost.started(settings)).setup();
        ListView list = readerController.get().findViewById(R.id.lv);
        // 0xF2 (242) gives 24.2V, 0x018F (399) gives 3.99A, and 0x1234 gives 4660h; the address
        // bytes 00 00 00 12 are shown as eight hex digits.
        String[] expected = {"24.2V", "3.99A", "45°C", "4660h", "Normal", "On", "00000012", "SN2026A000123456", "LED1    "};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], TestHost.rowText(list, i, R.id.modValueTv));
        }
        assertEquals("Output voltage", TestHost.rowText(list, 0, R.id.modTv));
        readerController.get().findViewById(R.id.readLi).performClick();
        // The read button on the reader screen answers with the nfc014 toast.
        assertEquals(readerController.get().getString(R.string.nfc014), toast());

        // A new tap reads the tag again
        put(memory, 192, 0, 0, 0, 0xF5);
        tap(readerController, tag);
        // The read runs on its own thread and adds one row at a time: wait for all nine
        TestHost.waitFor(() -> list.getAdapter().getCount() == 9
                && "24.5V".equals(TestHost.rowText(list, 0, R.id.modValueTv)));

        // The description, cached for when the server can't be reached
        readerController.get().findViewById(R.id.illustrateImg).performClick();
        Intent describe = TestHost.started(readerController.get());
        NFCIllustrateActivity illustrate = Robolectric.buildActivity(NFCIllustrateActivity.class, describe).setup().get();
        TextView text = illustrate.findViewById(R.id.dataTv);
        TestHost.waitFor(() -> text.getText().toString().startsWith("LDV-100: 100W"));
        // The same description intent with an unreachable server must still show the text cached
        // by the first screen.
        Tools.mailurl3 = "http://127.0.0.1:9/nfc/";
        TextView offline = Robolectric.buildActivity(NFCIllustrateActivity.class, describe).setup().get().findViewById(R.id.dataTv);
        TestHost.waitFor(() -> offline.getText().toString().startsWith("LDV-100: 100W"));

        // On the settings screen, a new tap of another device's tag (a short read) stops its burn
        tap(settingsController, dvTag(new byte[]{4, 4, 4, 4, 4, 4, 4, (byte) 0xE0}, memory(256, "LDV-200-48", 3, "")));
        // The 256-byte read is reported with nfc012 formatted with the size.
        TestHost.waitFor(() -> settings.getString(R.string.nfc012, 256).equals(toast()));
        // waitFor evaluates this repeatedly, so burn is clicked again after each two seconds of
        // looper time until the toast becomes nfc016 followed by the new model.
        TestHost.waitFor(() -> {
            settings.findViewById(R.id.burnLL).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return (settings.getString(R.string.nfc016) + "LDV-200-48").equals(toast());
        });
    }
}
