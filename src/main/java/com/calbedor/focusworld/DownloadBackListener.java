/*
 * Closes the download screen by finishing its activity when the attached view is clicked.
 */
package com.calbedor.focusworld;

import android.view.View;

final class DownloadBackListener implements View.OnClickListener {
	final DownloadActivity activity;
	
	DownloadBackListener(final DownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
