/*
 * Opens VideoPlayerActivity for a tapped download row, but only when the row's complete column
 * equals 2; taps on other rows are ignored.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	final DownloadActivity activity;
	
	DownloadItemClickListener(final DownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// An out-of-range position gives null, which leaves the tap unhandled.
		final Cursor cursor = this.activity.downloadAdapter.cursorAt(position);
		if (cursor != null) {
			final int complete = cursor.getInt(cursor.getColumnIndex("complete"));
			if (complete == 2) {
				final Intent intent = new Intent(this.activity.context, VideoPlayerActivity.class);
				intent.putExtra("cid", 0);
				// The list position is passed as index, alongside fixed values cid 0 and type 2.
				intent.putExtra("index", position);
				intent.putExtra("type", 2);
				this.activity.startActivity(intent);
			}
		}
	}

}
