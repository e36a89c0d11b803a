/*
 * Bridges broadcasts to the DownloadService passed in at construction.
 */
package com.calbedor.component.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the commands broadcast to a DownloadService (add, cancel, stop all) to the service.
 */
final class DownloadReceiver extends BroadcastReceiver {

    final DownloadService service;

    DownloadReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every intent is passed on unfiltered, together with the receiving context; telling the
        // commands apart is left to handleCommand.
        service.handleCommand(context, intent);
    }
}
