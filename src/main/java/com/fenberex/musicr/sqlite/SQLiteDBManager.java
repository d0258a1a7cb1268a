package com.fenberex.musicr.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteDBManager {

    private static final String TAG = "SQLiteDBManager";
    private static SQLiteDBManager instance;
    private final SQLiteOpenHelper helper;

    private SQLiteDBManager(Context context) {
        helper = new SQLiteOpenHelper(context, "app.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE person (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT, apkName TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteDBManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Stores one installed app. */
    public void insert2(TablePerson person) {
        ContentValues values = new ContentValues();
        values.put("packageName", person.getPackageName());
        values.put("apkName", person.getApkName());
        long row = helper.getWritableDatabase().insert("person", null, values);
        Log.i(TAG, "insert2: " + person.getPackageName() + " (" + person.getApkName() + ") row " + row);
    }
}
