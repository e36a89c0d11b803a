/*
 * Turns a job progress broadcast into an update of one download row. The intent's job id selects a
 * job row in the service's provider. That row's complete flag, and a percentage of downloadsize
 * over filesize, are written to the download row with the same jobid. Observers of the download
 * URI are then notified.
 */
package com.calbedor.focusworld;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworldservice.FocusWorldProvider;

final class DownloadProgressReceiver extends BroadcastReceiver {

	final DownloadActivity activity;
	
	DownloadProgressReceiver(DownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		int jobId = intent.getIntExtra("jobid", 0);
		// A missing jobid extra reads as 0, and such broadcasts are ignored.
		if(jobId != 0) {
			Uri content = Uri.withAppendedPath(FocusWorldProvider.JOB_CONTENT_URI, String.valueOf(jobId));
			Cursor c = activity.getContentResolver().query(content, null, null, null, null);
			if(c != null && c.getCount() > 0) {
				if(c.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put("complete", c.getInt(c.getColumnIndex("complete")));
					// Multiplies before dividing so integer division does not drop to 0: 512 of
					// 2048 bytes gives 25. A filesize of 0, not known yet, gives 0.
					long filesize = c.getLong(c.getColumnIndex("filesize"));
					int process = filesize == 0 ? 0 : (int) (100 * c.getLong(c.getColumnIndex("downloadsize")) / filesize);
					values.put("process", String.valueOf(process) + "%");
					activity.getContentResolver().update(
							WeatherContentProvider.DOWNLOAD_CONTENT_URI,
							values,
							"jobid=?",
							new String[] { String.valueOf(jobId) });
					// Observers of the download URI are told to requery, and
					// downloadProgressObserver is named as the source of the change.
					activity.getContentResolver().notifyChange(WeatherContentProvider.DOWNLOAD_CONTENT_URI, activity.downloadProgressObserver);
				}
			}
			// The cursor is closed whether or not it held a row.
			if(c != null) {
				c.close();
			}
		}
	}

}
