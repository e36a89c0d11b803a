/*
 * On any message, shows the player's control popup along the bottom and its info popup along the
 * top, each sized screenWidth by controlsHeight. A popup is shown only while it exists and the
 * video view is shown, since showAtLocation anchors to that view's window.
 */
package com.calbedor.focusworld;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

final class VideoOverlayHandler extends Handler {
    final VideoPlayerActivity activity;

    VideoOverlayHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        if ((this.activity.controlsPopup != null) && (this.activity.videoView.isShown())) {
            this.activity.controlsPopup.showAtLocation(this.activity.videoView, Gravity.BOTTOM, 0, 0);
            this.activity.controlsPopup.update(0, 0, VideoPlayerActivity.screenWidth, VideoPlayerActivity.controlsHeight);
        }
        if ((this.activity.infoPopup != null) && (this.activity.videoView.isShown())) {
            this.activity.infoPopup.showAtLocation(this.activity.videoView, Gravity.TOP, 0, 0);
            // The info popup is placed 25 pixels below the top.
            this.activity.infoPopup.update(0, 25, VideoPlayerActivity.screenWidth, VideoPlayerActivity.controlsHeight);
            return;
        }
    }
}
