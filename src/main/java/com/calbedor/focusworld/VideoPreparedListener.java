/*
 * Starts playback once the video view is prepared. It enables the controls, closes the loading
 * dialog, sets the progress bar's maximum to the duration and shows the total time as a negative
 * hh:mm:ss.
 */
package com.calbedor.focusworld;

import android.media.MediaPlayer;
import android.util.Log;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;

    VideoPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        activity.enableControls(1);
        activity.progressDialog.dismiss();
        activity.fullscreen = false;
        if (activity.popupsVisible) {
            activity.showControls();
        }
        int i = activity.videoView.getDuration();
        Log.d("onCompletion", "" + i);
        activity.progressBar.setMax(i);
        // Milliseconds are split into whole hours, minutes and seconds. For example, 3725000 ms
        // gives j=3725 and k=62, then hours=1, k=2, j=5, shown as -01:02:05.
        int j = i / 1000;
        int k = j / 60;
        int hours = k / 60;
        j %= 60;
        k %= 60;
        activity.durationText.setText(String.format("-%02d:%02d:%02d", hours, k, j));
        activity.videoView.start();
        activity.playButton.setImageResource(R.drawable.ic_media_pause);
        activity.scheduleHideControls();
        activity.messageHandler.sendEmptyMessage(0);
    }
}
