/*
 * Runs file downloads in the background, driven by broadcast commands. The command action, the
 * content provider URI and the reply action all come from the service's manifest meta-data. Each
 * command names a job by its database row id. Tasks are kept in a map keyed by that id and run on
 * a scheduled thread pool. Tasks report back through the DownloadCallback methods, which
 * rebroadcast the job id and post a notification whose id is also the job id, so cancelling a job
 * can remove its notification by the same number.
 */
package com.calbedor.component.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.calbedor.component.push.PushNotifier;
import com.calbedor.tools.android.MetaDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DownloadService extends Service implements DownloadCallback {

    public static Uri downloadUri = null; //数据库的 Uri
    protected BroadcastReceiver downloadReceiver;
    ScheduledThreadPoolExecutor executor = null;
    // Holds both live and finished tasks keyed by job id; an entry stays after its task ends until
    // the job is queued again or cancelled.
    Map<Integer, NotificationDownloadTask> tasks;
    List<Integer> taskIds;
    protected String receiveAction = null;
    protected String sendAction = null;
    // A single reply intent is reused by every callback, and each call overwrites its jobid extra
    // before broadcasting.
    Intent sendIntent;
    NotificationManager notificationManager;
    protected PushNotifier pushNotifier;

    private void cancelNotification(int eid) {
        notificationManager.cancel(eid);
    }

    // actionid 1 queues a job, 2 cancels one and 3 cancels all. Cancelling sets action 2 on the
    // task, which makes a running download stop and delete its temp file and row, while
    // executor.remove drops a task that has not started yet.
    public final void handleCommand(Context context, Intent intent) {
        if (intent.getAction().equals(receiveAction)) {
            int action = intent.getIntExtra("actionid", -1);
            int jobid = intent.getIntExtra("jobid", -1);
            if (action == 1) {
                if (jobid != -1) {
                    // A job is refused only while its future is still pending or running; a
                    // finished entry is replaced by a new task that starts one second later.
                    if (tasks.containsKey(jobid) && !tasks.get(jobid).getFuture().isDone()) {
                        Toast.makeText(context, "已经加入了下载队列", Toast.LENGTH_SHORT).show();
                    } else {
                        NotificationDownloadTask task = new NotificationDownloadTask(jobid, this, downloadUri);
                        task.setFuture(executor.schedule(task, 1, TimeUnit.SECONDS));
                        tasks.put(jobid, task);
                    }
                }

            } else if (action == 2) {
                NotificationDownloadTask task = tasks.get(jobid);
                if (task != null) {
                    task.setAction(2);
                    executor.remove((Runnable)task.getFuture());
                    tasks.remove(jobid);
                    cancelNotification(jobid);
                }
            } else if (action == 3) {
                //遍历副本，循环中会移除任务
                for (int i : new ArrayList<Integer>(tasks.keySet())) {
                    NotificationDownloadTask task = tasks.get(i);
                    task.setAction(2);
                    executor.remove((Runnable)task.getFuture());
                    tasks.remove(i);
                    cancelNotification(i);
                }
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The meta-data must be read before the filter and the reply intent below are built, since
        // both use these action strings.
        downloadUri = Uri.parse(MetaDataUtils.getServiceMetaData(this, "downloadservice_datauri", this.getClass()));
        executor = new ScheduledThreadPoolExecutor(DownloadConfig.threadCount);
        receiveAction = MetaDataUtils.getServiceMetaData(this, "downloadservice_receivemsg", this.getClass());
        sendAction = MetaDataUtils.getServiceMetaData(this, "downloadservice_sendmsg", this.getClass());
        tasks = new HashMap<Integer, NotificationDownloadTask>();
        sendIntent = new Intent(sendAction);

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        downloadReceiver = new DownloadReceiver(this);
        IntentFilter downloadfilter = new IntentFilter(receiveAction);
        // From Android 13 on, a runtime receiver must declare whether it is exported; NOT_EXPORTED
        // keeps other apps from sending it commands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, downloadfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, downloadfilter);
        }
        pushNotifier = new PushNotifier(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every task the same way command 3 does before shutting the pool down, so running
        // downloads see action 2 and clean up.
        taskIds = new ArrayList<Integer>();
        for (int i : tasks.keySet()) {
            taskIds.add(i);
        }

        for (int i = 0; i < taskIds.size(); ++i) {
            NotificationDownloadTask task = tasks.get(taskIds.get(i));
            task.setAction(2);
            executor.remove((Runnable)task.getFuture());
            tasks.remove(taskIds.get(i));
            cancelNotification(taskIds.get(i));
        }

        executor.shutdown();
        unregisterReceiver(downloadReceiver);
        stopSelf();
    }

    @Override
    public final void onTaskStopped(DownloadTask task) {
        sendIntent.putExtra("jobid", task.getTaskId());
        sendBroadcast(sendIntent);
    }

    @Override
    public final void onTaskCompleted(DownloadTask task, RemoteViews views) {
        sendIntent.putExtra("jobid", task.getTaskId());
        sendBroadcast(sendIntent);
        if (views != null) {
            pushNotifier.showDownloadNotification(views, task.getTaskId(), task.getFileName());
        }
    }

    @Override
    public final void onTaskFailed(DownloadTask task) {
        sendIntent.putExtra("jobid", task.getTaskId());
        sendBroadcast(sendIntent);
    }

    @Override
    public final void onTaskProgress(DownloadTask task, RemoteViews views) {
        sendIntent.putExtra("jobid", task.getTaskId());
        sendBroadcast(sendIntent);
        if (views != null) {
            pushNotifier.showDownloadNotification(views, task.getTaskId(), task.getFileName());
        }
    }

}
