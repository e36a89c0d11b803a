/*
 * Exposes one SQLite table of download jobs through ContentProvider calls. Every operation passes
 * its URI through where and whereArgs, which turn a "download/<id>" URI into an extra _id
 * condition. It then runs on component.db through the helper created in onCreate and notifies
 * observers of the URI it was given, so cursors returned by query refresh after any write.
 */
package com.calbedor.component.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The download-job table that DownloadService works from. It is registered through a subclass
 * under AUTHORITY; "download" addresses the table and "download/<id>" one job.
 */
public abstract class ComponentContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.calbedor.focusworldservice";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/download");
    /**
     * All three constants are the same Uri object, so observers registered on any of them see the
     * same changes.
     */
    public static final Uri DOWNLOAD_CONTENT_URI = CONTENT_URI;
    public static final Uri JOB_CONTENT_URI = CONTENT_URI;

    private static final String TABLE = "download";
    /**
     * DOWNLOAD is the code for the table and DOWNLOAD_ID for "download/" followed by a numeric id.
     * Any other URI matches NO_MATCH and is treated as the whole table.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_ID = 2;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        matcher.addURI(AUTHORITY, TABLE, DOWNLOAD);
        matcher.addURI(AUTHORITY, TABLE + "/#", DOWNLOAD_ID);
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        // The table is created only when component.db does not exist yet. With version 1 and an
        // empty onUpgrade, a schema change made here reaches no database that already exists.
        helper = new DatabaseHelper(getContext(), "component.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, extfilename TEXT, contenttype TEXT, "
                        + "filesize INTEGER DEFAULT 0, downloadsize INTEGER DEFAULT 0, downloadurl TEXT, savefullpath TEXT, tempsavefullpath TEXT, "
                        + "complete INTEGER DEFAULT 0, recordtime INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * "download/<id>" narrows the selection to that row.
     */
    private static String where(Uri uri, String selection) {
        if (matcher.match(uri) == DOWNLOAD_ID) {
            // Example: selection "complete = 0" on "download/7" becomes "(complete = 0) AND (_id =
            // ?)". whereArgs appends "7" last, so it lines up with the placeholder added last.
            return DatabaseUtils.concatenateWhere(selection, "_id = ?");
        }
        return selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (matcher.match(uri) == DOWNLOAD_ID) {
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
        }
        return selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not matched, so any URI inserts into the table. A failed insert returns -1,
        // which then ends the returned URI.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A table URI with a null selection removes every job.
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
