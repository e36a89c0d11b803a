/*
 * Binds one row's download button to the activity behind SettingsAdapter, fixing the row index at
 * construction.
 */
package com.calbedor.focusworld;

import android.view.View;

/**
 * Starts a download for the item at the bound position, using its "Name" and "Androidurl" entries
 * from the activity's item list.
 */
final class SettingsDownloadClickListener implements View.OnClickListener {
    private final int position;
    final SettingsAdapter adapter;

    SettingsDownloadClickListener(SettingsAdapter adapter,int paramInt) {
        this.adapter = adapter;
        this.position = paramInt;
    }

    @Override
    public final void onClick(View paramView) {
        // Both map entries must be present and non-null, or toString throws NullPointerException.
        // The position must still be a valid index into itemList when the button is clicked.
        adapter.activity.enqueueDownload(this.adapter.activity.itemList.get(this.position).get("Name").toString(), this.adapter.activity.itemList.get(this.position).get("Androidurl").toString());
    }
}
