/*
 * Gives the internal cache folder's absolute path with a trailing "/" so file names can be
 * appended directly.
 */
package unnamed;

import android.content.Context;

import com.calbedor.tools.android.CacheDirUtils;

/**
 * Builds what ImageLoader.init takes: the app's cache folder, which ClearCacheService expires.
 */
public final class ImageLoaderConfigBuilder {
	private final Context context;

	public ImageLoaderConfigBuilder(Context context) {
		this.context = context;
	}

	public String build() {
		return CacheDirUtils.getCacheDir(context).getAbsolutePath() + "/";
	}
}
