/*
 * Keeps the download list current. When the watched content changes, the download table is queried
 * again, newest first by descending _id. The result is stored on the activity and handed to its
 * adapter, which is then told to redraw.
 */
package com.calbedor.focusworld;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.calbedor.focusworld.dao.WeatherContentProvider;

final class DownloadObserver extends ContentObserver {

	final DownloadActivity activity;
	
	public DownloadObserver(DownloadActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(
				WeatherContentProvider.DOWNLOAD_CONTENT_URI,
				null, 
				null, 
				null, 
				"_id desc");


		// The activity field and the adapter end up holding the same new cursor.
		activity.downloadCursor = cursor;		
		activity.downloadAdapter.setCursor(activity.downloadCursor);
		activity.downloadAdapter.notifyDataSetChanged();
	}

}
