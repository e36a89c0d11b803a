/*
 * Dialog click listener that keeps a reference to the activity but does nothing when clicked.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener  {
    final PandectActivity activity;
    
    DismissDialogListener(PandectActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
