/*
 * On any change to the observed content, requeries the collect table sorted by _id descending and
 * stores the new cursor on the download activity. It passes the cursor to the collection adapter,
 * which closes the old one, and then refreshes the list.
 */
package com.calbedor.focusworld;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.calbedor.focusworld.dao.WeatherContentProvider;

final class DownloadCollectObserver extends ContentObserver{
	final DownloadActivity activity;
	
	public DownloadCollectObserver(final DownloadActivity activity, final Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		this.activity.collectionCursor = this.activity.getContentResolver().query(WeatherContentProvider.COLLECT_CONTENT_URI,
				null, null, null, "_id desc");
		this.activity.collectionAdapter.setCursor(this.activity.collectionCursor);
		this.activity.collectionAdapter.notifyDataSetChanged();
	}
}
