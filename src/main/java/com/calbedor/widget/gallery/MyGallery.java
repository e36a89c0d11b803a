package com.calbedor.widget.gallery;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A Gallery that, once startAutoScroll is called, moves to the next item every animTimes ms until
 * it leaves the window.
 */
public class MyGallery extends Gallery implements Runnable {
	private int animTimes;
	private final Handler handler = new Handler();

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimTimes(int animTimes) {
		this.animTimes = animTimes;
	}

	/**
	 * Calling it again restarts the wait instead of adding a second timer.
	 */
	public void startAutoScroll() {
		handler.removeCallbacks(this);
		handler.postDelayed(this, animTimes);
	}

	@Override
	public void run() {
		setSelection(getSelectedItemPosition() + 1);
		handler.postDelayed(this, animTimes);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}
