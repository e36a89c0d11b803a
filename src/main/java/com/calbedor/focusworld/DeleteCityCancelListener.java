/*
 * Handles the negative button of the delete-city dialog and holds the WeatherItemLongClickListener
 * passed at construction.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog. It only dismisses the dialog and leaves the city list
 * unchanged.
 */
final class DeleteCityCancelListener implements android.content.DialogInterface.OnClickListener {
	final WeatherItemLongClickListener listener;
	
    DeleteCityCancelListener(WeatherItemLongClickListener listener) {
        this.listener =listener;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Dismissal is the whole action; no result is reported back.
        dialoginterface.dismiss();
    }
}
