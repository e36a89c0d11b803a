/*
 * Runs the player's timed UI work: HIDE_CONTROLLER hides the controls, and message 0 updates the
 * progress bar and the elapsed/total time text.
 */
package com.calbedor.focusworld;

import android.os.Handler;
import android.os.Message;

final class VideoTimeHandler extends Handler {
    final VideoPlayerActivity activity;

    VideoTimeHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        
        // HIDE_CONTROLLER must be a constant different from 0 for both case labels to compile.
        case VideoPlayerActivity.HIDE_CONTROLLER:
            
            activity.hideControls();
            break;
            
        case 0:
            int j = this.activity.videoView.getCurrentPosition();
            this.activity.progressBar.setProgress(j);
            // Milliseconds become hh:mm:ss: j = 3725400 gives k = 3725 s, m = 62, n = 1, s = 5 and
            // min = 2, shown as 01:02:05.
            int k = (j + 1) / 1000;
            int m = k / 60;
            int n = m / 60;
            int s = k % 60;
            int min = m % 60;
            String time = String.format("%02d:%02d:%02d", n, min, s);
            this.activity.durationText.setText(time +"/"+activity.formatDuration());
            // Re-sends message 0 a second later, so the time display ticks while playing.
            this.sendEmptyMessageDelayed(0, 1000L);
            
            break;
        }
        super.handleMessage(paramMessage);
    }
}
