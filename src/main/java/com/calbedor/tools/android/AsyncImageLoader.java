/*
 * Loads Drawables from URLs on the shared scheduled executor and keeps them in soft references
 * keyed by the StringHasher hash of the URL. Each loadData overload first returns a still-live
 * cached Drawable synchronously. On a miss it pairs a Handler, which hands the result to the
 * callback, with a task that loads, caches and posts it. It then schedules the task 50 ms later
 * and returns null. The constructor fields configure sizing for the two-argument overload and the
 * location of the file copies.
 */
package com.calbedor.tools.android;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calbedor.tools.BitmapUtils;
import com.calbedor.tools.StringHasher;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader extends AsyncLoader<Drawable>
{

	/**
	 * Directory prefix for on-disk copies; tasks append the hash key and ".pic" directly, so it
	 * needs a trailing separator, and null means no save path is passed.
	 */
	String mCacheSavePicPath = null;
	/**
	 * -1 means no target size; the default task only scales or crops when both width and height
	 * are positive.
	 */
	int width = -1;
	int height = -1;
	boolean isCrop = false;

	public AsyncImageLoader(String cacheSavePicPath)
	{
		mCacheSavePicPath = cacheSavePicPath;
	}

	public AsyncImageLoader(String cacheSavePicPath, int poolsize)
	{
		super(poolsize);
		mCacheSavePicPath = cacheSavePicPath;
	}

	public AsyncImageLoader(String cacheSavePicPath, int width, int height)
	{
		mCacheSavePicPath = cacheSavePicPath;
		this.width = width;
		this.height = height;
	}

	public AsyncImageLoader(String cacheSavePicPath, int width, int height, boolean isCrop)
	{
		mCacheSavePicPath = cacheSavePicPath;
		this.width = width;
		this.height = height;
		this.isCrop = isCrop;
	}

	/**
	 * A hit returns at once and the callback is never called; a miss returns null and the callback
	 * fires later. A soft reference cleared by the garbage collector counts as a miss, and the
	 * task overwrites its entry with the reloaded drawable.
	 */
	@Override
	public Drawable loadData(String url, LoadCallback<Drawable> callback)
	{
		// 如果缓存过就从缓存中取出数据
		String key = StringHasher.hash(url);
		if (cache.containsKey(key))
		{
			SoftReference<Drawable> reference = cache.get(key);
			Drawable resultDrawable = reference.get();
			if (resultDrawable != null)
			{
				return resultDrawable;
			}
		}

		// The handler binds to the calling thread's Looper, so loadData must run on a thread that
		// has one, and callbacks arrive on that same thread.
		DefaultLoadHandler handler = new DefaultLoadHandler(this, callback, url);
		DefaultLoadTask task = new DefaultLoadTask(this, key, url, handler);
		sExecutor.schedule(task, 50L, TimeUnit.MILLISECONDS);
		return null;
	}
	/**
	 * The cache key ignores the size, so a drawable cached at another size is returned as is.
	 */
	public Drawable loadData(String url, LoadCallback<Drawable> callback, int width){
		// 如果缓存过就从缓存中取出数据
		String key = StringHasher.hash(url);
		if (cache.containsKey(key))
		{
			SoftReference<Drawable> reference = cache.get(key);
			Drawable resultDrawable = reference.get();
			if (resultDrawable != null)
			{
				return resultDrawable;
			}
		}

		WidthLoadHandler handler = new WidthLoadHandler(this, callback, url);
		WidthLoadTask task = new WidthLoadTask(this,key,width, url, handler);
		sExecutor.schedule(task, 50L, TimeUnit.MILLISECONDS);
		return null;		
	}

	/**
	 * Size comes from the arguments, but cropping still follows the loader's isCrop field, which
	 * only the four-argument constructor sets.
	 */
	public Drawable loadData(String url, LoadCallback<Drawable> callback, int width, int height)
	{
		// 如果缓存过就从缓存中取出数据
		String key = StringHasher.hash(url);
		if (cache.containsKey(key))
		{
			SoftReference<Drawable> reference = cache.get(key);
			Drawable resultDrawable = reference.get();
			if (resultDrawable != null)
			{
				return resultDrawable;
			}
		}

		ScaledLoadHandler handler = new ScaledLoadHandler(this, callback, url);
		ScaledLoadTask task = new ScaledLoadTask(this, key, width, height, url, handler);
		sExecutor.schedule(task, 50L, TimeUnit.MILLISECONDS);

		return null;
	}

	/**
	 * Size and crop flag both come from the arguments, none from the loader's fields.
	 */
	public Drawable loadData(String url, LoadCallback<Drawable> callback, int width, int height, boolean isCrop)
	{
		// 如果缓存过就从缓存中取出数据
		String key = StringHasher.hash(url);
		if (cache.containsKey(key))
		{
			SoftReference<Drawable> reference = cache.get(key);
			Drawable resultDrawable = reference.get();
			if (resultDrawable != null)
			{
				return resultDrawable;
			}
		}

		CroppedLoadHandler handler = new CroppedLoadHandler(this, callback, url);
		CroppedLoadTask task = new CroppedLoadTask(this, key, width, height, isCrop, url, handler);
		sExecutor.schedule(task, 50l, TimeUnit.MILLISECONDS);

		return null;
	}
	/**
	 * Each still-referenced drawable has its bitmap recycled and its callback detached before the
	 * map is emptied; the cast requires every cached drawable to be a BitmapDrawable.
	 */
	public void recycleDrawables(){
		for(String key : cache.keySet()){
			if(cache.containsKey(key)){
				Drawable draw = cache.get(key).get();
				if(draw != null){
					BitmapUtils.recycle(((BitmapDrawable)draw).getBitmap());
					draw.setCallback(null);
				}
			}
		}
		// recycled drawables are not handed out again; the next loadData loads them anew
		cache.clear();
	}
}
