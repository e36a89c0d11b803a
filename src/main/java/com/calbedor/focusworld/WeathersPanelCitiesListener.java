/*
 * Passes every click to the static WeathersPanel.openWeatherAdd with the stored panel, ignoring
 * which view was clicked.
 */
package com.calbedor.focusworld;

import android.view.View;

/**
 * City button: opens the add-city screen.
 */
final class WeathersPanelCitiesListener implements View.OnClickListener {
    final WeathersPanel panel;
    
    WeathersPanelCitiesListener(final WeathersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        WeathersPanel.openWeatherAdd(panel);
    }
}
