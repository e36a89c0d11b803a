/*
 * Finishes the given MySetActivity when a view carrying this listener is clicked.
 */
package com.calbedor.focusworld;

import android.view.View;

final class MySetBackListener implements View.OnClickListener {

	final MySetActivity activity;
	
	MySetBackListener(MySetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();		
	}

}
