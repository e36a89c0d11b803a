/*
 * Closes the add-city weather screen: a click on its cancel view finishes WeatherViewAddActivity.
 */
package com.calbedor.focusworld;

import android.view.View;

final class WeatherAddCancelClickListener implements View.OnClickListener {
	final WeatherViewAddActivity activity;
	
    WeatherAddCancelClickListener(final WeatherViewAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    	activity.finish();
    }
}
