/*
 * A single shared instance forwards image requests, with or without a target size, to one
 * AsyncImageLoader made by init.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.calbedor.tools.android.AsyncImageLoader;
import com.calbedor.tools.android.LoadCallback;

/**
 * The process-wide image loader. init must run first (ActivityManager does it when the process
 * starts); a loaded drawable is returned at once from the memory cache, otherwise null is returned
 * and the callback gets it later on the UI thread.
 */
public final class ImageLoader {
	/**
	 * Created with the class, so getInstance never returns null, though the loader inside may be.
	 */
	private static final ImageLoader instance = new ImageLoader();

	/**
	 * Null until init, so a load before init throws NullPointerException.
	 */
	private AsyncImageLoader loader;

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * cachePath is the folder, ending in "/", where fetched images are kept.
	 */
	public void init(String cachePath) {
		loader = new AsyncImageLoader(cachePath);
	}

	public Drawable loadDrawable(String url, LoadCallback<Drawable> callback) {
		return loader.loadData(url, callback);
	}

	public Drawable loadDrawable(String url, LoadCallback<Drawable> callback, int width, int height) {
		// Passes the requested width and height on with the url and callback.
		return loader.loadData(url, callback, width, height);
	}
}
