/*
 * Stores an event as a row in SQLite. The five-argument setOlEvent packs its fields into JSON and
 * delegates to the JSONObject overload, which puts the type in its own column and the whole JSON
 * in a text column. Each save opens the database through a new Helper on the SDK's Application,
 * inserts one row and closes it again, and Helper creates the table on first open.
 */
package com.ck.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the events whose upload failed, one row each in the table ol_event of ck_event.db.
 */
public class CkEventTool {

    private static final String TAG = "CkEventTool";
    public static final String DB_NAME = "ck_event.db";
    public static final String TABLE = "ol_event";

    public static void setOlEvent(int type, String pay_sdk, String err_code, String err_msg, String pay_code) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            event.put("pay_sdk", pay_sdk);
            event.put("err_code", err_code);
            event.put("err_msg", err_msg);
            // In org.json a null value removes the key, so a null argument is simply absent from
            // the saved JSON.
            event.put("pay_code", pay_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setOlEvent(event);
    }

    public static void setOlEvent(JSONObject event) {
        ContentValues values = new ContentValues();
        // optInt gives 0 when type is absent or not a number, so such an event is saved with type
        // 0.
        values.put("type", event.optInt("type"));
        values.put("data", event.toString());
        // The first call creates ck_event.db and runs onCreate; later calls open the existing
        // file.
        SQLiteDatabase db = new Helper(CKSDK.getInstance().getApplication()).getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
        LogUtil.iT(TAG, "saved event " + event.optInt("type"));
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade, so raising the number would leave the table as it
            // is.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id grows with each insert, which keeps saved events in order.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
