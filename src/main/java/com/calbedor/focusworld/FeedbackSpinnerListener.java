/*
 * Spinner selection listener for the feedback screen whose two callbacks are empty, so selecting
 * or clearing an item changes nothing here.
 */
package com.calbedor.focusworld;

import android.view.View;
import android.widget.AdapterView;

final class FeedbackSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SetFeedback activity;

    FeedbackSpinnerListener(SetFeedback activity){
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    }

    public void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
