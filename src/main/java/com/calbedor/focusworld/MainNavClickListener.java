/*
 * Routes clicks on the main navigation bar. The clicked view's id picks one of four screens:
 * WeathersPanel, DownloadActivity, CllectionActivity or MySetActivity. Each is started from the
 * main activity with a fresh explicit intent, and any other id does nothing.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;

final class MainNavClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainNavClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent;
		switch(view.getId()) {

		case R.id.mainNavHome:
			intent = new Intent(activity, WeathersPanel.class);
			activity.startActivity(intent);
			
			break;
		case R.id.mainNavShow:
			intent = new Intent(activity, DownloadActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.mainNavVod:
			intent = new Intent(activity, CllectionActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.mainNavMore:
			intent = new Intent(activity, MySetActivity.class);
			activity.startActivity(intent);
			break;
		}
	}

}
