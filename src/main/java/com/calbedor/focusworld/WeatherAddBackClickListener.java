/*
 * Closes the add-city weather screen: a click on its back button finishes WeatherViewAddActivity.
 */
package com.calbedor.focusworld;

import android.view.View;

final class WeatherAddBackClickListener implements View.OnClickListener {
	final WeatherViewAddActivity activity;
	
    WeatherAddBackClickListener(final WeatherViewAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    	activity.finish();
    }
}
