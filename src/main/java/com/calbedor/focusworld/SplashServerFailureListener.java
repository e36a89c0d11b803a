/*
 * Reaches the splash activity through the SplashHandler it is given, so the handler's splash field
 * must be set before the button is pressed.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;

/**
 * OK handler for the server failure dialog; it dismisses the dialog and finishes the splash
 * activity.
 */
final class SplashServerFailureListener implements android.content.DialogInterface.OnClickListener {

	final SplashHandler splashHandler;
	
	SplashServerFailureListener(SplashHandler splashHandler) {
		this.splashHandler = splashHandler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		splashHandler.splash.finish();
	}

}
