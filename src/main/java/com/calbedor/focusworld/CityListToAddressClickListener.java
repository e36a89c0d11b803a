/*
 * Opens the address selection screen. Each click starts AddressSelectActivity from the city list
 * activity's context and does not finish the city list.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;

final class CityListToAddressClickListener implements View.OnClickListener {
	final CityListShowActivity activity;
	
	CityListToAddressClickListener(final CityListShowActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(activity.context,
				AddressSelectActivity.class);
		activity.startActivity(intent);
	
	}

}
