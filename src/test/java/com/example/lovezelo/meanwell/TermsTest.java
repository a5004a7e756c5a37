/*
 * Checks the terms and privacy screens. Opened with isShow true, Activity_UseTerm loads the terms
 * page, hides imageView2, stores isTerm as false and ignores the back key. Pressing okBtn then
 * stores isTerm as true and finishes the activity. Opened without the extra, it hides okBtn,
 * closes from imageView2 and leaves a stored acceptance alone. Activity_Provision loads its own
 * page the same read-only way.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.example.lovezelo.meanwell.Tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void acceptingTheTermsStoresThemAndBackIsHeld() {
        Intent intent = new Intent().putExtra("isShow", true);
        Activity_UseTerm activity = Robolectric.buildActivity(Activity_UseTerm.class, intent).setup().get();
        assertEquals(Tools.mailurl2 + "getUserClause.asp?lang=en",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView2).getVisibility());
        // The default is true, so reading false proves the activity wrote false itself.
        assertFalse(activity.settings.getBoolean("isTerm", true));

        // onKeyDown returns false for back and the activity stays open, so the terms cannot be
        // skipped.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.okBtn).performClick();
        // The default is false here, so reading true proves okBtn wrote it.
        assertTrue(activity.settings.getBoolean("isTerm", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutIsShowTheTermsAreReadOnly() {
        // The first instance is only created to reach its settings and store an earlier
        // acceptance. commit writes synchronously, so the next instance reads it.
        Activity_UseTerm activity = Robolectric.buildActivity(Activity_UseTerm.class).create().get();
        activity.settings.edit().putBoolean("isTerm", true).commit();
        // A second instance without isShow is the read-only case under test.
        activity = Robolectric.buildActivity(Activity_UseTerm.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.okBtn).getVisibility());
        activity.findViewById(R.id.imageView2).performClick();
        assertTrue(activity.isFinishing());
        // Reading them keeps an earlier acceptance
        assertTrue(activity.settings.getBoolean("isTerm", false));
    }

    @Test
    public void privacyStatementLoadsItsPageReadOnly() {
        Activity_Provision activity = Robolectric.buildActivity(Activity_Provision.class).setup().get();
        assertEquals(Tools.mailurl2 + "getProvision.asp?lang=en",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // As with the read-only terms, there is no okBtn, and imageView2 only closes the screen.
        assertEquals(View.GONE, activity.findViewById(R.id.okBtn).getVisibility());
        activity.findViewById(R.id.imageView2).performClick();
        assertTrue(activity.isFinishing());
    }
}
