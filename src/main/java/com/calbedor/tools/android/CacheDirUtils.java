/*
 * Returns the app's internal cache folder from the given context.
 */
package com.calbedor.tools.android;

import android.content.Context;

import java.io.File;

public final class CacheDirUtils
{
	public static File getCacheDir(Context context)
	{
		return context.getCacheDir();
	}
}
