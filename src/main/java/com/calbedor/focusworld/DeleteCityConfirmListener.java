/*
 * Confirms deletion of a city. When the positive button is pressed, this listener removes the
 * city's row from the weather provider and drops the same entry from the activity's list and
 * adapter.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;

import com.calbedor.focusworld.dao.WeatherContentProvider;

import unnamed.WeatherRecord;

final class DeleteCityConfirmListener implements android.content.DialogInterface.OnClickListener {
    final WeatherItemLongClickListener listener;
    private final WeatherRecord city;
    private final int position;

    DeleteCityConfirmListener(WeatherItemLongClickListener listener, WeatherRecord city, int position) {
        this.listener = listener;
        this.city = city;
        this.position = position;
    }

	@Override
	public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        
        // The selector compares cityName with JSON-shaped text built from the record's Chinese and
        // English names. It matches only rows stored in exactly that format.
        listener.activity.context.getContentResolver().delete(WeatherContentProvider.WEATHER_CONTENT_URI, "cityName = ?",
                new String[] {"{\"city\":\"" + city.cityName + "\",\"city_en\":\"" + city.cityNameEn + "\"}",});
        // position is the index captured at long-press time. The list must not change before the
        // dialog is confirmed, or the wrong entry is removed.
        listener.activity.cities.remove(position);
        listener.activity.adapter.notifyDataSetChanged();
    }
}
