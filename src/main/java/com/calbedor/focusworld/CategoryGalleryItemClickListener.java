/*
 * Opens VideoPlayerActivity for an item tapped in a category gallery, passing the category's
 * column id as cid, the tapped position as index and type 0. Without network it only shows a toast
 * and starts nothing.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CategoryGalleryItemClickListener implements AdapterView.OnItemClickListener {
    final private int columnId;
    final CategoryAdapter adapter;

    CategoryGalleryItemClickListener(CategoryAdapter adapter,int paramInt) {
        this.adapter = adapter;
        this.columnId = paramInt;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The flag is read at click time, so the current network state decides.
        if (!this.adapter.activity.networkAvailable) {
            this.adapter.activity.showToast("无可用网络，请检查网络设置！");
        } else {
            Intent localIntent = new Intent(this.adapter.context, VideoPlayerActivity.class);
            localIntent.putExtra("cid", this.columnId);
            localIntent.putExtra("index", paramInt);
            localIntent.putExtra("type", 0);
            this.adapter.activity.startActivity(localIntent);
        }
    }
}
