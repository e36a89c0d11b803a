/*
 * Click listener that finishes the feedback activity it was built with, closing that screen.
 */
package com.calbedor.focusworld;

import android.view.View;

final class FeedbackCloseListener implements View.OnClickListener {
    final SetFeedback activity;

    FeedbackCloseListener(SetFeedback activity){
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.finish();
    }
}
