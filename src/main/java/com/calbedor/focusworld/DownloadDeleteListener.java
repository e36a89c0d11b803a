/*
 * Runs when a download delete is confirmed: it broadcasts a message to the download service, then
 * deletes the matching download rows and reports the outcome in a toast.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;
import android.content.Intent;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.service.FocusWorldDownloadService;
import com.calbedor.tools.android.MetaDataUtils;

final class DownloadDeleteListener implements DialogInterface.OnClickListener {
	final DownloadItemLongClickListener parent;
	
	DownloadDeleteListener(final DownloadItemLongClickListener parent, final int jobId) {
		this.parent = parent;
		this.jobId = jobId;
	}
	
	private final int jobId;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The broadcast action string comes from the download service's manifest meta-data under
		// the key downloadservice_receivemsg.
		final String receiveMsg = MetaDataUtils.getServiceMetaData(
				this.parent.activity.context,
				"downloadservice_receivemsg",
				FocusWorldDownloadService.class);
		final Intent delete = new Intent(receiveMsg);
		delete.putExtra("actionid", 2);
		delete.putExtra("jobid", this.jobId);
		// The broadcast is sent before the database delete below and does not depend on its
		// result.
		this.parent.activity.sendBroadcast(delete);
		// Removes every download row whose jobid matches; a count above zero selects the success
		// toast.
		if (this.parent.activity.getContentResolver().delete(
				WeatherContentProvider.DOWNLOAD_CONTENT_URI,
				"jobid=?", new String[] {
						String.valueOf(this.jobId) }) > 0) {
			this.parent.activity.showToast("删除成功！");
			this.parent.activity.collectionAdapter.notifyDataSetChanged();
		} else {
			this.parent.activity.showToast("删除失败！");
		}
	}
}
