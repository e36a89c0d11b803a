/*
 * Downloads one file described by a content provider row into a temp file, then copies it to its
 * final path. It resumes with an HTTP Range request when the saved byte count still matches the
 * temp file. The constructor loads the row and leaves the cursor on it; run reads the remaining
 * columns and closes the cursor, so it must run once. A volatile running flag, cleared by
 * setAction from another thread, ends the read loop. The action code then chooses pause or delete,
 * and every outcome is reported through the callback.
 */
package com.calbedor.component.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.calbedor.tools.FileUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ScheduledFuture;

public abstract class DownloadTask implements Runnable {

    private static String TAG = "DownloadTask";

    protected long totalSize = 0;
    protected long downloadedSize = 0;
    protected volatile int action = 0;
    public Uri uri = null; //DataBase URI
    protected int taskId;
    protected DownloadCallback listener;
    protected volatile boolean running;
    protected Cursor cursor;
    protected String fileName;
    protected ScheduledFuture future;

    public DownloadTask(int taskId, DownloadCallback listener, Uri uri) {
        this.uri = uri;
        this.taskId = taskId;
        this.listener = listener;
        // Selects the row whose _id is the task id; its filesize and downloadsize seed totalSize
        // and downloadedSize for the resume check in run.
        cursor = this.listener.getApplicationContext().getContentResolver().query(this.uri, null, "_id = ?", new String[] { String.valueOf(taskId) }, null);
        if (cursor == null || cursor.getCount() == 0) {
            listener.onTaskFailed(this);
            new Exception("No data in DB!");
        } else {
            running = false;
            cursor.moveToFirst();
            int fileSizeIndex = cursor.getColumnIndex("filesize");
            totalSize = cursor.getLong(fileSizeIndex);

            int downloadSizeIndex = cursor.getColumnIndex("downloadsize");
            downloadedSize = cursor.getLong(downloadSizeIndex);
        }
    }

    /**
     * complete is stored as 0 for paused or partial, 1 while downloading and 2 when finished, the
     * values that run checks and writes.
     */
    private void updateRecord(long downloadSize, int complete ) {
        ContentValues cv = new ContentValues();
        cv.put("downloadsize", downloadSize);
        cv.put("filesize", totalSize);
        cv.put("complete", complete);
        ContentResolver cr = listener.getApplicationContext().getContentResolver();
        cr.update(uri, cv, "_id=?", new String[] { String.valueOf(taskId) });
    }


    private void deleteRecord() {
        ContentResolver cr = listener.getApplicationContext().getContentResolver();
        cr.delete(ContentUris.withAppendedId(uri, taskId), null, null);
    }

    public final int getTaskId() {
        return taskId;
    }

    protected abstract RemoteViews buildTitleView(String title);
    protected abstract RemoteViews buildProgressView(String title, String size, int percent);

    public final void setAction(int action) {
        this.action = action;
        running = false;
    }

    public final String getFileName() {
        return fileName;
    }

    public final ScheduledFuture getFuture() {
        return future;
    }

    @Override
    public void run() {
        running = true;
        int complete = cursor.getInt(cursor.getColumnIndex("complete")); //完成标志位
        String saveFile = cursor.getString(cursor.getColumnIndex("savefullpath"));
        String saveFileTemp = null;

        // This early return comes before the try block, so the cursor is closed here rather than
        // in finally, and null views means no notification is shown.
        if (complete == 2 && FileUtility.fileExists(saveFile)) {
            running = false;
            cursor.close();
            listener.onTaskCompleted(this, null);
            return;
        }
        saveFileTemp = cursor.getString(cursor.getColumnIndex("tempsavefullpath")); //临时文件路径
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        BufferedInputStream bis = null;

        try {
            URL url = new URL(cursor.getString(cursor.getColumnIndex("downloadurl")).replace("http://downloads-old.example/", "http://downloads.example/"));
            long localPos = 0;
            fileName = cursor.getString(cursor.getColumnIndex("filename"));

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            raf = new RandomAccessFile(saveFileTemp, "rwd");

            // Resume example: downloadsize 4000000 and a 4000000-byte temp file send Range
            // bytes=4000000- and seek there. Any mismatch restarts from zero with the size taken
            // from the response, which is -1 when the server sends no length.
            if (downloadedSize > 0 && totalSize > 0 && FileUtility.fileExists(saveFileTemp) && FileUtility.fileSize(saveFileTemp) == downloadedSize) {
                conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                raf.seek(downloadedSize);
                localPos = downloadedSize;
            } else {
                totalSize = conn.getContentLength();
                downloadedSize = 0;
            }

            bis = new BufferedInputStream(conn.getInputStream());
            byte[] buffer = new byte[32768];
            int length;
            int times = 0;
            RemoteViews views;

            // read runs before the flag is tested, so one more chunk can be written after a stop.
            while ( ((length = bis.read(buffer)) != -1) && running) {
                localPos += length;
                raf.write(buffer, 0, length);
                // Reports on the first read and every 20th, at most 640 KB apart with 32 KB reads.
                // For example, localPos 5242880 of 10485760 gives 50 percent and size text
                // 10240KB.
                if (times++ % 20 == 0) { //更新进度
                    updateRecord(localPos, 1);
                    views = buildProgressView(fileName, String.format("%sKB", totalSize / 1024), totalSize > 0 ? (int) (localPos * 100 / totalSize) : 0);
                    listener.onTaskProgress(this, views);
                }
            }

            raf.close();
            bis.close();


            // Pause stores the temp file's actual length so that the next run's size comparison
            // can resume from it.
            if (!running) {
                if (action == 1) { //暂停
                    updateRecord(FileUtility.fileSize(saveFileTemp), 0);
                } else if (action == 2) { //删除
                    FileUtility.deleteFile(saveFileTemp);
                    deleteRecord();
                }
                listener.onTaskStopped(this);

            } else {

                if (saveFileTemp == null || saveFile == null) {
                    throw new FileNotFoundException("文件不存在");
                }

                FileUtility.copyFile(new File(saveFileTemp), new File(saveFile));
                FileUtility.deleteFile(saveFileTemp); //删除本地文件
                updateRecord(localPos, 2);

                views = buildTitleView(fileName);
                listener.onTaskCompleted(this, views);
            }

            running = false;

        } catch (Exception e) {
            e.printStackTrace();
            FileUtility.deleteFile(saveFile);
            // Any failure removes the final file. Partial data is kept for resuming unless the job
            // was being deleted or its size is unknown.
            if (action != 2 && totalSize > 0 && FileUtility.fileSize(saveFileTemp) > 0) { //保留已下载部分，留待续传
                updateRecord(FileUtility.fileSize(saveFileTemp), 0);
            } else {
                FileUtility.deleteFile(saveFileTemp); //删除临时文件
                deleteRecord();
            }
            listener.onTaskFailed(this);
        } finally{
            cursor.close();
            try {
                if (raf != null) raf.close();
                if (bis != null) bis.close();
            } catch (IOException e) {
            }
            if (conn != null) conn.disconnect();
        }
    }

    public void setFuture(ScheduledFuture future){
        this.future = future;
    }

}
