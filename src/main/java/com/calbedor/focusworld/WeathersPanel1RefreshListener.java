package com.calbedor.focusworld;

import android.view.View;

/**
 * Refresh button: opens the address selection.
 */
final class WeathersPanel1RefreshListener implements View.OnClickListener {
    final WeathersPanel1 panel;
    
    WeathersPanel1RefreshListener(final WeathersPanel1 panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        WeathersPanel1.openAddressSelect(panel);
    }
}
