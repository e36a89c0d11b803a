/*
 * Shows the saved cities in a grid, each with a short forecast. The loader callbacks feed a cursor
 * to loadCities, which rebuilds the cities list and refreshes the adapter. An observer on the
 * weather URI is registered in onCreate and removed in onDestroy, and the active flag records
 * whether the screen is between onResume and onPause. The click, long-click and observer helpers
 * all receive this activity.
 */
package com.calbedor.focusworld;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.focusworld.dao.WeatherContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WeatherIconMap;
import unnamed.WeatherRecord;

public class WeatherViewAddActivity extends BaseActivity {

	// 城市UI及适配器
	GridView gridView;
	WeatherAddAdapter adapter;

	// 已添加城市、城市游标、删除按钮、确认按钮、提示文字、取消按钮
	List<WeatherRecord> cities = null;
	Cursor cityCursor = null;
	ImageView deleteButton = null;
	ImageView checkButton = null;
	TextView hintText;
	ImageView cancelButton = null;

	// 按钮及数据库观察者
	ImageView addButton;
	WeatherAddContentObserver cityObserver;

	// 城市页面活动状态标志位
	boolean active = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_grid);
		cities = new ArrayList<WeatherRecord>();
		adapter = new WeatherAddAdapter(WeatherViewAddActivity.this);
		gridView = (GridView) findViewById(R.id.cities_grid);
		gridView.setAdapter(adapter);
		checkButton = (ImageView) findViewById(R.id.city_check);
		// The confirm, cancel and hint views start hidden.
		checkButton.setVisibility(View.GONE);
		cancelButton = (ImageView) findViewById(R.id.city_cancel);
		cancelButton.setVisibility(View.GONE);
		hintText = (TextView) findViewById(R.id.city_hint);
		hintText.setVisibility(View.GONE);
		gridView.setOnItemLongClickListener(new WeatherItemLongClickListener(WeatherViewAddActivity.this));
		gridView.setOnItemClickListener(new WeatherItemClickListener(WeatherViewAddActivity.this));
		TextView backText = (TextView) findViewById(R.id.background);
		backText.setOnClickListener(new WeatherAddBackClickListener(WeatherViewAddActivity.this));
		// The Handler is created on the UI thread, so observer callbacks are delivered there;
		// descendant URIs are watched too.
		cityObserver = new WeatherAddContentObserver(WeatherViewAddActivity.this, new Handler());
		getContentResolver().registerContentObserver(WeatherContentProvider.WEATHER_CONTENT_URI, true, cityObserver);
		getSupportLoaderManager().initLoader(0, null, new WeatherAddLoaderCallbacks(WeatherViewAddActivity.this));
		addButton = (ImageView) findViewById(R.id.video_back);
		addButton.setOnClickListener(new WeatherAddCancelClickListener(WeatherViewAddActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		getContentResolver().unregisterContentObserver(cityObserver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	// 提示最后一个城市不能删除
	final void warnLastCity() {
		showToast("至少保留一个城市！");
	}

	/**
	 * City names come from the given cursor's "cityName" JSON, but the forecast comes from the
	 * "content" column of the cityCursor field at its current row. That field must therefore be
	 * set and positioned before the call.
	 */
	protected final void loadCities(Cursor cities) {
		WeatherRecord cm;
		Gson gson;
		String json;
		this.cities.clear();
		if (cities != null) {
			// On an empty cursor isAfterLast is true at once, so the loop is skipped and only the
			// trailing blank record is added.
			cities.moveToFirst();
			while (!cities.isAfterLast()) {
				cm = new WeatherRecord();
				try {
					JSONObject j = new JSONObject(cities.getString(cities.getColumnIndex("cityName")));
					gson = new Gson();
					String s = cityCursor.getString(cityCursor.getColumnIndex("content")).trim();
					// Building a JSONArray rejects text that is not a JSON array before Gson
					// parses it into a list of maps.
					json = new JSONArray(s).toString();
					List<Map<String, Object>> li = gson.fromJson(json, new WeatherAddForecastType(WeatherViewAddActivity.this).getType());
					try {
						// Strips the label so only the temperature text remains. weatherIcon
						// receives the first entry mapped for the day type.
						String quickWeather = li.get(0).get("high").toString().replace("高温", "");
						cm.content = quickWeather;
						cm.cityName = j.getString("city");
						cm.cityNameEn = j.getString("city_en");
						cm.weatherIcon = WeatherIconMap.weatherIcons.get(li.get(0).get("daytype").toString())[0];
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The record is added even if the inner step failed, leaving some fields
					// unset; an error from the outer JSON parsing skips the row.
					this.cities.add(cm);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cities.moveToNext();
			}
		}
		// A blank record is always appended, so the grid has at least one item even with no
		// cities.
		this.cities.add(new WeatherRecord());
		adapter.notifyDataSetChanged();
	}
}
