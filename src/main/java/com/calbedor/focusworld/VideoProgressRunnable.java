/*
 * Checks playback once a second: a position unchanged since the last tick while the view reports
 * playing and the overlay is hidden counts as a stall and calls onPlaybackStalled; otherwise the
 * overlay is dismissed.
 */
package com.calbedor.focusworld;

final class VideoProgressRunnable implements Runnable {
    final VideoPlayerActivity activity;

    VideoProgressRunnable(VideoPlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        int position = this.activity.videoView.getCurrentPosition();
        // A position of 0 or less skips both branches, leaving the overlay as it is, but
        // lastPosition is still updated.
        if (position > 0) {
            if ((this.activity.lastPosition == position) && (this.activity.videoView.isPlaying()) && (!this.activity.overlayPopup.isShowing())){
                this.activity.onPlaybackStalled();
            } else {
                this.activity.overlayPopup.dismiss();
            }
        }
        this.activity.lastPosition = position;
        this.activity.progressHandler.postDelayed(activity.progressRunnable, 1000L);
    }
}
