/*
 * Receives the Drawable posted by WidthLoadTask on the thread that created it and passes it with
 * the requested URL to the callback; msg.obj is null when loading failed.
 */
package com.calbedor.tools.android;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class WidthLoadHandler extends Handler
{
	private final LoadCallback callback;
	private final String url;
	final AsyncImageLoader loader;
	
	WidthLoadHandler(AsyncImageLoader loader,LoadCallback callback, String url)
	{
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		callback.onLoaded(url, (Drawable) msg.obj);
	}
}
