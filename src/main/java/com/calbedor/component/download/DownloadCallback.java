/*
 * Callbacks through which a running DownloadTask reaches its host: a context, and one method per
 * outcome, with RemoteViews passed on progress and completion.
 */
package com.calbedor.component.download;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * What a DownloadTask reports to the service that runs it.
 */
public interface DownloadCallback {

    /**
     * Lets the task reach a Context through the callback alone.
     */
    Context getApplicationContext();

    /** The task left its loop on a pause or delete action. */
    void onTaskStopped(DownloadTask task);

    /** The file is saved; views is null when it had been saved before. */
    void onTaskCompleted(DownloadTask task, RemoteViews views);

    /** The task has no row or its download failed. */
    void onTaskFailed(DownloadTask task);

    /** Progress while downloading. */
    void onTaskProgress(DownloadTask task, RemoteViews views);

}
