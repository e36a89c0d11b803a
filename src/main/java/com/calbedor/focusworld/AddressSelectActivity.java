/*
 * Shows the address picker: it gives the content area the current skin background, places a
 * province fragment in it, and makes the back icon close the screen through a listener class that
 * holds this activity.
 */
package com.calbedor.focusworld;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.focusworld.fragment.provinceFragment;

import unnamed.SkinResources;

public class AddressSelectActivity extends BaseActivity {
	LinearLayout contentContainer;
	ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_select);
		
		contentContainer= (LinearLayout) findViewById(R.id.layout_address_content);
		contentContainer.setBackgroundResource(SkinResources.contentBg);
		// No back-stack entry is made, so pressing back leaves the activity instead of removing
		// this first fragment.
		this.replaceFragmentWithoutBackStack(provinceFragment.newInstance());
		backButton = (ImageView) findViewById(R.id.listFuncBack);
		backButton.setOnClickListener(new AddressSelectFinishListener(this));
	}

	
}
