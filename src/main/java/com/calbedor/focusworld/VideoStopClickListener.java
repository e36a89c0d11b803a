/*
 * Stop button handler: saves the current position, sends the same cmd 5 session report as on
 * completion, resets startTime, releases the player and finishes the activity.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;

import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.tools.ValueUtils;

final class VideoStopClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    VideoStopClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        // The position is read before releasePlayer, since it is both stored in savedPosition and
        // sent as the reported duration.
        this.activity.savedPosition = this.activity.videoView.getCurrentPosition();
        Intent localIntent = new Intent(this.activity.context, ClearCacheService.class);
        localIntent.putExtra("cmd", 5);
        localIntent.putExtra("startime", this.activity.startTime);
        localIntent.putExtra("name", this.activity.videoCursor.getString(this.activity.videoCursor.getColumnIndex("Rename")));
        localIntent.putExtra("duration", this.activity.savedPosition);
        this.activity.startService(localIntent);
        this.activity.startTime = ValueUtils.formatDate("yyyy-MM-dd HH:mm:ss");
        this.activity.videoView.releasePlayer();
        this.activity.finish();
    }

}
