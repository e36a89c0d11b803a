package com.calbedor.focusworld;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoPlayerActivity activity;

    VideoGestureListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Double tap switches between screen modes 1 and 0, using fullscreen as the toggle flag.
     * Afterwards the controls are shown again if popupsVisible is set.
     */
    @Override
    public boolean onDoubleTap(MotionEvent paramMotionEvent) {
        if (this.activity.fullscreen) {
            this.activity.applyScreenMode(1);
        } else {
            this.activity.applyScreenMode(0);
        }
        this.activity.fullscreen = !this.activity.fullscreen;
        Log.d(VideoPlayerActivity.TAG, "onDoubleTap");
        if (this.activity.popupsVisible) {
            this.activity.showControls();
        }
        return true;
    }

    /**
     * Long press uses paused as the play state. It either resumes and schedules hiding, or
     * pauses and keeps the controls shown with any pending hide cancelled.
     */
    @Override
    public void onLongPress(MotionEvent paramMotionEvent) {
        if (this.activity.paused) {
            this.activity.videoView.start();
            this.activity.playButton.setImageResource(R.drawable.play);
            this.activity.cancelHideControls();
            this.activity.scheduleHideControls();
        } else {
            this.activity.videoView.pause();
            this.activity.playButton.setImageResource(R.drawable.play_selected);
            this.activity.cancelHideControls();
            this.activity.showControls();
        }
        this.activity.paused = !this.activity.paused;
    }

    /**
     * Single tap toggles the controls. Showing them also schedules their automatic hiding.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent) {
        if (!this.activity.popupsVisible) {
            this.activity.showControls();
            this.activity.scheduleHideControls();
        } else {
            this.activity.cancelHideControls();
            this.activity.hideControls();
            return true;
        }
        return true;
    }
}
