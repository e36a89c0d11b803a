/*
 * On a long press, reads the row's name and jobid and shows a confirmation dialog. The positive
 * button passes the jobid to DownloadDeleteListener, and the cancel button does nothing.
 */
package com.calbedor.focusworld;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DownloadActivity activity;
	
	DownloadItemLongClickListener(final DownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View view,
			int position, long arg3) {
		final Cursor cursor = this.activity.downloadAdapter.cursorAt(position);
		if (cursor != null) {
			// The values are copied out now because the shared cursor may move before the dialog
			// is answered.
			final String name = cursor.getString(cursor.getColumnIndex("Rename"));
			final String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
			final int jobId = cursor.getInt(cursor.getColumnIndex("jobid"));
			new AlertDialog.Builder(this.activity)
			.setTitle("是否删除下载的视频！")
			.setMessage(name + "\n  将被删除！")
			.setPositiveButton("确定", new DownloadDeleteListener(this, jobId))
			.setNegativeButton("取消", null).show();
			this.activity.collectionAdapter.notifyDataSetChanged();
		}
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
