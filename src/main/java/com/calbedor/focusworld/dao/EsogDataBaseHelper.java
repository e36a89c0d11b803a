/*
 * Tracks download items keyed by songid in t_download_list, each with a numeric status. New items
 * start at status 0. The queue reads and the bulk status change act only on statuses 0 and 1, and
 * deleteDownloadList keeps only status 2. The readers turn each row into a map of songid, url,
 * status, dir_name, unit_name, filesize, progress_pos and downloadsize. The updates match by
 * songid or by status and return the number of rows changed.
 */
package com.calbedor.focusworld.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download queue in download.db. Reads and writes are serialized on writeLock, and most
 * methods close the database before returning, so each call reopens it.
 */
public class EsogDataBaseHelper extends SQLiteOpenHelper {
	// 数据库版本号
	private static final int DATABASE_VERSION = 1;
	// 数据库名
	private static final String AUDIODATABASE_NAME = "download.db";

	/**
	 * The lock is static, so even separate helper instances serialize against each other.
	 */
	private static final byte[] writeLock = new byte[0];

	public EsogDataBaseHelper(Context context) {
		super(context, AUDIODATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 用于创建下载列表表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when download.db is first created. The progress and size columns default to 0
		// until the update methods write them.
		String DATABASE_TABLE_DOWNLOADLIST = "CREATE TABLE t_download_list (" + "id  " + "INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + // 存放下载列表
				"songid " + "INTEGER NOT NULL, " + "url " + "TEXT DEFAULT NULL," + // url
				"status " + "INTEGER NOT NULL, " + // 下载状态
				"dir_name " + "TEXT DEFAULT NULL," + // 文件夹名称
				"unit_name " + "TEXT DEFAULT NULL," +
				"progress_pos " + "INTEGER DEFAULT 0," + // 进度条
				"filesize " + "INTEGER DEFAULT 0," + // 文件大小
				"downloadsize " + "INTEGER DEFAULT 0)"; // 已下载文件大小

		// 创建表
		db.execSQL(DATABASE_TABLE_DOWNLOADLIST);
	}

	/**
	 * 当更新数据库的时候执行该方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 版本1数据库无结构变更
	}

	/**
	 * 添加一条下载项
	 * 
	 * @param values 下载项目
	 * @return
	 */
	public long addDownloadItem(Map<String, Object> values) {
		// values must hold non-null songid, url, dir_name and unit_name, since a null among them
		// throws out of this method. Returns the new row id, or 0 when skipped.
		synchronized (writeLock) {
			SQLiteDatabase db = getWritableDatabase();

			// When the database reports a lock, nothing is inserted and 0 comes back.
			if (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread())
				return 0;

			// 如果已经在数据库内，则不在添加这条数据
			Cursor c = db.query("t_download_list", null, "songid = ?", new String[] {
				values.get("songid").toString()
			}, null, null, null);
			// An existing row with the same songid makes the call return 0, so this path adds each
			// songid at most once. The songid-keyed updates rely on this to touch a single row.
			if (c != null) {
				if (c.getCount() > 0) {
					c.close();
					db.close();
					return 0;
				}

				c.close();
			}

			ContentValues cv = new ContentValues();
			cv.put("songid", values.get("songid").toString()); // 单曲ID
			cv.put("url", values.get("url").toString());  // 文件URL
			// Every new item starts at status 0, which the queue reader and the bulk status update
			// both include.
			cv.put("status", 0);    // 下载状态
			cv.put("dir_name", values.get("dir_name").toString());
			cv.put("unit_name", values.get("unit_name").toString());

			// SQLiteDatabase.insert returns -1 when the row is rejected, so -1, 0 and a positive
			// id mean different things to the caller.
			long retID = db.insert("t_download_list", null, cv);

			db.close();

			return retID;
		}
	}

	/**
	 * 删除一个下载项目
	 * 
	 * @param songid 单曲ID
	 * @return
	 */
	public long deleteDownloadItem(int songid) {
		// Removes every row with that songid and returns how many went, 0 when none matched.
		synchronized (writeLock) {
			long ret = 0;
			SQLiteDatabase db = getWritableDatabase();
			ret = db.delete("t_download_list", "songid = ?", new String[] {
				String.valueOf(songid)
			});
			db.close();
			return ret;
		}
	}

	/**
	 * 删除所有状态不为2的下载项
	 * 
	 * @return
	 */
	public long deleteDownloadList() {
		synchronized (writeLock) {
			long ret = 0;
			SQLiteDatabase db = getWritableDatabase();
			// Keeps rows at status 2 and deletes all the others, queued ones at 0 or 1 included,
			// returning the count deleted.
			ret = db.delete("t_download_list", "status <> ? ", new String[] {
				String.valueOf(2)
			});
			db.close();
			return ret;
		}
	}

	/**
	 * 按状态取下载列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getDownloadList(int filter) {
		// For filter 2 this runs "status = ?" with "2", returning every status 2 item oldest
		// first.
		return getDownloadList("status = ?", new String[] {
			String.valueOf(filter)
		});
	}

	/**
	 * 取得下载序列
	 * 
	 * @param whereStatement 过滤语句
	 * @param whereArgument 过滤用的参数
	 * @return
	 */
	public List<Map<String, Object>> getDownloadList(String whereStatement, String[] whereArgument) {
		// whereStatement may be null to read every row, and the arguments fill its ? marks in
		// order. Rows come back by ascending id. songid, status and the three size fields are
		// stored as Integer, and url, dir_name and unit_name as String.
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String, Object>> listpp = new ArrayList<Map<String, Object>>();

			// 查询数据库所有记录
			Cursor c = db.query("t_download_list", null, whereStatement, whereArgument, null, null, "id asc");

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
			}

			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			c.moveToFirst();

			while (c.isAfterLast() == false) {
				Map<String, Object> mpp = new HashMap<String, Object>();

				mpp.put("songid", c.getInt(c.getColumnIndex("songid")));
				mpp.put("url", c.getString(c.getColumnIndex("url")));
				mpp.put("status", c.getInt(c.getColumnIndex("status")));
				mpp.put("dir_name", c.getString(c.getColumnIndex("dir_name")));
				mpp.put("unit_name", c.getString(c.getColumnIndex("unit_name")));
				mpp.put("filesize", c.getInt(c.getColumnIndex("filesize")));
				mpp.put("progress_pos", c.getInt(c.getColumnIndex("progress_pos")));
				mpp.put("downloadsize", c.getInt(c.getColumnIndex("downloadsize")));

				listpp.add(mpp);
				c.moveToNext();
			}

			c.close();
			db.close();

			return listpp;
		}
	}

	/**
	 * 取得下载队列列表
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getDownloadQueueList() {
		// Selects statuses 1 and 0 in id order; with rows at status 0, 2 and 1, the first and
		// third come back.
		return getDownloadList("status = ? or status = ?", new String[] {
			"1",
			"0"
		});
	}

	/**
	 * 获取单个下载项
	 * 
	 * @param songid
	 * @return
	 */
	public Map<String, Object> getOneDownloadItem(int songid) {
		// Returns null when no row has the songid. If several do, it maps the one with the lowest
		// id.
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query("t_download_list", null, "songid = ?", new String[] {
				String.valueOf(songid)
			}, null, null, "id asc");
			Map<String, Object> mpp = null;

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				mpp = new HashMap<String, Object>();

				mpp.put("songid", c.getInt(c.getColumnIndex("songid")));
				mpp.put("url", c.getString(c.getColumnIndex("url")));
				mpp.put("status", c.getInt(c.getColumnIndex("status")));
				mpp.put("dir_name", c.getString(c.getColumnIndex("dir_name")));
				mpp.put("unit_name", c.getString(c.getColumnIndex("unit_name")));
				mpp.put("filesize", c.getInt(c.getColumnIndex("filesize")));
				mpp.put("progress_pos", c.getInt(c.getColumnIndex("progress_pos")));
				mpp.put("downloadsize", c.getInt(c.getColumnIndex("downloadsize")));
			}

			c.close();
			db.close();

			return mpp;
		}
	}

	/**
	 * 获取第一个特定状态的下载项
	 * 
	 * @param status
	 * @return
	 */
	public Map<String, Object> getOneDownloadItemForStatus(int status) {
		// Returns the earliest added row, by lowest id, at that status, or null when none has it.
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query("t_download_list", null, "status = ?", new String[] {
				String.valueOf(status)
			}, null, null, "id asc");
			Map<String, Object> mpp = null;

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				mpp = new HashMap<String, Object>();

				mpp.put("songid", c.getInt(c.getColumnIndex("songid")));
				mpp.put("url", c.getString(c.getColumnIndex("url")));
				mpp.put("status", c.getInt(c.getColumnIndex("status")));
				mpp.put("dir_name", c.getString(c.getColumnIndex("dir_name")));
				mpp.put("unit_name", c.getString(c.getColumnIndex("unit_name")));
				mpp.put("filesize", c.getInt(c.getColumnIndex("filesize")));
				mpp.put("progress_pos", c.getInt(c.getColumnIndex("progress_pos")));
				mpp.put("downloadsize", c.getInt(c.getColumnIndex("downloadsize")));
			}

			c.close();
			db.close();

			return mpp;
		}
	}

	/**
	 * 更新下载项目进度
	 * 
	 * @param songid 单曲ID
	 * @param process 进度
	 * @param downloadsize 已下载文件大小，单位字节
	 * @return
	 */
	public long updateDownloadItem(int songid, int process, long downloadsize) {
		// Writes progress_pos and downloadsize on every row with the songid and leaves status
		// alone. 0 means no such item.
		synchronized (writeLock) {
			SQLiteDatabase db = getWritableDatabase();
			long ret = 0;
			String whereStatement = "songid = ?";
			String[] whereArgument = {
				String.valueOf(songid)
			};
			ContentValues cv = new ContentValues();

			cv.put("progress_pos", process);
			cv.put("downloadsize", downloadsize);

			ret = db.update("t_download_list", cv, whereStatement, whereArgument);

			cv.clear();
			db.close();
			return ret;
		}
	}

	/**
	 * 更新下载项文件大小信息
	 * 
	 * @param songid
	 * @param filesize
	 * @return
	 */
	public long updateDownloadItemFileSize(int songid, long filesize) {
		// Sets only filesize, and returns the rows changed, 0 for an unknown songid.
		synchronized (writeLock) {
			SQLiteDatabase db = getWritableDatabase();
			long ret = 0;
			String whereStatement = "songid = ?";
			String[] whereArgument = {
				String.valueOf(songid)
			};
			ContentValues cv = new ContentValues();

			cv.put("filesize", filesize);

			ret = db.update("t_download_list", cv, whereStatement, whereArgument);

			cv.clear();
			db.close();
			return ret;
		}
	}

	/**
	 * 更新所有下载项的状态
	 * 
	 * @param status
	 * @return
	 */
	public long updateDownloadItemStatus(int status) {
		// Moves only the items at status 0 or 1 to the new status; rows at other values such as 2
		// stay as they are. With rows at 0, 1 and 2 and status 3, two rows change and 2 is
		// returned.
		synchronized (writeLock) {
			SQLiteDatabase db = getWritableDatabase();
			long ret = 0;
			String whereStatement = "status = ? or status = ?";
			String[] whereArgument = {
				"1",
				"0"
			};
			ContentValues cv = new ContentValues();

			cv.put("status", status);

			ret = db.update("t_download_list", cv, whereStatement, whereArgument);

			cv.clear();
			db.close();
			return ret;
		}
	}

	/**
	 * 更新特定下载项目的状态
	 * 
	 * @param songid
	 * @param status
	 * @return
	 */
	public long updateDownloadItemStatus(int songid, int status) {
		// Sets the status of that songid whatever its current value, and returns the rows changed.
		synchronized (writeLock) {
			SQLiteDatabase db = getWritableDatabase();
			long ret = 0;
			String whereStatement = "songid = ?";
			String[] whereArgument = {
				String.valueOf(songid)
			};
			ContentValues cv = new ContentValues();

			cv.put("status", status);

			ret = db.update("t_download_list", cv, whereStatement, whereArgument);

			cv.clear();
			db.close();
			return ret;
		}
	}
}
