/*
 * Background job for the two-argument loadData. Unlike the other tasks it takes size and crop flag
 * from the loader's fields, so one loader applies the same sizing to every default load. It caches
 * non-null results and always posts to its handler.
 */
package com.calbedor.tools.android;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.calbedor.tools.BitmapUtils;

import java.lang.ref.SoftReference;

final class DefaultLoadTask implements Runnable
{
	private final String key;
	private final String url;
	private final Handler handler;
	final AsyncImageLoader loader;
	DefaultLoadTask(AsyncImageLoader loader,String key, String url, Handler handler)
	{
		this.loader = loader;
		this.key = key;
		this.url = url;
		this.handler = handler;
	}

	public final void run()
	{
		String savePath = null;
		if (loader.mCacheSavePicPath != null)
		{
			savePath = loader.mCacheSavePicPath + key + ".pic";
		}
		Drawable dr = null;
		// The size fields default to -1, so a loader built without dimensions always takes the
		// unscaled branch.
		if (loader.width > 0 && loader.height > 0)
		{
			if (loader.isCrop){
				dr = BitmapUtils.loadCroppedDrawable(url, savePath, loader.width, loader.height);
			}else{
				dr = BitmapUtils.loadScaledDrawable(url, savePath, loader.width, loader.height);
			}
		}
		else
		{
			dr = BitmapUtils.loadDrawable(url, savePath);
		}
		if (dr != null)
		{
			loader.cache.put(key, new SoftReference<Drawable>(dr));
		}
		// The result is cached before it is posted, so a repeat loadData for the same URL made
		// from the callback already hits the cache.
		Message msg = handler.obtainMessage(0, dr);
		handler.sendMessage(msg);
	}
}
