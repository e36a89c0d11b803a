/*
 * Reloads the forecast on WeathersPanel1 when observed content changes, as long as the panel's
 * cursor exists and is open.
 */
package com.calbedor.focusworld;

import android.database.ContentObserver;
import android.os.Handler;

final class WeathersPanel1Observer extends ContentObserver {
	final WeathersPanel1 panel;
	
	public WeathersPanel1Observer(final WeathersPanel1 panel,Handler handler) {
		super(handler);
		this.panel = panel;
	}

	@Override
	public final void onChange(boolean selfchange) {
		super.onChange(selfchange);
		if (panel.cursor != null && !panel.cursor.isClosed() ) {
            // The panel's own cursor is requeried in place, then reloadForecast redraws from it.
            panel.cursor.deactivate();
            panel.cursor.requery();
            WeathersPanel1.reloadForecast(panel, panel.cursor);			
		}
	}
}
