/*
 * Finishes the given ListVideoActivity whenever a view carrying this listener is clicked.
 */
package com.calbedor.focusworld;

import android.view.View;

final class ListVideoBackListener implements View.OnClickListener {

	final ListVideoActivity activity;
	
	ListVideoBackListener(ListVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();		
	}

}
