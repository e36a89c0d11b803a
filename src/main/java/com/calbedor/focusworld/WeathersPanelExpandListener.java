package com.calbedor.focusworld;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the extra layout, then collapses the other items and shows the detail for the clicked view.
 */
final class WeathersPanelExpandListener implements View.OnClickListener {
    final WeathersPanel panel;
    private final LinearLayout layout;
    
    WeathersPanelExpandListener(final WeathersPanel panel, final LinearLayout layout) {
        this.panel = panel;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // The layout is made visible before collapseOtherItems runs.
        layout.setVisibility(View.VISIBLE);
        WeathersPanel.collapseOtherItems(panel, view);
        WeathersPanel.showDetail(panel, view);
    }
}
