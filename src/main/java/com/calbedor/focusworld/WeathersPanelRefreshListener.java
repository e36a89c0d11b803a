package com.calbedor.focusworld;

import android.view.View;

/**
 * Refresh button: asks the panel to fetch the weather again.
 */
final class WeathersPanelRefreshListener implements View.OnClickListener {
    final WeathersPanel panel;
    
    WeathersPanelRefreshListener(final WeathersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.refreshWeather();
    }
}
