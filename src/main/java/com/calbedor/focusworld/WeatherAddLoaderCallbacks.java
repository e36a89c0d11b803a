/*
 * Supplies the add-city screen with a cursor over the weather table. The CursorLoader reads all
 * columns and rows unsorted, and each finished load is pushed into the activity.
 */
package com.calbedor.focusworld;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.calbedor.focusworld.dao.WeatherContentProvider;

final class WeatherAddLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	
	final WeatherViewAddActivity activity;
	WeatherAddLoaderCallbacks(final WeatherViewAddActivity activity) {
        this.activity = activity;
    }

	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(activity.context, WeatherContentProvider.WEATHER_CONTENT_URI, null, null, null,
                null);
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor data1 = (Cursor) data;
		// The cursor is kept in activity.cityCursor so WeatherAddContentObserver can requery the
		// same one later.
		activity.cityCursor = data1;
        activity.loadCities(data1);
	}

	/**
	 * Nothing happens on reset, so the activity keeps its reference to the old cursor.
	 */
	@Override
	public final void onLoaderReset(Loader loader) {
	}
}
