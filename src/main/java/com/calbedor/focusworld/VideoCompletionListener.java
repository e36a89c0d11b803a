/*
 * When playback finishes, reports the viewing session to ClearCacheService with cmd 5 and closes
 * the player. The report carries the session start time, the Rename value from the video cursor's
 * current row and the final playback position as duration.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.media.MediaPlayer;

import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.tools.ValueUtils;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerActivity activity;

    VideoCompletionListener(VideoPlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer paramMediaPlayer) {
        Intent localIntent = new Intent(this.activity.context, ClearCacheService.class);
        localIntent.putExtra("cmd", 5);
        localIntent.putExtra("startime", this.activity.startTime);
        // The name comes from whatever row videoCursor is on, so that cursor must sit on the
        // playing video's row.
        localIntent.putExtra("name", this.activity.videoCursor.getString(this.activity.videoCursor.getColumnIndex("Rename")));
        localIntent.putExtra("duration", this.activity.videoView.getCurrentPosition());
        this.activity.startService(localIntent);
        this.activity.startTime = ValueUtils.formatDate("yyyy-MM-dd HH:mm:ss");
        this.activity.finish();
    }
}
