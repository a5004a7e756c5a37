/*
 * Checks the stored-push list screen. Before each test two records are written to the app's
 * database and the list activity is opened. The tests then check that the later record is listed
 * first, that tapping a row shows its text in a dialog and marks only that record read, and that a
 * long press deletes a row only after a positive answer. isRead reads the isread column straight
 * from the table, so the tests see what was saved and not only what the adapter shows.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.lovezelo.meanwell.ObjectDB.ObjectDB;
import com.example.lovezelo.meanwell.Push.Activity_Push_List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushListTest {
    Activity_Push_List activity;
    ListView list;

    @Before
    public void storeTwoMessagesAndOpen() {
        // As the push service stores them
        ObjectDB db = new ObjectDB(RuntimeEnvironment.getApplication());
        db.open();
        // The two records differ in their leading timeid key, which isRead later queries by. The
        // second record sorts later, so it is expected at row 0 of a newest-first list.
        db.createPushList("2026/12/01-10:00:00.000", "T1", "first message", "0", "1", "2026/12/01");
        db.createPushList("2026/12/02-10:00:00.000", "T2", "second message", "0", "0", "2026/12/02");
        // The seeding connection is closed before the activity is built, so the activity reads the
        // rows through its own ObjectDB.
        db.close();
        // setup() runs the activity through create, start and resume, so the adapter is filled
        // before any assertion.
        activity = Robolectric.buildActivity(Activity_Push_List.class).setup().get();
        list = activity.findViewById(R.id.myListView);
    }

    /**
     * Returns null when no row has this timeid, which the delete test uses to show the row left
     * the table.
     */
    private String isRead(String timeid) {
        ObjectDB db = new ObjectDB(activity);
        db.open();
        Cursor c = db.db.rawQuery("SELECT isread FROM pushlistdata WHERE timeid = ?", new String[]{timeid});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return value;
    }

    @Test
    public void listsNewestFirstAndTapShowsTheMessageAndMarksItRead() {
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second message", TestHost.rowText(list, 0, R.id.textView80));
        assertEquals("first message", TestHost.rowText(list, 1, R.id.textView80));

        // Position 1 is the older record, because the list is newest first.
        shadowOf(list).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("first message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("1", isRead("2026/12/01-10:00:00.000"));
        // The untapped record keeps its stored "0", so the tap marks one row only.
        assertEquals("0", isRead("2026/12/02-10:00:00.000"));
    }

    @Test
    public void longPressDeletesOnlyWhenAnsweredYes() {
        // Calls the listener directly with position 0, the newer record, and no row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        TestHost.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("first message", TestHost.rowText(list, 0, R.id.textView80));
        // A null here shows the row was removed from the table as well as from the adapter.
        assertEquals(null, isRead("2026/12/02-10:00:00.000"));
    }
}
