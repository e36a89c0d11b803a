/*
 * Drives the main screen's loading: what 1 starts a fresh ColumnSyncTask on a new thread, and any
 * other value ends loading by dismissing the progress dialog and refreshing the gallery and its
 * indicator.
 */
package com.calbedor.focusworld;

import android.os.Handler;
import android.os.Message;

import com.calbedor.tools.android.AppLogger;

import unnamed.ColumnSyncTask;

final class PandectHandler extends Handler {
    final PandectActivity activity;

    PandectHandler(PandectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        if (paramMessage.what == 1) {
            // Any previous task is cancelled before being replaced, and the new one is given the
            // activity's uiHandler and context.
            if (this.activity.columnSyncTask != null) {
                this.activity.columnSyncTask.cancel();
            }
            this.activity.columnSyncTask = new ColumnSyncTask(this.activity.uiHandler, this.activity.context);
            new Thread(this.activity.columnSyncTask).start();
        }else{
            if (this.activity.progressDialog != null)
              this.activity.progressDialog.dismiss();
            
      int centercount = this.activity.galleryAdapter.rowCount();
      this.activity.tipPointView.setPointCount(centercount);
      // With one item or none, the gallery is not auto scrolled.
      if (centercount>1)
        this.activity.gallery.startAutoScroll();
      
            this.activity.galleryAdapter.notifyDataSetChanged();
            AppLogger.log("listshow", "没数据");
        }
    }
}
