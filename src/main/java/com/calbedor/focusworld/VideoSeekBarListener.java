/*
 * Lets the user seek by dragging the bar and keeps the controls on screen during the drag.
 */
package com.calbedor.focusworld;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerActivity activity;

    VideoSeekBarListener(VideoPlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
        // Only changes made by the user seek, so progress set from code does not trigger a seek.
        if (paramBoolean)
            this.activity.videoView.seekTo(paramInt);
    }

    public void onStartTrackingTouch(SeekBar paramSeekBar) {
        // Dropping the pending HIDE_CONTROLLER message keeps the controls from hiding mid-drag;
        // onStopTrackingTouch queues it again.
        this.activity.messageHandler.removeMessages(VideoPlayerActivity.HIDE_CONTROLLER);
    }

    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar) {
        this.activity.messageHandler.sendEmptyMessageDelayed(VideoPlayerActivity.HIDE_CONTROLLER, 6868L);
    }
}
