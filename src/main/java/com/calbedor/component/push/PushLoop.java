/*
 * Polls the push server from the service's background thread until its running flag is cleared,
 * sleeping PushConfig.pushInterval after every attempt, failed or not. A push with a non-empty
 * title is stored in the push table, passed to the onPushReceived hook, then shown as a
 * notification whose id is the new row id.
 */
package com.calbedor.component.push;

import android.content.ContentValues;
import android.os.SystemClock;

import org.json.JSONObject;

final class PushLoop implements Runnable {

    final PushService service;

    PushLoop(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        while (service.running) {
            try {
                JSONObject pushData = service.fetchPushData();
                // running is checked again because the service may stop during the network call.
                if (service.running && pushData != null && pushData.has("title") && pushData.getString("title").length() > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("title", pushData.getString("title"));
                    cv.put("content", pushData.getString("content"));
                    cv.put("extra", pushData.toString());
                    cv.put("recordtime", System.currentTimeMillis());
                    cv.put("read", 0);
                    long rowId = service.database.insert("push", cv);

                    service.onPushReceived(pushData);

                    // Only a positive row id is shown, since it becomes both the notification id
                    // and the PendingIntent request code.
                    if (rowId > 0) {
                        service.notifier.showNotification((int) rowId,
                                service.getIconResId(),
                                service.createPushIntent(pushData, rowId),
                                pushData.getString("title"),
                                pushData.getString("title"),
                                pushData.getString("content"));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SystemClock.sleep(PushConfig.pushInterval);
        }
    }
}
