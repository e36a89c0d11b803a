/*
 * Handles the main screen's popup menu: each of the four known button ids opens its own activity
 * and then dismisses the popup if it is showing. The download entry calls refreshDownloadProgress
 * before opening DownloadActivity. Any other id returns at once, leaving the popup as it was.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;

final class PandectMenuClickListener implements View.OnClickListener  {
    final PandectActivity activity;

    PandectMenuClickListener(PandectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View paramView) {
        switch (paramView.getId()) {
        default:
            return;
        case R.id.manage_focusword:
        {
            Intent shoucang = new Intent(this.activity, CllectionActivity.class);
            this.activity.startActivity(shoucang);
            if (this.activity.popupWindow.isShowing()) 
                this.activity.popupWindow.dismiss(); 
            return;
        }
        case R.id.load_focusword:
        {
            // The refresh runs before the download screen is requested.
            this.activity.refreshDownloadProgress();
            Intent download = new Intent(this.activity, DownloadActivity.class);
            this.activity.startActivity(download);
            if (this.activity.popupWindow.isShowing()) 
                this.activity.popupWindow.dismiss(); 
            return;
        }
        case R.id.add_focusword_widget:
        {
            Intent tianqi = new Intent(this.activity, WeathersPanel1.class);
            this.activity.startActivity(tianqi);
            if (this.activity.popupWindow.isShowing()) 
                this.activity.popupWindow.dismiss(); 
            return;
        }
        case R.id.more_setting_option:
        {
            Intent set = new Intent(this.activity, MySetActivity.class);
            this.activity.startActivity(set);
            if (this.activity.popupWindow.isShowing()) 
                this.activity.popupWindow.dismiss(); 
        }
        }
    }
}
