/*
 * Background job for the five-argument loadData: loads one image with the size and crop flag given
 * at the call, caches a non-null result in the loader's map and posts it to its handler.
 */
package com.calbedor.tools.android;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.calbedor.tools.BitmapUtils;

import java.lang.ref.SoftReference;

final class CroppedLoadTask implements Runnable
{
	private final String key;
	private final int width;
	private final int height;
	private final boolean crop;
	private final String url;
	private final Handler handler;
	
	final AsyncImageLoader loader;
	CroppedLoadTask(AsyncImageLoader loader,String key, int width, int height, boolean crop, String url, Handler handler)
	{
		this.loader = loader;
		this.key = key;
		this.width = width;
		this.height = height;
		this.crop = crop;
		this.url = url;
		this.handler = handler;
	}

	public final void run()
	{
		String savePath = null;
		// Without a cache directory savePath stays null and BitmapUtils receives null as the save
		// path.
		if (loader.mCacheSavePicPath != null)
		{
			savePath = loader.mCacheSavePicPath + key + ".pic";
		}
		Drawable dr = null;
		// Cropping or scaling needs both sizes positive; for example 0×200 falls back to a full
		// unscaled load.
		if (width > 0 && height > 0)
		{
			if (crop){
				dr = BitmapUtils.loadCroppedDrawable(url, savePath, width, height);
			}else{
				dr = BitmapUtils.loadScaledDrawable(url, savePath, width, height);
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
		// The message is sent even when dr is null, so the callback fires exactly once per task,
		// with null on failure.
		Message msg = handler.obtainMessage(0, dr);
		handler.sendMessage(msg);
	}
}
