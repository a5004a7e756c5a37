/*
 * Shows the stored push messages in a list, with the row the cursor returns last shown first, and
 * lets the user open or delete them. The list shown by the adapter is the pushList field, which is
 * cleared and refilled from ObjectDB after each change and then announced with
 * notifyDataSetChanged. A tap shows the message text in a dialog, marks the message read and
 * reloads. A long press asks for confirmation, deletes by timeid and reloads. Each of these opens
 * the database, reads, and closes it again within the handler.
 */
package com.example.lovezelo.meanwell.Push;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.example.lovezelo.meanwell.ObjectDB.ObjectDB;
import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.util.ArrayList;

public class Activity_Push_List extends baseActivity {
    ImageView backImg;
    ListView myListView;
    Cursor mListCursor;
    /**
     * Shared with the adapter by reference, so the list is refilled in place rather than replaced;
     * a new list would leave the adapter showing stale data.
     */
    ArrayList<PushListElements> pushList = new ArrayList<>();
    Adapter_Push_List adapter_push_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);

        backImg = findViewById(R.id.backImg);
        backImg.setOnTouchListener(downtsp);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A single helper object is reused by both listeners; each handler opens and closes it
        // around its own work.
        final ObjectDB objectDB = new ObjectDB(this);
        myListView = findViewById(R.id.myListView);
        adapter_push_list = new Adapter_Push_List(this,pushList);
        myListView.setAdapter(adapter_push_list);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                AlertDialog.Builder alter = new AlertDialog.Builder(Activity_Push_List.this);
                // The dialog does not block, so the code below runs right away while it is still
                // on screen.
                alter.setMessage(pushList.get(position).getContenttext()).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        settings.edit().putString("login", "No").commit();
                    }
                });
                AlertDialog alert = alter.create();
                alert.show();
                objectDB.open();
                // Sets the read flag of every row with the tapped message's timeid to the text
                // "1".
                objectDB.updataPush("1",pushList.get(position).getTimeid());
                try {
                    // Cleared before reading, so a failure partway through leaves a shorter list
                    // rather than duplicates.
                    pushList.clear();
                    mListCursor = objectDB.getPushList();
                    // Reading from the last row backwards reverses the cursor order: rows A, B, C
                    // come out as C, B, A. With no rows, the count is 0 and the loop body never
                    // runs.
                    mListCursor.moveToLast();
                    int listCount = mListCursor.getCount();
                    // Loops exactly getCount times, stepping back one row each pass, so it ends
                    // just before the cursor moves past the first row.
                    for (int i = listCount; i > 0; i--) {
                        String timeid = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_TIMEID));
                        String contenttitle = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_CONTENTTITLE));
                        String contenttext = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_CONTENTEXT));
                        String isread = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_ISREAD));
                        String type = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_TYPE));
                        String date = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_DTAE));

                        PushListElements pushListElements = new PushListElements(timeid, contenttitle,contenttext,isread,type,date);
                        pushList.add(pushListElements);
                        mListCursor.moveToPrevious();
                    }
                    mListCursor.close();
                    // Called only after the list is fully rebuilt so the ListView redraws once
                    // with the new contents.
                    adapter_push_list.notifyDataSetChanged();
                } catch (Exception e) {
                }
                // Placed outside the try so the database is closed even when reading the rows
                // throws.
                objectDB.close();
            }
        });


        myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Push_List.this);
                builder.setMessage("是否刪除訊息?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                objectDB.open();
                                // The position captured when the dialog opened is used, which
                                // still points at the same entry because pushList does not change
                                // while the dialog is up.
                                objectDB.deletePush(pushList.get(position).getTimeid());
                                try {
                                    pushList.clear();
                                    mListCursor = objectDB.getPushList();
                                    mListCursor.moveToLast();
                                    int listCount = mListCursor.getCount();
                                    for (int i = listCount; i > 0; i--) {
                                        String timeid = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_TIMEID));
                                        String contenttitle = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_CONTENTTITLE));
                                        String contenttext = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_CONTENTEXT));
                                        String isread = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_ISREAD));
                                        String type = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_TYPE));
                                        String date = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_DTAE));

                                        PushListElements pushListElements = new PushListElements(timeid, contenttitle,contenttext,isread,type,date);
                                        pushList.add(pushListElements);
                                        mListCursor.moveToPrevious();
                                    }
                                    mListCursor.close();
                                    adapter_push_list.notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                                objectDB.close();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            // The negative button only dismisses the dialog; nothing is changed.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // Returning true consumes the long press, so the item click handler does not also
                // fire for it.
                return true;
            }
        });




        // Initial load uses the same backwards read as the handlers, but here open and close sit
        // inside the try, so an exception skips close().
        try {
            objectDB.open();
            mListCursor = objectDB.getPushList();
            mListCursor.moveToLast();
            int listCount = mListCursor.getCount();
            for (int i = listCount; i > 0; i--) {
                String timeid = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_TIMEID));
                String contenttitle = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_CONTENTTITLE));
                String contenttext = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_CONTENTEXT));
                String isread = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_ISREAD));
                String type = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_TYPE));
                String date = mListCursor.getString(mListCursor.getColumnIndexOrThrow(ObjectDB.KEY_PUSH_DTAE));

                PushListElements pushListElements = new PushListElements(timeid, contenttitle,contenttext,isread,type,date);
                pushList.add(pushListElements);
                mListCursor.moveToPrevious();
            }
            objectDB.close();

            adapter_push_list.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
