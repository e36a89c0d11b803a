/*
 * Handles every button on the video player's control bar, dispatching on the clicked view's id.
 * The branches share state held by VideoPlayerActivity: videoCursor and itemIndex pick the current
 * row, and startTime, paused and the button images live there too. Collect and like toggle a row
 * keyed by the video's Rename in a provider table. Those branches and the next/rewind steps report
 * to ClearCacheService through intents carrying a cmd extra.
 */
package com.calbedor.focusworld;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.tools.ValueUtils;

final class VideoControlClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    VideoControlClickListener(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Sent as actionid by the collect and like branches. It stays 0 when an existing row was
        // removed and becomes 1 when a new row was inserted.
        int actionId = 0;
        Intent intent;
        Cursor cursor;
        ContentValues values;
        String name;
        Uri uri;
        // Ids not matched below have no default branch, so a click on them does nothing.
        switch (view.getId()) {

            case R.id.next:
                // Before stepping, this reports the video being left with cmd 5. The report
                // carries this viewing's startTime, its Rename and the playback position from
                // getCurrentPosition.
                intent = new Intent(activity.context, ClearCacheService.class);
                intent.putExtra("cmd", 5);
                intent.putExtra("startime", activity.startTime);
                intent.putExtra("name", activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Rename")));
                intent.putExtra("duration", activity.videoView.getCurrentPosition());
                activity.startService(intent);
                // startTime is reset here, so the next report's startime begins at this step.
                activity.startTime = ValueUtils.formatDate("yyyy-MM-dd HH:mm:ss");
                  // The index is advanced before the move is tried. If moveToPosition fails, the
                  // else branch rolls the index and the cursor back so they keep pointing at the
                  // last row that existed.
                  activity.itemIndex++;
                if (activity.videoCursor.moveToPosition(activity.itemIndex)) {
                     // The cursor now sits on the new row. reset drops the old stream before
                     // loadVideo reads the cursor. The progress dialog stays up until
                     // VideoPreparedListener dismisses it.
                     activity.showProgressDialog();
                     activity.videoView.reset();
                     activity.loadVideo();
                } else { activity.itemIndex--;
                     activity.videoCursor.moveToPosition(activity.itemIndex);
                     activity.showToast("已经是最后一条！");
                }
                break;

            // Mirror of next. It reports the same way, then steps back and restores the
            // index and the cursor when there is no earlier row.
            case R.id.rewind:
                intent = new Intent(activity.context, ClearCacheService.class);
                intent.putExtra("cmd", 5);
                intent.putExtra("startime", activity.startTime);
                intent.putExtra("name", activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Rename")));
                intent.putExtra("duration", activity.videoView.getCurrentPosition());
                activity.startService(intent);
                activity.startTime = ValueUtils.formatDate("yyyy-MM-dd HH:mm:ss");
                activity.itemIndex--;
                if (activity.videoCursor.moveToPosition(activity.itemIndex)) {
                    activity.showProgressDialog();
                    activity.videoView.reset();
                    activity.loadVideo();
                } else { activity.itemIndex++;
                    activity.videoCursor.moveToPosition(activity.itemIndex);
                    activity.showToast("已经是第一条！");
                }
                break;

            case R.id.play:

                // paused holds the state from before this click. If paused, playback resumes, the
                // pause icon shows and the controls are set to hide. Otherwise playback pauses,
                // the play icon shows and the controls stay visible.
                if (activity.paused) {
                    activity.videoView.start();
                    activity.playButton.setImageResource(R.drawable.ic_media_pause);
                    activity.closePopups();
                    activity.scheduleHideControls();
                } else {
                    activity.videoView.pause();
                    activity.playButton.setImageResource(R.drawable.ic_media_play);
                    activity.closePopups();
                    activity.showControls();
                }

                // The flag is flipped last, so both branches above read the old value.
                activity.paused = !activity.paused;

                break;

            case R.id.btn_collect:

                // Rename is the key. A matching row in the collect table means the video is
                // already collected and the click removes it. No row means the click adds one.
                name = activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Rename"));  
                cursor = activity.getContentResolver().query(WeatherContentProvider.COLLECT_CONTENT_URI,null,"Rename=?",new String[]{name},null);
                if(cursor!=null&&cursor.getCount()!=0){
                	 // If moveToFirst fails despite a non-zero count, nothing is deleted and
                	 // actionId stays 0, so the report says removed.
                	 if (cursor.moveToFirst()) {
                		 int id = cursor.getInt(cursor.getColumnIndex("_id"));
                		 // Deleting through the _id appended to the table URI removes only the
                		 // first matching row, even if several rows share the Rename.
                		 Uri deleteUri = Uri.withAppendedPath(WeatherContentProvider.COLLECT_CONTENT_URI, String.valueOf(id));
                         activity.getContentResolver().delete(deleteUri, null, null);
                         activity.showToast("收藏已取消!");
                         activity.collectButton.setImageResource(R.drawable.ico_like);
                     }
                }else{
                	 values = new ContentValues();
                     values.put("Columnid",activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Columnid")));
                     values.put("Rename",activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Rename")));
                     values.put("Musavepath",activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Musavepath")));
                     // When listType is 0 the picture comes from the cursor's Imgurl column,
                     // otherwise from picpath. Either way it is stored in the collect row's
                     // picpath.
                     if(activity.listType==0){
                    	 values.put("picpath",activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Imgurl")));
                     }else{
                    	 values.put("picpath",activity.videoCursor.getString(activity.videoCursor.getColumnIndex("picpath")));
                     }
                     activity.getContentResolver().insert(WeatherContentProvider.COLLECT_CONTENT_URI, values);
                     activity.showToast("收藏成功!");
                     activity.collectButton.setImageResource(R.drawable.ico_like_sel);
                     actionId = 1 ;
                }
                // The query cursor is closed on both paths, after the delete or insert.
                if(cursor!=null){
                	cursor.close();
                }
                // The toggle is reported with cmd 4 and type 1 for the collect table. actionid is
                // 1 if a row was added and 0 if one was removed.
                intent = new Intent(activity.context, ClearCacheService.class);
                intent.putExtra("cmd", 4);
                intent.putExtra("name",name);
                intent.putExtra("type",1);
                intent.putExtra("actionid",actionId);
                activity.startService(intent);
                break;

            // Same toggle as btn_collect, but against the history table, and it stores only
            // Rename.
            case R.id.btn_like:
                name = activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Rename"));  
                cursor = activity.getContentResolver().query(WeatherContentProvider.HISTORY_CONTENT_URI,null,"Rename=?",new String[]{name},null);
                if(cursor!=null&&cursor.getCount()!=0){
                	 if (cursor.moveToFirst()) {
                		 int id = cursor.getInt(cursor.getColumnIndex("_id"));
                		 uri = Uri.withAppendedPath(WeatherContentProvider.HISTORY_CONTENT_URI, String.valueOf(id));
                         activity.getContentResolver().delete(uri, null, null);
                         activity.showToast("取消喜欢！");
                         activity.historyButton.setImageResource(R.drawable.video_history);
                     }
                }else{
                	 values = new ContentValues();
                     values.put("Rename",activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Rename")));
                     activity.getContentResolver().insert(WeatherContentProvider.HISTORY_CONTENT_URI, values);
                     activity.showToast("记录喜欢成功！");
                     activity.historyButton.setImageResource(R.drawable.video_history_sel);
                     actionId = 1 ;
                }  
                if(cursor!=null){
                	cursor.close();
                }
                // This is the same report as btn_collect, except type 0 marks the history table.
                intent = new Intent(activity.context, ClearCacheService.class);
                intent.putExtra("cmd", 4);
                intent.putExtra("name",name);
                intent.putExtra("type",0);
                intent.putExtra("actionid",actionId);
                activity.startService(intent);
                break;

            case R.id.btn_download:
            	 // addDownloadRecord decides the outcome. A true result switches the icon to
            	 // downloading; a false result shows the file-exists toast and leaves the icon
            	 // unchanged.
            	 if(activity.addDownloadRecord()){
            		 activity.downloadButton.setImageResource(R.drawable.downloading);
            		 activity.showToast("开始下载！");
            	 }else {
            		 activity.showToast("文件已存在！");
				}
                break;

            case R.id.zoom:
                // This button shares the current video: a plain-text intent with Rename as the
                // subject and Musavepath as the text, opened through a chooser titled with the
                // Rename.
                String title = activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Rename")) ;
                String musavepath = activity.videoCursor.getString(activity.videoCursor.getColumnIndex("Musavepath"));
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("text/plain");
                shareintent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareintent.putExtra(Intent.EXTRA_TEXT, musavepath);
                shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(shareintent, title));
                break;
        }
    }

}
