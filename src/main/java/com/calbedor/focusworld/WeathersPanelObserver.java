/*
 * Reloads the weather list on WeathersPanel when observed content changes, as long as the panel's
 * cursor exists and is open.
 */
package com.calbedor.focusworld;

import android.database.ContentObserver;
import android.os.Handler;

final class WeathersPanelObserver extends ContentObserver {
	final WeathersPanel panel;
	
	public WeathersPanelObserver(final WeathersPanel panel,Handler handler) {
		super(handler);
		this.panel = panel;
	}

	@Override
	public final void onChange(boolean selfchange) {
		super.onChange(selfchange);
		if (panel.cursor != null && !panel.cursor.isClosed() ) {
            // The panel's own cursor is requeried in place, then reloadWeatherList redraws from
            // it.
            panel.cursor.deactivate();
            panel.cursor.requery();
            WeathersPanel.reloadWeatherList(panel, panel.cursor);			
		}
	}
}
