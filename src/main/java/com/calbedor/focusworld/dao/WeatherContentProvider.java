/*
 * Routes ContentProvider calls to several SQLite stores by URI path. The static matcher maps each
 * path to a code. Half the code is an index into the parallel helpers and tables arrays built in
 * onCreate, and its parity says whether a row id is appended; where and whereArgs turn that id
 * into an extra _id condition. Every write notifies the caller's URI and every cursor watches it,
 * so registered observers requery after each change.
 */
package com.calbedor.focusworld.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.calbedor.component.dao.DatabaseHelper;

import unnamed.ResourceLoadException;
import unnamed.ResourceLoader;

/**
 * 应用数据的统一入口<br>
 * Each path goes to the table of its store: weather (this provider's weather.db), pandect,
 * column, collect, history, download, citylist and geo (base.db). "path/<id>" addresses one row.
 */
public class WeatherContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.calbedor.focusworld.dao.weather";
	/**
	 * The position of each path here is its index into helpers and tables, so all three arrays
	 * must stay in the same order.
	 */
	private static final String[] PATHS = { "weather", "pandect", "column", "collect", "history", "download", "citylist", "geo" };
	public static final Uri WEATHER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/weather");
	public static final Uri PANDECT_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/pandect");
	public static final Uri COLUMN_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/column");
	public static final Uri COLLECT_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/collect");
	public static final Uri HISTORY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/history");
	public static final Uri DOWNLOAD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/download");
	public static final Uri CITYLIST_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/citylist");
	public static final Uri GEO_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/geo");

	// Codes are 2 * index for the table and 2 * index + 1 for one row.
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < PATHS.length; i++) {
			// Example: "citylist" is index 6, so "citylist" matches 12 and "citylist/3" matches
			// 13; both divide to 6.
			matcher.addURI(AUTHORITY, PATHS[i], i * 2);
			matcher.addURI(AUTHORITY, PATHS[i] + "/#", i * 2 + 1);
		}
	}

	private SQLiteOpenHelper[] helpers;
	private String[] tables;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// base.db ships as an asset and must be in place before BaseDbDataBase opens it.
		try {
			// A load failure is only printed; onCreate carries on and still reports success.
			new ResourceLoader(context).load();
		} catch (ResourceLoadException e) {
			e.printStackTrace();
		}
		// weather.db is defined here; the other stores come from their own helper classes.
		SQLiteOpenHelper weather = new DatabaseHelper(context, "weather.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, IdKey TEXT, cityName TEXT, content TEXT, date INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		BaseDbDataBase base = new BaseDbDataBase(context);
		// The same BaseDbDataBase instance serves both citylist and geo, so they share one helper
		// and one database file.
		helpers = new SQLiteOpenHelper[] { weather, PandectDbDatatBase.getInstance(context), ColumnDbDataBase.getInstance(context),
				MyCollectionDataBase.getInstance(context), HistoryDbDataBase.getInstance(context), DownloadShowDB.getInstance(context), base, base };
		tables = new String[] { "weather", PandectDbDatatBase.TableName, ColumnDbDataBase.TableName, MyCollectionDataBase.TableName,
				HistoryDbDataBase.HistoryListTableName, DownloadShowDB.TableName, BaseDbDataBase.CITYLISTTableName, BaseDbDataBase.GEOTableName };
		return true;
	}

	private static int index(Uri uri) {
		int code = matcher.match(uri);
		// NO_MATCH is -1, so an unknown path fails here before any database is opened.
		if (code < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code / 2;
	}

	private static String where(Uri uri, String selection) {
		// Odd codes are the "path/<id>" forms. The id condition is added as "(selection) AND (_id
		// = ?)", or stands alone when selection is empty.
		if (matcher.match(uri) % 2 == 1) {
			return DatabaseUtils.concatenateWhere(selection, "_id = ?");
		}
		return selection;
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (matcher.match(uri) % 2 == 1) {
			// The id goes last, matching the placeholder that where appends last.
			return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int i = index(uri);
		// the geo table holds one row per area: its province and district lists come out distinct
		Cursor cursor = helpers[i].getReadableDatabase().query(tables[i].equals(BaseDbDataBase.GEOTableName), tables[i], projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder, null);
		// The notification URI lets this cursor's observers hear the notifyChange calls that
		// writes make on the same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int i = index(uri);
		long id = helpers[i].getWritableDatabase().insert(tables[i], null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The new id is appended to the caller's URI; a failed insert appends -1.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int i = index(uri);
		SQLiteDatabase db = helpers[i].getWritableDatabase();
		int count = 0;
		// All inserts share one transaction. A row whose insert returns -1 is not counted and does
		// not roll back the rest, so three values with one rejected row commit two and return 2.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				if (db.insert(tables[i], null, value) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// endTransaction commits only when setTransactionSuccessful was reached, so an
			// exception thrown mid-loop rolls back every row.
			db.endTransaction();
		}
		// One notification follows the whole batch rather than one per row.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int i = index(uri);
		// A table URI with a null selection deletes every row of that table.
		int count = helpers[i].getWritableDatabase().delete(tables[i], where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int i = index(uri);
		int count = helpers[i].getWritableDatabase().update(tables[i], values, where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
