/*
 * Reads two tables of base.db, citylist and geo, through one open helper. onCreate and onUpgrade
 * do nothing, so both tables must already exist in the file, and each query returns an open cursor
 * that the caller must close.
 */
package com.calbedor.focusworld.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDbDataBase extends SQLiteOpenHelper {

	// 数据库版本号
	private static final int DATABASE_VERSION = 1;
	// 数据库名
	private static final String AUDIODATABASE_NAME = "base.db";
	private static final byte[] writeLock = new byte[0];
	private Context mCt = null;
	public static String GEOTableName = "geo";
	public static String CITYLISTTableName = "citylist";

	public BaseDbDataBase(Context context) {
		// 初始化
		super(context, AUDIODATABASE_NAME, null, DATABASE_VERSION);
		mCt = context;
	}

	public Cursor getCity(String longitude, String latitude) {
		SQLiteDatabase db = getReadableDatabase();
		// Keeps rows strictly within 0.1 of the longitude and 0.01 of the latitude; for longitude
		// 116.35, stored values between 116.25 and 116.45 pass. Several rows can match, in no set
		// order.
		return db.query(CITYLISTTableName, new String[] { "citycode",
				"cityname" }, "abs(longitude-?)<0.1 and abs(latitude-?)<0.01", new String[] {
				longitude, latitude }, null, null, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(GEOTableName, columns, selection, selectionArgs, groupBy, having, orderBy);

		return cursor;
	}
}
