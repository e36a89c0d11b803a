/*
 * Static helpers that read device, package, network and screen facts from an Android Context.
 * getPackageInfo supplies the package name for getDataPath and the version for the update request.
 * getDeviceMid supplies the hashed device id for that request. The code from getNetworkType
 * decides whether buildUrl puts a proxy prefix before the host. The two screen methods cast the
 * Context to Activity, so they must be given an Activity.
 */
package com.calbedor.tools.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.calbedor.tools.StringHasher;

import java.lang.reflect.Method;

public final class AndroidUtils
{
	/**
	 * Looks up a resource of the given type by name in the app's own package;
	 * Resources.getIdentifier returns 0 when nothing matches.
	 */
	public static int getResourceId(Context context,String id,String type){
		int resid = context.getResources().getIdentifier(id,type,context.getPackageName());
		return resid;
	}
	
	public static String getDeviceMid(Context context)
	{
		// Returns an empty string when the telephony service reports no device id, otherwise the
		// StringHasher hash of it, so callers always get a non-null value to put into a query
		// string.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		String mid = "";
		if (deviceId != null)
		{
			mid = StringHasher.hash(deviceId);
			AppLogger.log("jdoe", "mid:" + mid);
		}
		return mid;
	}

	public static String getDataPath(Context context, String relativePath)
	{
		// A null relative path yields "" instead of a path; otherwise the relative path is
		// appended directly after the package name, so it must start with its own separator.
		if (relativePath == null) { return ""; }
		StringBuffer buffer = new StringBuffer();
		PackageInfo info = getPackageInfo(context);
		buffer.append("/data/data/");
		buffer.append(info.packageName);
		buffer.append(relativePath);
		return buffer.toString();
	}

	public static String buildUrl(Context context, String host, String path,
			String params)
	{
		StringBuilder sb = new StringBuilder();

		// Host, path and params are joined with no separators added, so path and params must carry
		// their own "/" and "?"; a null params is simply skipped.
		sb.append("http://");

		// Network code 2, a mobile connection whose extra info mentions "wap", puts a fixed proxy
		// host and port in front of the real host, which then reads as the first path segment.
		if (AndroidUtils.getNetworkType(context) == 2)
		{
			sb.append("10.0.0.172:80/");
		}

		sb.append(host);

		sb.append(path);

		if (params != null)
		{
			sb.append(params);
		}

		return sb.toString();
	}

	public static PackageInfo getPackageInfo(Context context)
	{
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		// On NameNotFoundException the trace is printed and null is returned, so callers get null
		// rather than an exception.
		try
		{
			info = manager.getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return info;
	}

	public static int getNetworkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Codes are 4 when there is no connectivity service, no active network, or a mobile
		// network without extra info. They are 2 for mobile with "wap" anywhere in the lower-cased
		// extra info, 3 for any other mobile network and 1 for every non-mobile type.
		if (cm == null) { return 4; }

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) { return 4; }

		if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			String extra = ni.getExtraInfo();
			if (extra == null) { return 4; }

			if (extra.toLowerCase().contains("wap")) { return 2; }

			return 3;
		}

		return 1;
	}
	
	public static Rect getScreenRect(Context context){
		Activity activity = (Activity)context;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		Rect statusFrame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusFrame);
		
		// The returned rect starts at the origin and is sized by the default display's
		// DisplayMetrics.
		return new Rect(0,0,metrics.widthPixels,metrics.heightPixels);
	}
	
	public static Rect getRealScreenRect(Context context){
		Activity activity = (Activity)context;
		Display d = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		
		// getRealMetrics is reached through reflection; any failure, such as the method not
		// existing on the running platform, is printed and yields a 0×0 rect instead of an
		// exception.
		try{
			Class<?> c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
			method.invoke(d,metrics);
			return new Rect(0,0,metrics.widthPixels,metrics.heightPixels);
		}catch(Exception exp){
			exp.printStackTrace();
			return new Rect(0,0,0,0);
		}
	}
}
