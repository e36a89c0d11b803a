package com.calbedor.focusworld;

import android.view.View;

/**
 * Refresh button: asks the panel to fetch the weather again.
 */
final class WeathersPanel1RefreshListener implements View.OnClickListener {
    final WeathersPanel1 panel;
    
    WeathersPanel1RefreshListener(final WeathersPanel1 panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.refreshWeather();
    }
}
