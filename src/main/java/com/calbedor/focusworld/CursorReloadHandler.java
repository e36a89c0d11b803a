/*
 * Reacts to a load result on the handler's thread: the progress dialog is dismissed for every
 * message, and any what other than 1 reloads the category list.
 */
package com.calbedor.focusworld;

import android.os.Handler;
import android.os.Message;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.tools.android.AppLogger;

final class CursorReloadHandler extends Handler {
    final PandectActivity activity;

    CursorReloadHandler(PandectActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        if (this.activity.progressDialog != null)
            this.activity.progressDialog.dismiss();
        // what 1 only dismisses the dialog and leaves the list untouched.
        if (paramMessage.what == 1) {
        } else {
            AppLogger.log("listshow", "没数据");
            if (this.activity.columnCursor == null) {
                // The column cursor is queried only when the activity holds none, selecting every
                // column except PandectActivity.columnId; an existing cursor is passed to
                // changeCursor as it is.
                this.activity.columnCursor = this.activity.getContentResolver().query(WeatherContentProvider.COLUMN_CONTENT_URI, null, "Columnid<>?", new String[]{String.valueOf(PandectActivity.columnId)}, null);
            }
            this.activity.listAdapter.changeCursor(this.activity.columnCursor);
            this.activity.listAdapter.notifyDataSetChanged();
        }
    }
}
