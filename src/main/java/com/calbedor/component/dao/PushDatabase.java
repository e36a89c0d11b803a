/*
 * Opens push.db at version 1 and creates the push table on first open. Its insert writes
 * ContentValues into any named table of that database.
 */
package com.calbedor.component.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the received push messages in push.db.
 */
public final class PushDatabase extends DatabaseHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "push.db";

    public PushDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public long insert(String table, ContentValues values) {
        // The table name is not checked against the schema; the only table onCreate makes is push.
        return getWritableDatabase().insert(table, null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // read starts at 0 for each new message unless the inserted values set it.
        db.execSQL("CREATE TABLE push (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, extra TEXT, recordtime INTEGER, read INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
