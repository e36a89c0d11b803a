/*
 * Opens the city list for a result when the last entry, the add-city item, is tapped. Taps on any
 * other entry are ignored.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class WeatherItemClickListener implements AdapterView.OnItemClickListener {
	final WeatherViewAddActivity activity;

    WeatherItemClickListener(final WeatherViewAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if(i==activity.cities.size()-1){
        	Intent intent = new Intent(activity.context, CityListShowActivity.class);
        	// Request code 0 identifies this result when the city list returns to the activity.
        	activity.startActivityForResult(intent, 0);
        }
    }
}
