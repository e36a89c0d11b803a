/*
 * Closes the WeathersPanel screen: a click on the view this listener is attached to finishes the
 * activity.
 */
package com.calbedor.focusworld;

import android.view.View;

final class WeathersPanelFinishListener implements View.OnClickListener {
    final WeathersPanel panel;
    
    WeathersPanelFinishListener(final WeathersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.finish();
    }
}
