/*
 * Keeps CllectionActivity's download list in step with the download table. When the provider
 * notifies, onChange runs through the handler, requeries and hands the fresh cursor to the
 * activity's adapter.
 */
package com.calbedor.focusworld;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.calbedor.focusworld.dao.WeatherContentProvider;

/**
 * Reloads the download list, newest id first, on any change to download content.
 */
final class CollectionDownloadObserver extends ContentObserver{
	final CllectionActivity activity;
	
	public CollectionDownloadObserver(final CllectionActivity activity, final Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Each change requeries the whole table with no selection, and the result replaces the
		// activity's downloadCursor field.
		this.activity.downloadCursor = this.activity.getContentResolver().query(WeatherContentProvider.DOWNLOAD_CONTENT_URI,
				null, null, null, "_id desc");
		// The new cursor is stored on the activity, then handed to downloadAdapter before it
		// refreshes.
		this.activity.downloadAdapter.setCursor(this.activity.downloadCursor);
		this.activity.downloadAdapter.notifyDataSetChanged();
	}
}
