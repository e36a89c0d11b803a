/*
 * Stores favourited audio entries in a SQLite table through one shared helper instance.
 * getInstance counts its callers and returns the single instance, and close lowers that count;
 * only the last close releases the helper. AddCollection, DeleteCollection, GetList and QueryList
 * wait on one static lock, and each opens, uses and closes its own database handle. query returns
 * a raw cursor, and the caller must close it. Maps passed in and returned use fixed string keys
 * that match the columns, except that the input key "Imgurl" is stored in column picpath.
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

/*
 * 我的收藏音频
 */
public class MyCollectionDataBase extends DatabaseHelper {
	
	
	private static final String AUDIODATABASE_NAME = "collection.db";  
	/**
	 * onUpgrade drops the table on any version change, so raising this number deletes every stored
	 * favourite.
	 */
	private static final int DATABASE_VERSION = 2;  
	/**
	 * Used in every query and in the CREATE and DROP statements, so the schema and the queries
	 * always name the same table.
	 */
	public static String TableName = "collectionlist";  
	
	//写锁，避免一个对象多个调用造成异常
	private static final byte[] writeLock = new byte[0]; 
	private Context mCt ;
	private static MyCollectionDataBase mMyCollectionDataBase = null;
	
	private MyCollectionDataBase(Context context){
		super(context, AUDIODATABASE_NAME, null,DATABASE_VERSION);
		this.mCt = context;
	}
	
	
	//创建一个对象并将数据创建好
	private static int objectCount = 0;
	/**
	 * Every call raises objectCount, even when the instance already exists, so each call needs a
	 * matching close. For example, two getInstance calls followed by one close leave the count at
	 * 1, and the helper stays open.
	 */
	public static synchronized MyCollectionDataBase getInstance(Context context){
		objectCount ++; 
		if(mMyCollectionDataBase == null) {
			synchronized (PandectDbDatatBase.class) {
				if(mMyCollectionDataBase == null) {
					mMyCollectionDataBase = new MyCollectionDataBase(context);
				}
			}
		}
		return mMyCollectionDataBase;
	}
	
	
	
