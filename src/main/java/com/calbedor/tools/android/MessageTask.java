/*
 * Base for Runnables that report to a Handler; once cancel sets the volatile finished flag,
 * sendResult drops every later result.
 */
package com.calbedor.tools.android;

import android.os.Handler;
import android.os.Message;

public abstract class MessageTask implements Runnable
{
	protected String className = null;
	protected volatile boolean finished = false;
	protected Handler handler = null;

	public MessageTask(Handler handler)
	{
		className = getClass().getName();
		this.handler = handler;
	}

	public final void cancel()
	{
		synchronized (this)
		{
			finished = true;
		}
	}

	protected final void sendResult(int result, Object obj)
	{
		// A null handler or a cancelled task sends nothing; a null obj sends only the what code as
		// an empty message.
		if (handler == null || finished) return;

		if (obj == null)
		{
			handler.sendEmptyMessage(result);
		}
		else
		{
			Message msg = handler.obtainMessage(result, obj);
			handler.sendMessage(msg);
		}
	}
}
