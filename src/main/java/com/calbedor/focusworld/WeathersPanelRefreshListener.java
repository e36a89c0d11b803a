package com.calbedor.focusworld;

import android.view.View;

/**
 * Refresh button: opens the add-city screen.
 */
final class WeathersPanelRefreshListener implements View.OnClickListener {
    final WeathersPanel panel;
    
    WeathersPanelRefreshListener(final WeathersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        WeathersPanel.openWeatherAdd(panel);
    }
}
