/*
 * Sends debug log lines only while the static debug flag, off by default, is set.
 */
package com.calbedor.tools.android;

import android.util.Log;

public final class AppLogger
{
	public static boolean debug = false;

	public static void log(String tag, String msg)
	{
		if (debug)
		{
			Log.d(tag, String.valueOf(msg));
		}
	}
}
