/*
 * Keeps a local list of audio resources, each identified by the pair of resource id and column id,
 * in its own SQLite file. It uses the same pattern as the collection class: a static singleton, a
 * static lock and a counter that getInstance raises. AddPandect either returns the _id of an
 * existing row for that pair or inserts a new row. The read methods turn cursor rows into maps
 * keyed by column name, filtered by Resid or by Columnid, with the newest rows first and an
 * optional row limit. Apart from the existing-row branch of AddPandect, the methods here leave the
 * database handle open after use.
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
 * 概览
 */
public class PandectDbDatatBase extends DatabaseHelper {
	
	private static final String  AUDIODATABASE_NAME = "pandect.db";  
	/**
	 * Any version change makes onUpgrade drop and rebuild the table, so stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 3;  
	public static String  TableName = "pandect";  
	
	//写锁，避免一个对象多个调用造成异常
	private static final byte[] writeLock = new byte[0]; 
	private Context mCt ;
	private static PandectDbDatatBase mPandectDbDatatBase = null;
	
	private PandectDbDatatBase(Context context){
		super(context, AUDIODATABASE_NAME, null,DATABASE_VERSION);
		this.mCt = context;
	}
	
	
	//创建一个对象并将数据创建好
	private static int objectCount = 0;
	/**
	 * The null check under the class lock builds the instance only once; the counter rises on
	 * every call, whether or not an instance already exists.
	 */
	public static PandectDbDatatBase getInstance(Context context){
		objectCount ++; 
		if(mPandectDbDatatBase == null) {
			synchronized (PandectDbDatatBase.class) {
				if(mPandectDbDatatBase == null) {
					mPandectDbDatatBase = new PandectDbDatatBase(context);
				}
			}
		}
		return mPandectDbDatatBase;
	}
	
	
	/**
	 * 添加音频列表,存在不添加否则添加
	 * @param pandectlist
	 * @return
	 */
	public long AddPandect(Map<String, Object> pandectlist) {
		
		// Returns the existing _id, the new rowid, 0 when the database is locked, or -1 on any
		// exception.
		long longlastInsertRowId = 0;
		synchronized (writeLock) 
		{
			Cursor cursor = null;
			try 
			{
				SQLiteDatabase db = getWritableDatabase();  
				if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) 
				{  
					
					// The lookup needs both Resid and Columnid to match, so an existing (5, 2) row
					// does not stop (5, 3) from being inserted as a new row.
					cursor = db.query(TableName, null, "Resid = ? and Columnid=?",new String[] {pandectlist.get("Resid").toString(),pandectlist.get("Columnid").toString()},null, null, null);
					if (null != cursor && cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						// Returning the existing row's id means the caller gets a row id whether
						// or not an insert happened.
						int id = cursor.getInt(cursor.getColumnIndex("_Id"));
						cursor.close();
						db.close();
						longlastInsertRowId = id;
					}else{
						
						ContentValues initialValues = new ContentValues();
						String Imgurl = ""; 
						// The "Imgurl" value must be a List of maps, and only the first map's
						// "Imgurl" is stored. For example, [{Imgurl:a},{Imgurl:b}] stores "a", and
						// an empty list stores "". Any value that is not a List throws a
						// ClassCastException, which gives a return of -1.
						if (pandectlist.get("Imgurl").toString().length()>0 && !((List<?>) pandectlist.get("Imgurl")).isEmpty()) 
						{
							@SuppressWarnings("unchecked")
							List<Map<String, String>> imglist = (List<Map<String, String>>) pandectlist.get("Imgurl");
							Map<String, String> firstImg = imglist.get(0);
							Imgurl = firstImg.get("Imgurl").toString();
						}
						
						initialValues.put("Resid", pandectlist.get("Resid").toString());
						initialValues.put("Columnid", pandectlist.get("Columnid").toString());
						initialValues.put("Musavepath", pandectlist.get("Musavepath").toString());
						initialValues.put("Imgurl", Imgurl);
						initialValues.put("Rename", pandectlist.get("Rename").toString());
						
						longlastInsertRowId = db.insert(TableName, null,initialValues);
						// Only the cursor is closed here; the database handle stays open.
						cursor.close();
					}
					
				
				}
			}catch(Exception e){
				if (cursor != null)
					cursor.close();
				longlastInsertRowId = -1;
			}
		}
		return longlastInsertRowId;
	}
	
	
	
	
	
	
	
	/**
	 * 删除音频列表
	 */
	public int DeletePandect(String Resid)
	{
		synchronized (writeLock) {
			int iRec = 0;
			try 
			{
				SQLiteDatabase db = getWritableDatabase();  
				if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) 
				{  
					String[] whereArgs = new String[] { Resid };  
					// Removes every row with this Resid, whatever its Columnid. Exceptions are
					// swallowed, so a failure returns 0, just as when nothing matched.
					iRec = db.delete(TableName, "Resid=?", whereArgs);
					
				}
			} catch (Exception e) {
				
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
			
			 // Because Resid is an INTEGER column, "Resid desc" sorts numerically, largest id
			 // first.
			 Cursor mycursor = db.query(TableName, null, null, null, null, null, "Resid desc");
			if (null != mycursor && mycursor.getCount()>0)
			{
				mycursor.moveToFirst();
			}
			mycursor.moveToFirst();
			 while (!mycursor.isAfterLast()) 
			 {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Resid", mycursor.getString(mycursor.getColumnIndex("Resid")));
				map.put("Columnid", mycursor.getString(mycursor.getColumnIndex("Columnid")));
				map.put("Musavepath", mycursor.getString(mycursor.getColumnIndex("Musavepath")));
				map.put("Imgurl", mycursor.getString(mycursor.getColumnIndex("Imgurl")));
				map.put("Rename", mycursor.getString(mycursor.getColumnIndex("Rename")));
				
				mlist.add(map);
			    mycursor.moveToNext();
			  }
			mycursor.close();
			
		   return mlist;
	   }
    }
	
	
	public List<Map<String,Object>> QueryList(int Resid) 
	{
		synchronized (writeLock) 
		{
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
			
			 // The quoted number is compared against an INTEGER column, and column affinity
			 // converts it, so '5' matches the stored 5.
			 Cursor mycursor = db.query(TableName, null, "Resid='"+Resid+"'", null, null, null, null);
			if (null != mycursor && mycursor.getCount()>0)
			{
				mycursor.moveToFirst();
			}
			mycursor.moveToFirst();
			 while (!mycursor.isAfterLast()) 
			 {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Resid", mycursor.getString(mycursor.getColumnIndex("Resid")));
				map.put("Columnid", mycursor.getString(mycursor.getColumnIndex("Columnid")));
				map.put("Musavepath", mycursor.getString(mycursor.getColumnIndex("Musavepath")));
				map.put("Imgurl", mycursor.getString(mycursor.getColumnIndex("Imgurl")));
				map.put("Rename", mycursor.getString(mycursor.getColumnIndex("Rename")));
				
				mlist.add(map);
			    mycursor.moveToNext();
			  }
			mycursor.close();
			
		   return mlist;
	   }
    }
	
	/**
	 * 根据栏目查询
	 * @return
	 */
	public List<Map<String,Object>> QueryListByColumnid(int Columnid)
	{
		synchronized (writeLock) 
		{
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
			
			 // Sorting by _id descending puts the most recently inserted rows first.
			 Cursor mycursor = db.query(TableName, null, "Columnid='"+Columnid+"'", null, null, null,
					 "_id desc");
			if (null != mycursor && mycursor.getCount()>0)
			{
				mycursor.moveToFirst();
			}
			mycursor.moveToFirst();
			 while (!mycursor.isAfterLast()) 
			 {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("_id",mycursor.getInt(mycursor.getColumnIndex("_id")));
				map.put("Resid", mycursor.getString(mycursor.getColumnIndex("Resid")));
				map.put("Columnid", mycursor.getString(mycursor.getColumnIndex("Columnid")));
				map.put("Musavepath", mycursor.getString(mycursor.getColumnIndex("Musavepath")));
				map.put("Imgurl", mycursor.getString(mycursor.getColumnIndex("Imgurl")));
				map.put("Rename", mycursor.getString(mycursor.getColumnIndex("Rename")));
				
				mlist.add(map);
			    mycursor.moveToNext();
			  }
			mycursor.close();
			
		   return mlist;
	   }
    }
	
	
	
	/**
	 * 根据栏目查询,多少条
	 * @return
	 */
	public List<Map<String,Object>> QueryListByColumnid(int Columnid, int percount)
	{
		synchronized (writeLock) 
		{
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
			
			 Cursor mycursor = db.query(TableName, null, "Columnid='"+Columnid+"'", null, null, null,
					 "_id desc",String.valueOf(percount));
			if (null != mycursor && mycursor.getCount()>0)
			{
				mycursor.moveToFirst();
			}
			mycursor.moveToFirst();
			 while (!mycursor.isAfterLast()) 
			 {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("_id",mycursor.getInt(mycursor.getColumnIndex("_id")));
				map.put("Resid", mycursor.getString(mycursor.getColumnIndex("Resid")));
				map.put("Columnid", mycursor.getString(mycursor.getColumnIndex("Columnid")));
				map.put("Musavepath", mycursor.getString(mycursor.getColumnIndex("Musavepath")));
				map.put("Imgurl", mycursor.getString(mycursor.getColumnIndex("Imgurl")));
				map.put("Rename", mycursor.getString(mycursor.getColumnIndex("Rename")));
				
				mlist.add(map);
			    mycursor.moveToNext();
			  }
			mycursor.close();
			
		   return mlist;
	   }
    }
	
	
	/**
	 * 删除全部D数据
	 */
	public void delete()
	{
			// Takes no writeLock. When the database is locked, it does nothing and gives no
			// signal. AUTOINCREMENT ids continue from the old maximum after the rows are cleared.
			SQLiteDatabase db = getWritableDatabase();
			if (!db.isDbLockedByOtherThreads() && !db.isDbLockedByCurrentThread()) 
			{  
				db.delete(TableName, null, null);
			}
	}


	@Override
	public void onCreate(SQLiteDatabase arg0) {
		// Columnid and Resid are NOT NULL integers; AddPandect always supplies them through
		// toString.
		String sql = "CREATE TABLE [" + TableName + "] (_id INTEGER PRIMARY KEY AUTOINCREMENT,Columnid INTEGER NOT NULL, Resid INTEGER NOT NULL, Musavepath TEXT DEFAULT NULL, Imgurl TEXT DEFAULT NULL, Rename TEXT DEFAULT NULL " +
				");";
		arg0.execSQL(sql);
	}


	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		// Drops and rebuilds the table, discarding all rows.
		String sql = "drop table " + TableName;
		arg0.execSQL(sql);
		onCreate(arg0);
	}
	
	
	/**
	 * 查询  
	 */
	public Cursor query(String[] columns, String selection,String[] selectionArgs, String groupBy, String having, String orderBy)
	{
			// Takes no lock; the caller owns the cursor and must close it.
			SQLiteDatabase db = getReadableDatabase();  
			
			Cursor c = db.query(TableName, columns, selection, selectionArgs,groupBy, having, orderBy);
			return c;
	    }

}
