/*
 * Forwards each click to WeathersPanel1's static openAddressSelect with the panel held from
 * construction; the clicked view is ignored.
 */
package com.calbedor.focusworld;

import android.view.View;

/**
 * City button: opens the address selection.
 */
final class WeathersPanel1AddressListener implements View.OnClickListener {
    final WeathersPanel1 panel;
    
    WeathersPanel1AddressListener(final WeathersPanel1 panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        WeathersPanel1.openAddressSelect(panel);
    }
}
