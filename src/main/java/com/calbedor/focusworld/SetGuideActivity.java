/*
 * Static guide page that shows the title passed in the title_c extra and wires the back image to
 * GuideCloseListener.
 */
package com.calbedor.focusworld;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class SetGuideActivity extends BaseActivity {

	ImageView backButton;
	TextView pageTitleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		pageTitleView=(TextView)findViewById(R.id.title_c);
		pageTitleView.setText(getIntent().getStringExtra("title_c"));
		backButton=(ImageView)findViewById(R.id.left_layout0);
		backButton.setOnClickListener(new GuideCloseListener(this));
	}
	
}
