/*
 * Lists four fixed cities plus two entries that open the address picker and the location feature.
 * Each is handled by a listener class built with this activity. cityExists lets those listeners
 * check whether the weather table already holds a city, matching by substring, and the location
 * label shows the last stored city name.
 */
package com.calbedor.focusworld;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.tools.android.SharePreferenceHelper;

public class CityListShowActivity extends BaseActivity {

	TextView firstCityView;
	TextView secondCityView;
	TextView thirdCityView;
	TextView fourthCityView;
	TextView otherCityView;
	TextView locationView;
	TextView todayView;
	TextView tomorrowView;

	ScrollView cityScrollView;
	ImageView backButton;

	/**
	 * Both arrays hold four entries, in the same order as the four city views bound in onCreate.
	 */
	String[] cityNames = new String[] { "北京", "天津", "重庆", "上海" };
	String[] cityCodes = new String[] { "101010100", "101030100", "101040100",
			"101020100" };

	/**
	 * One listener instance serves all four city views.
	 */
	private View.OnClickListener cityClickListener = new CityButtonClickListener(this);

	// 查询天气表中是否已有该城市
	static boolean cityExists(CityListShowActivity activity, String cityName) {
		// The LIKE pattern wraps the name in %, so any row whose cityName contains it counts: "北京"
		// matches a stored "北京市". A null cursor gives false, and the cursor is closed before
		// returning. activity.context is only set after BaseActivity.onCreate.
		Cursor cursor = activity.context.getContentResolver().query(
				WeatherContentProvider.WEATHER_CONTENT_URI, new String[] { "_id" },
				"cityName like ?", new String[] { "%" + cityName + "%" }, null);
		boolean exists;
		if (cursor != null) {
			exists = cursor.getCount() > 0;
			cursor.close();
		} else {
			exists = false;
		}
		return exists;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		firstCityView = (TextView) findViewById(R.id.citylist_tv_beijing);
		secondCityView = (TextView) findViewById(R.id.citylist_tv_tianjin);
		thirdCityView = (TextView) findViewById(R.id.citylist_tv_chongqing);
		fourthCityView = (TextView) findViewById(R.id.citylist_tv_shanghai);
		tomorrowView = (TextView) findViewById(R.id.citylist_tv_tomorrow);
		todayView = (TextView) findViewById(R.id.citylist_tv_today);
		cityScrollView = (ScrollView) findViewById(R.id.citylist_scy_layout);
		otherCityView = (TextView) findViewById(R.id.citylist_tv_tocity);
		locationView = (TextView) findViewById(R.id.citylist_tv_location);
		firstCityView.setOnClickListener(cityClickListener);
		secondCityView.setOnClickListener(cityClickListener);
		thirdCityView.setOnClickListener(cityClickListener);
		fourthCityView.setOnClickListener(cityClickListener);
		otherCityView.setOnClickListener(new CityListToAddressClickListener(this));
		locationView.setOnClickListener(new CityListLocateClickListener(this));
		// Filled only here, so a stored name that changes later shows only when the activity is
		// created again.
		locationView.setText(SharePreferenceHelper.getSharepreferenceString(
				context, "location", "cityname", "定位失败"));
		backButton = (ImageView) findViewById(R.id.listFuncBack);
		backButton.setOnClickListener(new CityListFinishListener(this));
	}

}
