/*
 * Dialog button handler with an empty body. It keeps a MainActivity reference but never reads it.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;

final class MainDialogNoopListener implements
		android.content.DialogInterface.OnClickListener {

	final MainActivity activity;
	
	MainDialogNoopListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
