/*
 * Defines the downloadshow table in downloadshow.db and hands out one shared instance, built the
 * first time it is asked for. The class lock guards only construction, and the field is checked
 * again inside it so that just one instance is made. Each row holds a text Columnid, name and path
 * fields, an integer complete flag, text process, an integer jobid and a download URL.
 */
package com.calbedor.focusworld.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.component.dao.DatabaseHelper;

public class DownloadShowDB extends DatabaseHelper {
	// 数据库版本号
	private static final int DATABASE_VERSION = 4;
	// 数据库名
	private static final String AUDIODATABASE_NAME = "downloadshow.db";
	private static final byte[] writeLock = new byte[0];
	public static String TableName = "downloadshow";// 表名
	private static int objectCount = 0;
	private Context mCt = null;
	private static DownloadShowDB mDownloadShowDB = null;

	public static DownloadShowDB getInstance(Context context) {
		// Counts each call, including those that get back the existing instance.
		objectCount++;
		if (mDownloadShowDB == null) {
			synchronized (DownloadShowDB.class) {
				if (mDownloadShowDB == null) {
					mDownloadShowDB = new DownloadShowDB(context);
				}
			}
		}
		return mDownloadShowDB;
	}

	private DownloadShowDB(Context context) {
		// 初始化
		super(context, AUDIODATABASE_NAME, null, DATABASE_VERSION);
		mCt = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String DATABASE_Download_Show = "CREATE TABLE [" + TableName + "] ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Columnid" + " text, "
				+ "Rename" + " text, "// 显示名
				+ "Musavepath" + " text, "// 保存路径
				+ "picpath" + " text,"// 保存图片路径
				+ "complete" + " integer,"// 是否完成状态
				+ "process" + " text,"
				+ "jobid" + " integer,"
				+ "downloadurl" + " text"
				+ ");";
		db.execSQL(DATABASE_Download_Show);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Moving to a higher version drops the table with all its rows and rebuilds it empty.
		String sql = "drop table " + TableName;
		db.execSQL(sql);
		onCreate(db);
	}
}
