/*
 * Settings page with two toggle images, listToggle and picToggle, both handled by one
 * SetupToggleListener. onCreate reads the "set" preferences. When "type" is missing, it writes
 * type "1" with list and pic false and shows both images as checkbox_on_background. Otherwise it
 * loads the saved list and pic flags and picks each image from its flag.
 */
package com.calbedor.focusworld;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class SetupActivity extends BaseActivity {

	ImageView backButton;
	TextView pageTitleView;
	boolean listEnabled=false;//默认label按钮关闭
	boolean picEnabled=false;//默认照片显示按钮关闭
	ImageView listToggle,picToggle;
	SetupToggleListener optionListener;
	String viewType = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		optionListener=new SetupToggleListener(this);
		pageTitleView=(TextView)findViewById(R.id.title_c);
		pageTitleView.setText(getIntent().getStringExtra("title_c"));
		backButton=(ImageView)findViewById(R.id.left_layout0);
		backButton.setOnClickListener(new SetupCloseListener(this));
		listToggle=(ImageView)findViewById(R.id.listview);
		listToggle.setOnClickListener(optionListener);
		picToggle=(ImageView)findViewById(R.id.gridview);
		picToggle.setOnClickListener(optionListener);
		
		// An empty type marks the first run, since the first branch always stores "1" afterwards.
		SharedPreferences shp=getSharedPreferences("set", 0);
		viewType=shp.getString("type", "");
		if(viewType.equals("")){
			shp=getSharedPreferences("set", 0);
			SharedPreferences.Editor ed=shp.edit();
			ed.putString("type", "1");
			ed.putBoolean("list", false);//默认label按钮关闭
			ed.putBoolean("pic", false);//默认照片显示按钮关闭
			ed.commit();
			listToggle.setImageResource(R.drawable.checkbox_on_background);
			picToggle.setImageResource(R.drawable.checkbox_on_background);
		}else{
			listEnabled=shp.getBoolean("list", false);
			picEnabled=shp.getBoolean("pic", false);
			// A true flag shows the off image and a false flag the on image. This matches the
			// first-run default, where both false flags show the on image.
			if(listEnabled)
				listToggle.setImageResource(R.drawable.checkbox_off_background);
			else
				listToggle.setImageResource(R.drawable.checkbox_on_background);
			if(picEnabled)
				picToggle.setImageResource(R.drawable.checkbox_off_background);
			else
				picToggle.setImageResource(R.drawable.checkbox_on_background);
		}
	}
	
}
