/*
 * Closes the address selection screen: a click on any view carrying this listener finishes the
 * AddressSelectActivity it was built with.
 */
package com.calbedor.focusworld;

import android.view.View;

final class AddressSelectFinishListener implements android.view.View.OnClickListener {

	final AddressSelectActivity activity;
	
	AddressSelectFinishListener(AddressSelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