	/**
	 * 添加音频列表,存在不添加否则添加
	 * @param Collectionlist
	 * @return
	 */
	public long AddCollection(Map<String, Object> Collectionlist) {
		
		// Stays 0 when the database is locked, when the Rename already exists, or when an
		// exception occurs, so 0 means "not added".
		long longlastInsertRowId = 0;
		synchronized (writeLock) {
			Cursor mycursor = null;
			try 
			{
				SQLiteDatabase db = getWritableDatabase();  
				if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) 
				{  
					mycursor = db.query(TableName, null, null, null, null, null, null);
					if (null != mycursor && mycursor.getCount()>0) {
						mycursor.moveToFirst();
					}
					// Counts the rows whose Rename differs from the given one, scanning the whole
					// table.
					int iRec = 0;
					
					mycursor.moveToFirst();
					while (!mycursor.isAfterLast()) 
					{
						 String Rename = mycursor.getString(mycursor.getColumnIndex("Rename"));
						 // A missing "Rename" key throws a NullPointerException here, which the
						 // catch turns into a return of 0.
						 if (!Collectionlist.get("Rename").toString().equals(Rename)) 
						 {
							 iRec++;
						 }
						 mycursor.moveToNext();
					}
					
					// Inserts only when every row differs. With 3 rows and no match, 3 == 3 and
					// the entry is inserted; with one match, 2 != 3 and it is skipped. On an empty
					// table 0 == 0, so the first entry is always inserted.
					if (iRec == mycursor.getCount())
					{
						
						
						ContentValues initialValues = new ContentValues();
						initialValues.put("Rename",Collectionlist.get("Rename").toString());
						initialValues.put("Columnid", Collectionlist.get("Columnid").toString());
						initialValues.put("Musavepath", Collectionlist.get("Musavepath").toString());
						initialValues.put("picpath", Collectionlist.get("Imgurl").toString());
						
						// Android's insert returns the new rowid, or -1 if the insert fails.
						longlastInsertRowId = db.insert(TableName, null,initialValues);
						
						mycursor.close();
						db.close();
					}
					else
					{
						mycursor.close();
						db.close();
					}
				
				}
			}catch(Exception e){
				if (mycursor != null)
					mycursor.close();
				longlastInsertRowId = 0;
			}
		}
		return longlastInsertRowId;
	}
	
	
	/**
	 * 删除音频列表
	 */
	public int DeleteCollection(String Rename) 
	{
		synchronized (writeLock) {
			int iRec = 0;
			try 
			{
				SQLiteDatabase db = getWritableDatabase();  
				if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread())
				{  
					String[] whereArgs = new String[] { Rename };  
					// Removes every row with this exact Rename and returns how many rows went.
					iRec = db.delete(TableName, "Rename=?", whereArgs);
					db.close();
				}
			} catch (Exception e) {
				// A failed delete returns -1, so it is not taken for "nothing matched".
				iRec = -1;
			}
			
			return iRec;
		}
		
	 }
	
	/**
	 * 获取全部音频收藏
	 * @return
	 */
	public List<Map<String,Object>> GetList() 
	{
		synchronized (writeLock) 
		{
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
			
			 Cursor mycursor = db.query(TableName, null, null, null, null, null, null);
			if (null != mycursor && mycursor.getCount()>0)
			{
				mycursor.moveToFirst();
			}
			mycursor.moveToFirst();
			 while (!mycursor.isAfterLast()) 
			 {
				 Map<String, Object> map = new HashMap<String, Object>();
				 
				// Only GetList returns _id; QueryList leaves it out.
				map.put("_id",mycursor.getInt(mycursor.getColumnIndex("_id")));
				map.put("Rename",mycursor.getString(mycursor.getColumnIndex("Rename")));
				map.put("Columnid", mycursor.getString(mycursor.getColumnIndex("Columnid")));
				map.put("Musavepath", mycursor.getString(mycursor.getColumnIndex("Musavepath")));
				map.put("picpath", mycursor.getString(mycursor.getColumnIndex("picpath")));
				
				mlist.add(map);
			    mycursor.moveToNext();
			  }
			mycursor.close();
			db.close();
		  
		   return mlist;
	   }
    }
	
	/**
	 * 根据Rename查询
	 * @return
	 */
	public List<Map<String,Object>> QueryList(String Rename) 
	{
		synchronized (writeLock) 
		{
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
			
			 // The bound argument gives an exact, case-sensitive match on Rename.
			 Cursor mycursor = db.query(TableName, null, "Rename=?", new String[] { Rename }, null, null, null);
			if (null != mycursor && mycursor.getCount()>0)
			{
				mycursor.moveToFirst();
			}
			mycursor.moveToFirst();
			 while (!mycursor.isAfterLast()) 
			 {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Rename",mycursor.getString(mycursor.getColumnIndex("Rename")));
				map.put("Columnid", mycursor.getString(mycursor.getColumnIndex("Columnid")));
				map.put("Musavepath", mycursor.getString(mycursor.getColumnIndex("Musavepath")));
				map.put("picpath", mycursor.getString(mycursor.getColumnIndex("picpath")));
				
				mlist.add(map);
			    mycursor.moveToNext();
			  }
			mycursor.close();
			db.close();
		   return mlist;
	   }
    }
	

	
	/**
	 * 关闭数据库
	 */
	public void close()
	{
		// Only the call that brings the count back to zero really closes the helper and clears the
		// singleton, so the next getInstance builds a new one. Both hold the class lock.
		synchronized (MyCollectionDataBase.class) {
			if(--objectCount == 0) 
			{
				super.close();
				mMyCollectionDataBase = null;
			}
		}
	}


	@Override
	public void onCreate(SQLiteDatabase arg0) {
		// Apart from _id, every column is text, and nothing in the schema stops two rows sharing a
		// Rename; only the scan in AddCollection prevents duplicates.
		String sql = "CREATE TABLE [" + TableName + "] (_id INTEGER PRIMARY KEY AUTOINCREMENT,Columnid text, Rename text, Musavepath text, picpath text" +
				");";
		arg0.execSQL(sql);
	}


	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		// Drops and recreates the table, losing all of its rows.
		String sql = "drop table " + TableName;
		arg0.execSQL(sql);
		onCreate(arg0);
	}
	
	
	/**
	 * 查询   
	 */
	public Cursor query(String[] columns, String selection,String[] selectionArgs, String groupBy, String having, String orderBy) 
	{
			
			// Takes no lock; the caller owns the returned cursor and must close it.
			SQLiteDatabase db = getReadableDatabase();  
				
			Cursor c = db.query(TableName, columns, selection, selectionArgs,groupBy, having, orderBy);
			return c;
	    }


}
