/*
 * Click listener that finishes the guide activity it holds, closing that screen.
 */
package com.calbedor.focusworld;

import android.view.View;

 final class GuideCloseListener implements View.OnClickListener {
    final SetGuideActivity activity;

    GuideCloseListener(SetGuideActivity activity){
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.finish();
    }
}
