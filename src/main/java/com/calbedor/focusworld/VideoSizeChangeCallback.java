/*
 * Connects the media player's event listener to VideoPlayerActivity, holding the activity so
 * player events reach its screen-mode handling.
 */
package com.calbedor.focusworld;

import com.calbedor.widget.media.PlayerEventListener;

final class VideoSizeChangeCallback implements PlayerEventListener {
    final VideoPlayerActivity activity;

    VideoSizeChangeCallback(VideoPlayerActivity activity){
        this.activity = activity;
    }

    /**
     * Any player event switches to screen mode 1.
     */
    @Override
    public void onEvent() {
        this.activity.applyScreenMode(1);
    }
}
