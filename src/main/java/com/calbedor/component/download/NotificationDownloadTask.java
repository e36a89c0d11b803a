/*
 * Supplies the notification layouts for DownloadTask. The title view shows the file name and the
 * current HH:mm time when a download completes. The progress view shows the name, size text, a
 * percent label and a determinate bar out of 100.
 */
package com.calbedor.component.download;

import android.net.Uri;
import android.widget.RemoteViews;

import com.calbedor.tools.ValueUtils;

import unnamed.LayoutIds;
import unnamed.ResourceIds;

public final class NotificationDownloadTask extends DownloadTask {


    public NotificationDownloadTask(int taskId, DownloadCallback listener, Uri uri) {
        super(taskId, listener, uri);
    }

    @Override
    protected final RemoteViews buildTitleView(String title) {
        RemoteViews views = new RemoteViews(listener.getApplicationContext().getPackageName(), LayoutIds.titleLayoutId);
        views.setTextViewText(ResourceIds.titleId, title);
        views.setTextViewText(ResourceIds.timeId, ValueUtils.formatDate("HH:mm"));
        return views;
    }

    @Override
    protected final RemoteViews buildProgressView(String title, String size, int percent) {
        RemoteViews views = new RemoteViews(listener.getApplicationContext().getPackageName(), LayoutIds.progressLayoutId);
        views.setTextViewText(ResourceIds.titleId, title);
        views.setTextViewText(ResourceIds.sizeId, size);
        views.setTextViewText(ResourceIds.percentId, percent + "%");
        // Indeterminate is false, so the bar shows the 0 to 100 percent value computed in
        // DownloadTask.run.
        views.setProgressBar(ResourceIds.progressId, 100, percent, false);
        return views;
    }

}
