/*
 * Receives the result of an asynchronous load together with the URL it was requested for.
 */
package com.calbedor.tools.android;

public interface LoadCallback<T>
{
	public abstract void onLoaded(String url, T object);
}
