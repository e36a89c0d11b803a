/*
 * Advances a Gallery one item at a time by reposting itself on a handler; startAutoScroll arms the
 * timer and detaching from the window removes it.
 */
package com.calbedor.widget.gallery;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A Gallery that, once startAutoScroll is called, moves to the next item every scrollInterval ms until
 * it leaves the window.
 */
public class MyGallery extends Gallery implements Runnable {
	/**
	 * Delay in ms between moves; 0 until setScrollInterval, so that should be called before
	 * startAutoScroll.
	 */
	private int scrollInterval;
	private final Handler handler = new Handler();

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollInterval(int scrollInterval) {
		this.scrollInterval = scrollInterval;
	}

	/**
	 * Calling it again restarts the wait instead of adding a second timer.
	 */
	public void startAutoScroll() {
		handler.removeCallbacks(this);
		handler.postDelayed(this, scrollInterval);
	}

	@Override
	public void run() {
		setSelection(getSelectedItemPosition() + 1);
		// The next move is posted only after this one, so the timer repeats until removed.
		handler.postDelayed(this, scrollInterval);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}
