/*
 * Stores pushed messages in a private SQLite file, one row per message with six text columns, and
 * offers insert, list, mark, delete and drop operations on that table. Callers must call open()
 * before any other method and close() when done, since every operation uses the shared db handle
 * that open() sets. Each message is addressed by its timeid value, so update and delete act on
 * every row that shares that value.
 */
package com.example.lovezelo.meanwell.ObjectDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ObjectDB {
    /**
     * Opened with MODE_PRIVATE, so the file belongs to this app only.
     */
    private final String DATABASE_NAME = "Meanwell.db";

    /**
     * Column names are public so callers can read cursor columns by name, as the list screen does.
     */
    public static String KEY_PUSH_TIMEID = "timeid";
    public static String KEY_PUSH_CONTENTTITLE = "contenttitle";
    public static String KEY_PUSH_CONTENTEXT= "contenttext";
    public static String KEY_PUSH_ISREAD = "isread";
    public static String KEY_PUSH_TYPE = "type";
    public static String KEY_PUSH_DTAE = "date";
    // 創建Table
    private final String TABLE_NAME_PUSHLIST = "pushlistdata";
    /**
     * Every message column is text; the integer id is only the autoincrement row key and is never
     * read by the methods here.
     */
    private final String CREATE_TABLE_PUSH = "CREATE TABLE " + TABLE_NAME_PUSHLIST
            + " (id integer primary key autoincrement, "
            + KEY_PUSH_TIMEID + " text,"
            + KEY_PUSH_CONTENTTITLE + " text,"
            + KEY_PUSH_CONTENTEXT + " text,"
            + KEY_PUSH_ISREAD + " text,"
            + KEY_PUSH_TYPE + " text,"
            + KEY_PUSH_DTAE + " text);";
    private Context mCtx = null;
    /**
     * Null until open() runs, so calling any query or close() first throws a NullPointerException.
     */
    public SQLiteDatabase db = null;

    public ObjectDB(Context ctx) {
        this.mCtx = ctx;
    }

    public void open(){
        // The database file is created on the first call and reused after that.
        db = mCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // On every open after the first the table already exists, so CREATE TABLE throws and the
        // empty catch discards it; the same catch also hides any other creation failure.
        try {
            db.execSQL(CREATE_TABLE_PUSH);
        } catch (Exception e) {
        }
    }

    public void close() {
        db.close();
    }


    public long createPushList(String timeid, String contenttitle, String contenttext, String isread, String type, String date) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PUSH_TIMEID, timeid);
        initialValues.put(KEY_PUSH_CONTENTTITLE, contenttitle);
        initialValues.put(KEY_PUSH_CONTENTEXT, contenttext);
        initialValues.put(KEY_PUSH_ISREAD, isread);
        initialValues.put(KEY_PUSH_TYPE, type);
        initialValues.put(KEY_PUSH_DTAE, date);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(TABLE_NAME_PUSHLIST, null, initialValues);
    }

    public Cursor getPushList() {
        // No ORDER BY is given, so row order is SQLite's default; the caller reads the cursor
        // backwards from the last row.
        return db.rawQuery("SELECT * FROM " + TABLE_NAME_PUSHLIST, null);
    }


    public void updataPush(String isread, String timeid) {
        // Values are bound as arguments rather than concatenated into the SQL.
        db.execSQL("UPDATE " + TABLE_NAME_PUSHLIST + " SET " + KEY_PUSH_ISREAD + " = ? WHERE " + KEY_PUSH_TIMEID + " = ?", new Object[]{isread, timeid});
    }

    public void deletePush(String timeid) {
        db.execSQL("DELETE FROM " + TABLE_NAME_PUSHLIST + " WHERE " + KEY_PUSH_TIMEID + " = ?", new Object[]{timeid});

    }

    public void deleteALL() {
        // Removes the whole table, not just its rows; queries fail until the next open() recreates
        // it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PUSHLIST);
    }
}
