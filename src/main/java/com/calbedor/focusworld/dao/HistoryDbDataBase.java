/*
 * Keeps a set of names in the like table of like.db behind one shared instance that counts its
 * getInstance calls. close releases the database only when that count returns to zero. AddHistory
 * inserts a name only when no row holds it yet, DeleteHistory removes it, HasHistory tests for it
 * and GetList returns every row. All four serialize on writeLock and, on their normal paths, close
 * the database before returning, so the next call reopens it.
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

public class HistoryDbDataBase extends DatabaseHelper {

	// 数据库版本号
	private static final int DATABASE_VERSION = 2;

	// 数据库名
	private static final String AUDIODATABASE_NAME = "like.db";
	private static final byte[] writeLock = new byte[0];
	private Context mCt = null;
	public static String HistoryListTableName = "like";
	/**
	 * Number of getInstance calls not yet matched by close.
	 */
	private static int objectCount = 0;
	private static HistoryDbDataBase mHistoryDbDataBase = null;

	public static HistoryDbDataBase getInstance(Context context) {
		objectCount++;
		if (mHistoryDbDataBase == null) {
			synchronized (PandectDbDatatBase.class) {
				if (mHistoryDbDataBase == null)
					mHistoryDbDataBase = new HistoryDbDataBase(context);
			}
		}
		return mHistoryDbDataBase;

	}

	private HistoryDbDataBase(Context context) {
		// 初始化
		super(context, AUDIODATABASE_NAME, null, DATABASE_VERSION);
		mCt = context;
	}

	/**
	 * Returns the new row id, or 0 for a duplicate name, a reported lock or any exception,
	 * including a missing Rename key.
	 */
	public long AddHistory(Map<String, Object> values) {
		synchronized (writeLock) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) {
					Cursor c = db.query(HistoryListTableName, null, null, null, null, null, null);
					if (c != null && c.getCount() > 0)
						c.moveToFirst();
					int ins = 0;// 不相等时候插入
					c.moveToFirst();
					// Counts rows whose Rename differs from the given name, and inserts only when
					// all differ. With 4 rows and no match, ins is 4 and equals the count. An
					// empty table gives 0 equal to 0, so the first name goes in.
					while (c.isAfterLast() == false) {
						String Rename = c.getString(c.getColumnIndex("Rename"));
						if (values.get("Rename").toString().equals(Rename)) {

						} else {
							ins++;
						}
						c.moveToNext();
					}
					if (ins == c.getCount()) {
						ContentValues cv = new ContentValues();
						cv.put("Rename", values.get("Rename").toString());
						long retvalue = db.insert(HistoryListTableName, null, cv);
						c.close();
						db.close();
						return retvalue;
					} else {
						c.close();
						db.close();
						return 0;
					}
				} else {
					return 0;
				}
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * Removes every row with exactly that name and returns how many went, or 0 when the database
	 * reports a lock or throws.
	 */
	public int DeleteHistory(String name) {
		synchronized (writeLock) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) {
					String[] args = { name };
					int ret = db.delete(HistoryListTableName, "Rename=?", args);
					db.close();
					return ret;
				} else {
					return 0;
				}
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * Builds a map for each row with that exact name and reports true when at least one was found.
	 * An unknown name gives false.
	 */
	public Boolean HasHistory(String name) {
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String, Object>> listpp = new ArrayList<Map<String, Object>>();
			Cursor c = db.query(HistoryListTableName, null, "Rename=?", new String[] { name }, null, null, null);
			if (c != null && c.getCount() > 0)
				c.moveToFirst();
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				Map<String, Object> mpp = new HashMap<String, Object>();
				mpp.put("_id", c.getInt(c.getColumnIndex("_id")));
				mpp.put("Rename", c.getString(c.getColumnIndex("Rename")));
				listpp.add(mpp);
				c.moveToNext();
			}
			c.close();
			db.close();
			if (listpp.size() > 0) {
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * Each map holds an Integer _id and a String Rename, in table order; an empty table gives an
	 * empty list.
	 */
	public List<Map<String, Object>> GetList() {
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String, Object>> listpp = new ArrayList<Map<String, Object>>();
			Cursor c = db.query(HistoryListTableName, null, null, null, null, null, null);
			if (c != null && c.getCount() > 0)
				c.moveToFirst();
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				Map<String, Object> mpp = new HashMap<String, Object>();
				mpp.put("_id", c.getInt(c.getColumnIndex("_id")));
				mpp.put("Rename", c.getString(c.getColumnIndex("Rename")));
				listpp.add(mpp);
				c.moveToNext();
			}
			c.close();
			db.close();
			return listpp;
		}
	}

	/**
	 * Locks the instance. After two getInstance calls, the first close takes the count from 2 to 1
	 * and keeps the database open. The second takes it to 0, closes it and clears the field, so
	 * the next getInstance builds a new one.
	 */
	@Override
	public synchronized void close() {
		--objectCount;
		if (objectCount == 0) {
			super.close();
			mHistoryDbDataBase = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE [" + HistoryListTableName + "] (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "Rename" + " text);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops every saved name and recreates the table empty.
		String sql = "drop table " + HistoryListTableName;
		db.execSQL(sql);
		onCreate(db);
	}
}
