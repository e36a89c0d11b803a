/*
 * Reads manifest meta-data for the whole application or for one service component. Both lookups go
 * through the PackageManager with GET_META_DATA so the bundles are filled. Lookup failures are
 * printed, not thrown.
 */
package com.calbedor.tools.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

public final class MetaDataUtils
{
	public static String getMetaDataString(Context context, String key)
	{
		Object obj = getAppMetaData(context, key);
		// A missing key, a missing bundle or a lookup failure gives ""; any other value is turned
		// into text with String.valueOf, so integer or boolean meta-data also come back as
		// strings.
		return obj != null ? String.valueOf(obj) : "";
	}

	/**
	 * Returns null when the service is not found, has no meta-data bundle, or the key is missing
	 * or holds a non-string value.
	 */
	public static String getServiceMetaData(Context context, String key,
			Class<?> cls)
	{
		String metaData = null;
		try
		{
			ComponentName cn = new ComponentName(context, cls);
			ServiceInfo info = context.getPackageManager().getServiceInfo(cn,
					PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			metaData = bundle != null ? bundle.getString(key) : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return metaData;
	}

	private static Object getAppMetaData(Context context, String key)
	{
		Object obj = null;
		try
		{
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			obj = info.metaData != null ? info.metaData.get(key) : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return obj;
	}
}
