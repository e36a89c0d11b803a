/*
 * Keeps PandectActivity's column list in step with the column table by requerying whenever the
 * provider signals a change through the handler this observer was built with.
 */
package com.calbedor.focusworld;

import android.database.ContentObserver;
import android.os.Handler;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.tools.android.AppLogger;

final class ColumnListObserver extends ContentObserver {
    final PandectActivity activity;

    public ColumnListObserver(PandectActivity activity,Handler handler) {
        super(handler);
        this.activity = activity;
    }

    /**
     * On any change to the observed data, requeries every column except the current columnId. The
     * new cursor goes to the list adapter, which closes the old one.
     */
    public void onChange(boolean paramBoolean) {
        super.onChange(paramBoolean);
        // Logs every delivered change under the tag "tag".
        AppLogger.log("tag", "database change");
        // columnId is read from PandectActivity's static field at each change, so the excluded
        // column follows whatever that field holds at that moment.
        this.activity.columnCursor = this.activity.getContentResolver().query(WeatherContentProvider.COLUMN_CONTENT_URI, null, "Columnid<>?", new String[]{String.valueOf(PandectActivity.columnId)}, null);
        this.activity.listAdapter.changeCursor(this.activity.columnCursor);
        this.activity.listAdapter.notifyDataSetChanged();
    }
}
