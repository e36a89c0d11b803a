/*
 * Posts notifications with custom RemoteViews layouts for push messages and for download progress
 * through the system NotificationManager. Both kinds set auto-cancel so a tap dismisses them. Both
 * post under an id from the caller, so a later post with the same id replaces the earlier one.
 */
package com.calbedor.component.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calbedor.tools.ValueUtils;

import unnamed.LayoutIds;
import unnamed.ResourceIds;

public final class PushNotifier {

    protected Context context;
    protected NotificationManager notificationManager;

    public PushNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public final void showNotification(int pushid, int icon, Intent intent, String ticker, String title, String content) {
        //创建通知对象
        Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
        //通知显示的样式 RemoteViews
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.pushLayoutId);

        //通过RemoteViews的方式给layout中的控件赋值
        views.setImageViewResource(ResourceIds.iconId, icon);
        views.setTextViewText(ResourceIds.pushTitleId, title);
        views.setTextViewText(ResourceIds.pushTimeId, ValueUtils.formatDate("HH:mm"));
        views.setTextViewText(ResourceIds.contentId, content);

        notification.contentView = views;

        // The push id is also the request code, which keeps each push's PendingIntent separate
        // from the others.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pushid, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notification.contentIntent = pendingIntent;

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(pushid, notification);
    }

    @SuppressWarnings("deprecation")
    public final void showDownloadNotification(RemoteViews views, int taskId, String fileName) {
        // The file name is the ticker text, and the system download icon marks the entry as a
        // download.
        Notification notification = new Notification(android.R.drawable.stat_sys_download, fileName, System.currentTimeMillis());
        notification.contentView = views;
        // Every download shares request code 0. The task id as notification id lets progress
        // updates overwrite one another and lets DownloadService cancel the same notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, RemoteViews.class), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notification.contentIntent = pendingIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(taskId, notification);
    }

}
