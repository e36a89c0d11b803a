/*
 * Refreshes the main gallery whenever the watched content changes: it requeries rows for the
 * current column id newest first, hands the cursor to the gallery adapter, resizes the page
 * indicator to the adapter's row count, and starts auto scrolling only when there is more than one
 * item.
 */
package com.calbedor.focusworld;

import android.database.ContentObserver;
import android.os.Handler;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.tools.android.AppLogger;

final class PandectDataObserver extends ContentObserver {
    final PandectActivity activity;
    
    public PandectDataObserver(PandectActivity activity,Handler handler) {
        // The handler given to ContentObserver decides which thread onChange runs on, which
        // matters because onChange updates views.
        super(handler);
        this.activity = activity;
    }

    public void onChange(boolean paramBoolean) {
        super.onChange(paramBoolean);
        AppLogger.log("tag", "database change");
        this.activity.pandectCursor = this.activity.getContentResolver().query(WeatherContentProvider.PANDECT_CONTENT_URI,
            null, "Columnid=?", new String[]{String.valueOf(PandectActivity.columnId)}, "_id desc");
        this.activity.galleryAdapter.swapCursor(this.activity.pandectCursor);
        this.activity.galleryAdapter.notifyDataSetChanged();
      int centercount = this.activity.galleryAdapter.rowCount();
      this.activity.tipPointView.setPointCount(centercount);
      if (centercount>1)
        this.activity.gallery.startAutoScroll();
    }
}
