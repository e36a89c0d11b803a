/*
 * Static wrappers around private SharedPreferences files. Reads fall back to fixed defaults, and
 * each write goes out in its own synchronous commit.
 */
package com.calbedor.tools.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceHelper
{
	/**
	 * A missing key reads as 1, not 0, so a stored 1 cannot be told apart from an unset key.
	 */
	public static int getSharepreferenceInt(Context context, String filename, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		if (sp != null)
		{
			return sp.getInt(key, 1);
		}
		else
		{
			return 1;
		}
	}

	public static String getSharepreferenceString(Context context, String filename, String key, String defValue)
	{
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		if (sp != null)
		{
			return sp.getString(key, defValue);
		}
		else
		{
			return defValue;
		}
	}

	/**
	 * A missing key reads as true.
	 */
	public static boolean getSharepreferenceBoolean(Context context, String filename, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		if (sp != null)
		{
			return sp.getBoolean(key, true);
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * commit writes to storage on the calling thread, and each call opens a fresh editor for a
	 * single key.
	 */
	public static void setSharepreferenceBoolean(Context context,String filename,String key,boolean value){
		SharedPreferences sp = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
	
	public static void setSharepreferenceInt(Context context,String filename,String key,int value){
		SharedPreferences sp = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
	
	public static void setSharepreferenceString(Context context,String filename,String key,String value){
		SharedPreferences sp = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
}
