/*
 * Holds one fixed absolute path constant for the app's private data.
 */
package unnamed;

public final class Constants {

	/**
	 * 应用数据库所在的文件夹
	 */
	public static final String PATH = "/data/data/com.calbedor.focusworld/databases/";

}
