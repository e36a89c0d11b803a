/*
 * Builds the absolute data path of files/settings/width.dat, where AppInitThread stores the screen
 * width on first run, using ActivityManager's application context.
 */
package com.calbedor.commonframework.util;

import android.content.Context;

import com.calbedor.tools.android.AndroidUtils;

public class ForJniGetScreenDataFileName {
	public static String getScreenWidthFileName() {
		Context mContext = ActivityManager.getInstance().getApplicationContext();

		StringBuilder sb = new StringBuilder();
		sb.append("/files/settings");
		sb.append("/");
		sb.append("width.dat");
		String getWidthPath = AndroidUtils.getDataPath(mContext, sb.toString());
		return getWidthPath;
	}
}
