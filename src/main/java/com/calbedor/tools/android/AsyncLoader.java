/*
 * Base for URL loaders: each instance has its own map from key to a soft reference of the loaded
 * value. All subclasses share one executor in the process, started with 3 core threads.
 */
package com.calbedor.tools.android;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class AsyncLoader<T>
{
	protected static ScheduledThreadPoolExecutor sExecutor = null;

	protected ConcurrentHashMap<String, SoftReference<T>> cache = new ConcurrentHashMap<String, SoftReference<T>>();

	
	static
	{
		sExecutor = new ScheduledThreadPoolExecutor(3);
	}

	public AsyncLoader()
	{
	}
	/**
	 * Changes the core size of the shared static executor, so it affects every loader, not only
	 * this one.
	 */
	public AsyncLoader(int poolsize){
		sExecutor.setCorePoolSize(poolsize);
	}
	public abstract T loadData(String url, LoadCallback<T> callback);
}
