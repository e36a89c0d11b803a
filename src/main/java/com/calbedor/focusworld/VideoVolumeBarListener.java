/*
 * Connects a volume SeekBar to VideoPlayerActivity, passing the progress value unchanged as the
 * level setVolume receives.
 */
package com.calbedor.focusworld;

import android.widget.SeekBar;

final class VideoVolumeBarListener implements SeekBar.OnSeekBarChangeListener {
    
    final VideoPlayerActivity activity;

    VideoVolumeBarListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress set from code arrives with fromUser false and is dropped, so moving the bar in code
     * never calls back into setVolume.
     */
    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
        // Only user drags are applied through setVolume. The touch start and stop callbacks do
        // nothing.
        if (paramBoolean)
            this.activity.setVolume(paramInt);
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar) {
    }
}
