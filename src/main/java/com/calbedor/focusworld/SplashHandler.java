/*
 * Drives the splash screen from messages. what 0 moves on to the next activity, what 1 shows the
 * wifi_invalid dialog and what 2 the server_failure dialog; any other value is ignored. Messages
 * are handled on the handler's thread, which reads backNotPressed from the ECFSplash it holds and
 * uses it to start activities and build dialogs.
 */
package com.calbedor.focusworld;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calbedor.tools.android.SharePreferenceHelper;

final class SplashHandler extends Handler {

	final ECFSplash splash;
	
	SplashHandler(ECFSplash splash) {
		this.splash = splash;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Messages are acted on only while backNotPressed is true and are dropped otherwise.
		if(splash.backNotPressed) {
			Intent intent;
			switch(msg.what) {
			case 0:
				// a stored user id leads to the splash screen, otherwise to the overview
				if(SharePreferenceHelper.getSharepreferenceString(splash, AppConfig.PREFERENCES_NAME, AppConfig.PREFERENCES_USERID, "").length()>0){
					intent = new Intent(splash, Splash.class);
					splash.startActivity(intent);
					// The transition is set right after startActivity, so the fade applies to this
					// switch; the other branch finishes first and sets the slide afterwards.
					splash.overridePendingTransition(R.anim.fade, R.anim.hold);
					splash.finish();
					break;
				}
				intent = new Intent(splash, PandectActivity.class);
				splash.startActivity(intent);
				splash.finish();
				splash.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			// The OK button finishes the splash through SplashExitDialogListener.
			case 1:
				new AlertDialog.Builder(splash)
				.setTitle(R.string.wifi_invalid_title)
				.setMessage(R.string.wifi_invalid_text)
				.setPositiveButton(R.string.ok, 
						new SplashExitDialogListener(this))
				.create().show();
				break;
			// The OK button of the server failure dialog is handled by
			// SplashServerFailureListener.
			case 2:
				new AlertDialog.Builder(splash)
				.setTitle(R.string.server_failure_title)
				.setMessage(R.string.server_failure_text)
				.setPositiveButton(R.string.ok, 
						new SplashServerFailureListener(this))
				.create().show();
				break;
			default:
				break;
			}
		}
	}

}
