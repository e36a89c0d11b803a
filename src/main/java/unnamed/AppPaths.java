/*
 * Holds the app's external-storage folders as static strings, null until set.
 */
package unnamed;

/**
 * 外部存储上的应用文件夹，由 AppInitThread.initStoragePaths 设置，均以"/"结尾
 */
public final class AppPaths {

	public static String rootPath = null;

	public static String cachePath = null;

	public static String datPath = null;

	public static String downloadPath = null;

}
