/*
 * Flips the picture or list setting for the tapped button, swaps its icon, and saves both flags to
 * the set preferences.
 */
package com.calbedor.focusworld;

import android.content.SharedPreferences;
import android.view.View;

final class SetupToggleListener implements View.OnClickListener  {
    final SetupActivity activity;

    SetupToggleListener(SetupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
        default:
            break;
        case R.id.gridview:
            // When the flag turns false the icon is set to on, and when it turns true the icon is
            // set to off.
            if (this.activity.picEnabled){
                this.activity.picEnabled = false;
                this.activity.picToggle.setImageResource(R.drawable.on);
            }else{
                this.activity.picEnabled = true;
                this.activity.picToggle.setImageResource(R.drawable.off);
            }
            break;
        case R.id.listview:
            if (this.activity.listEnabled){
                this.activity.listEnabled = false;
                this.activity.listToggle.setImageResource(R.drawable.on);
            }else{
                this.activity.listEnabled = true;
                this.activity.listToggle.setImageResource(R.drawable.off);
            }
            break;
        }
        // Preferences are written on every click, even for an id matched by neither case; mode 0
        // is Context.MODE_PRIVATE, and type is stored as 1 next to both flags.
        SharedPreferences.Editor localEditor = this.activity.getSharedPreferences("set", 0).edit();
        localEditor.putString("type", "1");
        localEditor.putBoolean("list",this.activity.listEnabled);
        localEditor.putBoolean("pic",this.activity.picEnabled);
        // commit writes synchronously, so the values are saved before onClick returns.
        localEditor.commit();
    }
}
