/*
 * Click listener that finishes the setup activity it holds, closing that screen.
 */
package com.calbedor.focusworld;

import android.view.View;

final class SetupCloseListener implements View.OnClickListener  {
    final SetupActivity activity;

    SetupCloseListener(SetupActivity activity){
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.finish();
    }
}
