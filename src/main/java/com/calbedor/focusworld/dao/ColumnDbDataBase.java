/*
 * Keeps Columnid and Cname pairs in the columnlist table of column.db through one shared instance.
 * getInstance counts each caller and close lowers that count, so each getInstance needs one
 * matching close before the database is really closed. AddColumn, DeleteColumn, GetList and
 * QueryList serialize on writeLock, and the two writes return 0 without changing anything when the
 * database reports a lock.
 */
package com.calbedor.focusworld.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.component.dao.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnDbDataBase extends DatabaseHelper {

	// 数据库版本号
	private static final int DATABASE_VERSION = 2;
	// 数据库名
	private static final String AUDIODATABASE_NAME = "column.db";
	private static final byte[] writeLock = new byte[0];
	private Context mCt = null;
	public static String TableName = "columnlist";
	private static int objectCount = 0;
	private static ColumnDbDataBase mColumnDbDataBase = null;

	/**
	 * Raises the count even when it hands back the existing instance, so three calls need three
	 * close calls. The static synchronized method already holds the class lock, so the inner null
	 * check also runs under it.
	 */
	public static synchronized ColumnDbDataBase getInstance(Context context) {
		objectCount++;
		if (mColumnDbDataBase == null) {
			synchronized (ColumnDbDataBase.class) {
				if (mColumnDbDataBase == null) {
					mColumnDbDataBase = new ColumnDbDataBase(context);
				}
			}
		}
		return mColumnDbDataBase;

	}

	private ColumnDbDataBase(Context context) {
		// 初始化
		super(context, AUDIODATABASE_NAME, null, DATABASE_VERSION);
		mCt = context;
	}

	/**
	 * Adds the pair only when no row already holds the same Columnid, and returns the new row id.
	 * A duplicate, a reported lock or any exception, such as a missing Columnid or Cname key,
	 * returns 0.
	 */
	public long AddColumn(Map<String, Object> values) {
		synchronized (writeLock) {
			Cursor c = null;
			try {
				SQLiteDatabase db = getWritableDatabase();
				if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) {
					c = db.query(TableName, null, null, null, null, null, null);
					if (c != null && c.getCount() > 0)
						c.moveToFirst();
					int ins = 0;// 不相等时候插入
					c.moveToFirst();
					// Counts the rows whose Columnid differs from the given one, and the insert
					// runs only when every row differs. With 3 rows and no match, ins reaches 3
					// and equals the count. With one match it stops at 2. An empty table gives 0
					// equal to 0, so the first pair is inserted.
					while (c.isAfterLast() == false) {
						String Columnid = c.getString(c.getColumnIndex("Columnid"));
						if (values.get("Columnid").toString().equals(Columnid)) {

						} else {
							ins++;
						}
						c.moveToNext();
					}
					if (ins == c.getCount()) {
						ContentValues cv = new ContentValues();

						cv.put("Cname", values.get("Cname").toString());
						cv.put("Columnid", values.get("Columnid").toString());
						long retvalue = db.insert(TableName, null, cv);
						c.close();
						return retvalue;
					} else {
						c.close();
						return 0;
					}
				} else {
					return 0;
				}
			} catch (Exception e) {
				if (c != null)
					c.close();
				return 0;
			}
		}
	}

	/**
	 * Removes every row with that Columnid and returns how many went, or 0 when the database
	 * reports a lock or throws.
	 */
	public int DeleteColumn(String id) {
		synchronized (writeLock) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) {
					String[] args = { id };
					return db.delete(TableName, "Columnid=?", args);
				} else {
					return 0;
				}
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * Returns all rows as maps of Cname and Columnid, both read as strings, in table order. An
	 * empty table gives an empty list.
	 */
	public List<Map<String, Object>> GetList() {
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String, Object>> listpp = new ArrayList<Map<String, Object>>();
			Cursor c = db.query(TableName, null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
				c.moveToFirst();
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				Map<String, Object> mpp = new HashMap<String, Object>();
				mpp.put("Cname", c.getString(c.getColumnIndex("Cname")));
				mpp.put("Columnid", c.getString(c.getColumnIndex("Columnid")));
				listpp.add(mpp);
				c.moveToNext();
			}
			c.close();
			return listpp;
		}
	}

	public List<Map<String, Object>> QueryList(int Columnid) {
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String, Object>> listpp = new ArrayList<Map<String, Object>>();
			// The id is placed in the filter as a quoted literal; the column's INTEGER affinity
			// makes '5' compare equal to a stored 5.
			Cursor c = db.query(TableName, null, "Columnid='" + Columnid + "'", null, null, null, null);
			if (c != null && c.getCount() > 0)
				c.moveToFirst();
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				Map<String, Object> mpp = new HashMap<String, Object>();
				mpp.put("Cname", c.getString(c.getColumnIndex("Cname")));
				mpp.put("Columnid", c.getString(c.getColumnIndex("Columnid")));
				listpp.add(mpp);
				c.moveToNext();
			}
			c.close();
			return listpp;
		}
	}

	/**
	 * Earlier calls only decrement the count. The last holder closes the database and clears the
	 * instance, so the next getInstance builds a fresh one. Both hold the class lock.
	 */
	@Override
	public void close() {
		synchronized (ColumnDbDataBase.class) {
			--objectCount;
			if (objectCount == 0) {
				super.close();
				mColumnDbDataBase = null;
			}
		}
	}

	/**
	 * Empties the table without taking writeLock, and does nothing when the database reports a
	 * lock.
	 */
	public void delete() {
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) {
			db.delete(TableName, null, null);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE [" + TableName + "] (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "Columnid" + " INTEGER NOT NULL, "
				+ "Cname" + " text );";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops the table with every stored pair and recreates it empty.
		String sql = "drop table " + TableName;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Hands back an open cursor that the caller must close, and takes no lock.
	 */
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TableName, columns, selection, selectionArgs, groupBy, having, orderBy);

		return cursor;
	}

}
