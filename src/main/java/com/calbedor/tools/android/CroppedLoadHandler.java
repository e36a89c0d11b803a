/*
 * Receives the Drawable posted by CroppedLoadTask on the thread that created it and passes it with
 * the requested URL to the callback; msg.obj is null when loading failed.
 */
package com.calbedor.tools.android;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class CroppedLoadHandler extends Handler
{
	private final LoadCallback callback;
	private final String url;
	
	final AsyncImageLoader loader;
	CroppedLoadHandler(AsyncImageLoader loader,LoadCallback callback, String url)
	{
		this.callback = callback;
		this.url = url;
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		callback.onLoaded(url, (Drawable) msg.obj);
	}
}
