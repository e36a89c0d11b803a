package com.calbedor.component.download;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * What a DownloadTask reports to the service that runs it.
 */
public interface DownloadCallback {

    Context getApplicationContext();

    void onTaskStarted(DownloadTask task);

    void onTaskStartedWithViews(DownloadTask task, RemoteViews views);

    void onTaskFinished(DownloadTask task);

    void onTaskFinishedWithViews(DownloadTask task, RemoteViews views);

}
