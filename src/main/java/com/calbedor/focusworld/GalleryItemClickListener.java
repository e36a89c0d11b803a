/*
 * Opens VideoPlayerActivity for an item tapped in the main gallery, passing the current column id,
 * the item's row index and type 0. Taps are ignored while the gallery cursor is missing, closed or
 * empty, and without network a toast is shown instead.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final PandectActivity activity;
    
    GalleryItemClickListener(PandectActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (activity.pandectCursor != null) {
            if (activity.pandectCursor.isClosed())
                return;
            if (activity.pandectCursor.getCount() == 0)
                return;
            if (!this.activity.networkAvailable) {
                this.activity.showToast("无可用网络，请检查网络设置！");
            } else {
                Intent localIntent = new Intent(this.activity, VideoPlayerActivity.class);
                localIntent.putExtra("cid", PandectActivity.columnId);
                // The position is wrapped into the cursor's range: with 4 rows, position 9 gives
                // index 1; the empty check above keeps the modulo from dividing by zero.
                localIntent.putExtra("index", paramInt%this.activity.pandectCursor.getCount());
                localIntent.putExtra("type", 0);
                this.activity.startActivity(localIntent);
            }
        }
    }
}
