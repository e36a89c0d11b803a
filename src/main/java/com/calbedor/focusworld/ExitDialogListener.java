/*
 * When its dialog button is pressed, cancels the notification with id 10003 if a
 * NotificationManager is held, then calls exit on the shared ActivityManager instance.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;

import com.calbedor.commonframework.util.ActivityManager;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final PandectActivity activity;
    
    ExitDialogListener(PandectActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The null check lets exit still run when no notification manager was obtained.
        if (this.activity.notificationManager != null){
            this.activity.notificationManager.cancel(10003);
        }
        ActivityManager.getInstance().exit();
    }
}
