/*
 * Exit handler for a dialog button. It cancels notification 10003 through the activity's
 * notification manager when one is set, then calls exit on the shared ActivityManager instance.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;

import com.calbedor.commonframework.util.ActivityManager;

final class MainExitDialogListener implements android.content.DialogInterface.OnClickListener {

	final MainActivity activity;
	
	MainExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(activity.notificationManager != null) {
			activity.notificationManager.cancel(10003);
		}
		ActivityManager.getInstance().exit();
	}

}
