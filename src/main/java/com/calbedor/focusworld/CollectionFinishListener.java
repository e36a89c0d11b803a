/*
 * Closes the collection screen: any click on the view this listener is attached to finishes
 * CllectionActivity.
 */
package com.calbedor.focusworld;

import android.view.View;

final class CollectionFinishListener implements View.OnClickListener {
	final CllectionActivity activity;

	CollectionFinishListener(final CllectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
