package com.calbedor.tools.android;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class AsyncLoader<T>
{
	protected static ScheduledThreadPoolExecutor sExecutor = null;

	protected HashMap<String, SoftReference<T>> TCache = new HashMap<String, SoftReference<T>>();

	
	static
	{
		sExecutor = new ScheduledThreadPoolExecutor(3);
	}

	public AsyncLoader()
	{
	}
	public AsyncLoader(int poolsize){
		sExecutor.setMaximumPoolSize(poolsize);
	}
	public abstract T loadData(String url, LoadCallback<T> callback);
}
