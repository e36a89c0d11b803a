/*
 * Wraps the platform VideoView so it can be forced to a fixed measured size and can report the
 * video's dimensions. It registers itself as the base view's prepared listener and keeps the
 * caller's listener aside; once prepared it takes the player's size reports, storing the size,
 * resizing the surface and notifying the listener.
 */
package com.calbedor.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * A VideoView that can be given an exact display size and that reports the video's size to a
 * PlayerEventListener whenever the player learns or changes it.
 */
public class VideoView extends android.widget.VideoView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener {
	private int videoWidth;
	private int videoHeight;
	// 0 until setVideoScale, which then fixes the measured size
	private int scaleWidth;
	private int scaleHeight;
	private MediaPlayer.OnPreparedListener preparedListener;
	private PlayerEventListener sizeChangeListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calling super installs this object with the base view, since the override below only
		// stores the caller's listener.
		super.setOnPreparedListener(this);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		// Kept aside and called from onPrepared after the size is handled, so the base view's
		// listener stays this object.
		preparedListener = listener;
	}

	public void setSizeChangeListener(PlayerEventListener listener) {
		sizeChangeListener = listener;
	}

	public void setVideoScale(int width, int height) {
		scaleWidth = width;
		scaleHeight = height;
		requestLayout();
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Stops the current stream so the next setVideoURI starts afresh; the size is unknown again.
	 */
	public void reset() {
		stopPlayback();
		videoWidth = 0;
		videoHeight = 0;
	}

	public void releasePlayer() {
		stopPlayback();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Takes over the player's size reports, doing what the base view did with them.
		mp.setOnVideoSizeChangedListener(this);
		onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
		if (preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		// A zero size is stored but neither resizes the surface nor fires the listener.
		if (width != 0 && height != 0) {
			getHolder().setFixedSize(width, height);
			requestLayout();
			if (sizeChangeListener != null) {
				sizeChangeListener.onEvent();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both scale values must be positive to take effect; with either at 0 the base view
		// measures itself.
		if (scaleWidth > 0 && scaleHeight > 0) {
			setMeasuredDimension(scaleWidth, scaleHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
