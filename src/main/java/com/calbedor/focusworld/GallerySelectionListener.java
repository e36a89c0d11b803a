/*
 * Keeps the gallery title and the page indicator in step with the selected gallery item. The
 * position is wrapped by the cursor's row count, then used to fetch the name from the gallery
 * adapter and to mark the current point.
 */
package com.calbedor.focusworld;

import android.view.View;
import android.widget.AdapterView;

final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {
    final PandectActivity activity;

    GallerySelectionListener(PandectActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (this.activity.pandectCursor != null) {
            if (this.activity.pandectCursor.isClosed())
                return;
            if (this.activity.pandectCursor.getCount() == 0)
                return;
            // With 3 rows, position 7 maps to 1; returning early on an empty cursor avoids a
            // modulo by zero.
            int i = paramInt % activity.pandectCursor.getCount();
            this.activity.galleryTitleView.setText(this.activity.galleryAdapter.getNameAt(i));
            this.activity.tipPointView.setCurrentPoint(i);
            // invalidate makes the indicator redraw with the new point.
            this.activity.tipPointView.invalidate();
        }        
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {
        
    }
}
