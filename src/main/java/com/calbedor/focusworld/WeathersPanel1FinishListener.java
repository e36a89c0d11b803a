/*
 * Closes the WeathersPanel1 screen: a click on the view this listener is attached to finishes the
 * activity.
 */
package com.calbedor.focusworld;

import android.view.View;

final class WeathersPanel1FinishListener implements View.OnClickListener {
    final WeathersPanel1 panel;
    
    WeathersPanel1FinishListener(final WeathersPanel1 panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.finish();
    }
}
