/*
 * Adds the device's located city from the city list screen. A click is refused while the location
 * label shows the failure placeholder. Otherwise the stored city name is checked against the
 * cities already added, and it is handed to ClearCacheService with cmd 3 only when it is new.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;

import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.tools.android.SharePreferenceHelper;

final class CityListLocateClickListener implements View.OnClickListener {
	final CityListShowActivity activity;
	
	CityListLocateClickListener(final CityListShowActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onClick(View v) {
		if (activity.locationView.getText().toString().equals("定位失败")) {
			activity.showToast("请手动选择城市!");
		} else {
			// The city name comes from the "location" preferences. The same failure placeholder is
			// the default when nothing is stored.
			if (CityListShowActivity.cityExists(activity, SharePreferenceHelper.getSharepreferenceString(activity.context, "location", "cityname", "定位失败"))) {
				activity.showToast("该城市已添加！");
				
			} else {
				Intent intent2 = new Intent(activity.context,ClearCacheService.class);
				intent2.putExtra("cityname", SharePreferenceHelper.getSharepreferenceString(activity.context, "location", "cityname", "定位失败"));
				intent2.putExtra("cmd",3);
				activity.startService(intent2);
			}
			// This runs after both inner branches, so a city that already exists still reaches
			// WeathersPanel.
			Intent intent = new Intent(activity.context,WeathersPanel.class);
			activity.startService(intent);
		}

	}

}
