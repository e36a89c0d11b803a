/*
 * Prepares the app's private data folders and default files, and tracks whether the current
 * package version has run before. Package and device information is captured once when the class
 * loads. initFirstRun creates the temp, scripts and settings folders under the data path, then
 * calls copyDefaultFiles before updateScriptSettings. AppInitThread calls that same pair when a
 * newer script asset appears.
 */
package com.calbedor.commonframework.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calbedor.tools.FileUtility;
import com.calbedor.tools.StringUtility;
import com.calbedor.tools.android.AndroidUtils;
import com.calbedor.tools.android.AppLogger;
import com.calbedor.tools.android.SharePreferenceHelper;

import unnamed.ScriptSettingsParser;

/**
 * @ClassName: ApplicationInit
 * @Description: 程序初始化
 * 
 */
public class ApplicationInit {
	private Context context;
	static PackageInfo packageInfo = null;
	static String deviceInfo = null;
	static {
		// Runs on class load and calls getApplicationContext on ActivityManager's instance, so
		// this class must not load before ActivityManager.onCreate has stored it.
		Context applicationContext = ActivityManager.getInstance().getApplicationContext();
		packageInfo = AndroidUtils.getPackageInfo(applicationContext);
		deviceInfo = AndroidUtils.getDeviceMid(applicationContext);
	}

	public ApplicationInit(Context context) {
		this.context = context;
	}

	public static boolean isFirstRun() {
		// The key joins package name and version code, e.g. package P with versionCode 7 gives P7,
		// so a new version code reads a fresh key. setFirstRunOver writes false under that same
		// key.
		return SharePreferenceHelper.getSharepreferenceBoolean(ActivityManager.getInstance().getApplicationContext(),
				"firstrun", StringUtility.format("{0}{1}", packageInfo.packageName, packageInfo.versionCode));
	}

	public static void setFirstRunOver() {
		SharePreferenceHelper.setSharepreferenceBoolean(ActivityManager.getInstance().getApplicationContext(),
				"firstrun", StringUtility.format("{0}{1}", packageInfo.packageName, packageInfo.versionCode),
				false);
	}

	public final void initFirstRun() {
		AppLogger.log("ApplicationInit", "app first run!");

		StringBuilder sb = new StringBuilder();
		sb.append("/files/temp");
		sb.append("/");
		String createPath = AndroidUtils.getDataPath(context, sb.toString());
		AppLogger.log("ApplicationInit", "createPath = " + createPath);
		FileUtility.makeDir(createPath);

		sb.delete(0, sb.length());
		sb.append("/files/scripts");
		sb.append("/");
		createPath = AndroidUtils.getDataPath(context, sb.toString());
		AppLogger.log("ApplicationInit", "createPath = " + createPath);
		FileUtility.makeDir(createPath);

		sb.delete(0, sb.length());
		sb.append("/files/settings");
		sb.append("/");
		createPath = AndroidUtils.getDataPath(context, sb.toString());
		AppLogger.log("ApplicationInit", "createPath = " + createPath);
		FileUtility.makeDir(createPath);

		sb.delete(0, sb.length());

		copyDefaultFiles();
		updateScriptSettings();
	}

	/**
	 * Parses the copy of script.xml in files/temp, so copyDefaultFiles must run first. It then
	 * stores device info, package name and version code, joined by &, under
	 * headsettings/hsbasevalue.
	 */
	public final void updateScriptSettings() {
		ScriptSettingsParser xmlParser = new ScriptSettingsParser(context);
		StringBuilder sb = new StringBuilder();
		sb.append("/files/temp");
		sb.append("/");
		sb.append("script.xml");
		String updateSettings = AndroidUtils.getDataPath(context, sb.toString());
		AppLogger.log("ApplicationInit", "updateSettings = " + updateSettings);
		xmlParser.parse(updateSettings);

		String hsbaseValue = StringUtility.format("{0}&{1}&{2}", deviceInfo, packageInfo.packageName,
				packageInfo.versionCode);
		SharePreferenceHelper.setSharepreferenceString(context, 
				"headsettings", "hsbasevalue", hsbaseValue);
	}

	/**
	 * Copies the script.xml asset into files/temp and head.dat into files/settings. initFirstRun
	 * makes those folders, and head.dat is the header file ForJniHttpUtility reads.
	 */
	public final void copyDefaultFiles() {
		StringBuilder sb = new StringBuilder();
		sb.append("/files/temp");
		sb.append("/");
		sb.append("script.xml");
		String copyFiles = AndroidUtils.getDataPath(context, sb.toString());
		AppLogger.log("ApplicationInit", "copyFiles = " + copyFiles);
		FileUtility.copyAsset(context, "script.xml", copyFiles);

		sb.delete(0, sb.length());
		sb.append("/files/settings");
		sb.append("/");
		sb.append("head.dat");
		copyFiles = AndroidUtils.getDataPath(context, sb.toString());
		AppLogger.log("ApplicationInit", "copyFiles = " + copyFiles);
		FileUtility.copyAsset(context, "head.dat", copyFiles);

	}
}
