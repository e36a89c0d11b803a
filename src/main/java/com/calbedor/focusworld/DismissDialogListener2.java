package com.calbedor.focusworld;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog. It only dismisses the dialog and leaves the city list
 * unchanged.
 */
final class DismissDialogListener2 implements android.content.DialogInterface.OnClickListener {
	final WeatherItemLongClickListener listener;
	
    DismissDialogListener2(WeatherItemLongClickListener listener) {
        this.listener =listener;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
