/*
 * Refreshes the city list when the observed content changes, but only while the activity's cursor
 * is open and its active flag is set.
 */
package com.calbedor.focusworld;

import android.database.ContentObserver;
import android.os.Handler;

final class WeatherAddContentObserver extends ContentObserver {
	final WeatherViewAddActivity activity;
	
	public WeatherAddContentObserver(final WeatherViewAddActivity activity,Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfchange) {
		super.onChange(selfchange);
		if (activity.cityCursor != null && !activity.cityCursor.isClosed() && activity.active) {
            // deactivate then requery reloads the existing cursor in place, and loadCities
            // rebuilds the list from it.
            activity.cityCursor.deactivate();
            activity.cityCursor.requery();
            activity.loadCities(activity.cityCursor);
		}
	}
}
