/*
 * Adds a city chosen from fixed buttons: the button id selects a name from the activity's
 * cityNames, a city already present is refused with a toast, and otherwise two services are
 * started in turn.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;

import com.calbedor.focusworld.service.ClearCacheService;

final class CityButtonClickListener implements View.OnClickListener {
    final CityListShowActivity activity;

    CityButtonClickListener(CityListShowActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        // Button ids map to indexes into cityNames: tianjin 1, chongqing 2, shanghai 3. Any other
        // id (beijing) falls back to 0.
        int n = 0;
        switch (paramView.getId()) {
        default:
            break;
        case R.id.citylist_tv_chongqing:
            n = 2;
            break;
        case R.id.citylist_tv_tianjin:
            n = 1;
            break;
        case R.id.citylist_tv_shanghai:
            n = 3;
        }
        // cityExists is checked before anything starts, so pressing a city that is already present
        // only shows the toast.
        if (CityListShowActivity.cityExists(this.activity, this.activity.cityNames[n])) {
            this.activity.showToast("相同的城市无法添加！");
        } else {
            // ClearCacheService gets the city name with cmd 3; WeathersPanel is then started as a
            // service with no extras.
            Intent localIntent1 = new Intent(this.activity, ClearCacheService.class);
            localIntent1.putExtra("cityname", this.activity.cityNames[n]);
            localIntent1.putExtra("cmd", 3);
            this.activity.startService(localIntent1);
            Intent localIntent2 = new Intent(this.activity, WeathersPanel.class);
            this.activity.startService(localIntent2);
        }
    }
}
