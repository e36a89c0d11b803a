/*
 * Closes the city list screen: any click on the view this listener is attached to finishes
 * CityListShowActivity.
 */
package com.calbedor.focusworld;

import android.view.View;

final class CityListFinishListener implements View.OnClickListener {
	final CityListShowActivity activity;
	
	CityListFinishListener(final CityListShowActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
