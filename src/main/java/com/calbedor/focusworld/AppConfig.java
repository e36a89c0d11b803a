/*
 * Central static configuration: preference keys, handler message codes, the default city and its
 * reference coordinates, and storage paths under one folder on external storage.
 */
package com.calbedor.focusworld;

import android.os.Environment;

/**
 * 应用配置
 */
public final class AppConfig {
	/**
	 * Mutable at runtime, unlike the final keys.
	 */
	public static boolean DEBUG = false;

	/** 用户信息的 preferences 文件及用户 id 的键 */
	public static final String PREFERENCES_NAME = "user";
	public static final String PREFERENCES_USERID = "userid";

	/** 启动时下载的背景图：preferences 文件及其路径的键 */
	public static final String BACKGROUND = "background";
	public static final String BACKGROUNDPATH = "backgroundpath";

	/** SplashHandler 的消息：初始化完成 / 存储卡不可用 */
	public static final int INIT_COMPLETE = 0;
	public static final int STORAGE_UNAVAILABLE = 2;

	/** 默认城市：沈阳 */
	public static final String DEFAULT_CITY_CODE = "101070101";
	public static final double REFERENCE_LATITUDE = 41.80;
	public static final double REFERENCE_LONGITUDE = 123.43;

	/** 启动时（WeatherUpdateTask）设置的文件夹 */
	public static String downloadDir = null;
	public static String cacheDir = null;
	public static String songsDir = null;
	public static String columnListDir = null;
	public static String pandectDir = null;

	/**
	 * Resolved once when the class loads, so a later change of the external storage location does
	 * not update any path built from it.
	 */
	private static final String appDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/com.calbedor.focusworld/";
	/** 下载的安装包 */
	public static String downloadPath = appDir + "apk/";
	/** 下载的视频 */
	public static String savePath = appDir + "video/";
	/**
	 * Like downloadPath and savePath, this path is computed once from appDir and ends in a slash,
	 * so a file name can be appended directly.
	 */
	public static String cachePath = appDir + "cache/";
	/** 缓存文件保留天数 */
	public static int cacheExpireDays = 3;

	public static String appId = "2";
}
