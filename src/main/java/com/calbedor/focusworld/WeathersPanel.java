/*
 * Shows the weather of stored cities from WeatherContentProvider as a horizontal row of items with
 * a detail header above. onCreate wires the views and registers a content observer on the weather
 * URI. When the inherited needsRefresh flag is set, onResume closes and requeries the activity's
 * cursor and rebuilds the row. Each row that parses becomes an item tagged with its cursor row,
 * and the first item is expanded; showWeatherDetail reads the tag back to fill the header.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.tools.ValueUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SkinResources;
import unnamed.WeatherIconMap;

public class WeathersPanel extends BaseActivity {
	
	
	TextView cityButton;
	TextView backButton;

	
	TextView dateText;
	TextView weatherText;
	TextView temperatureText;
	TextView windText;
	
	TextView cityText;
	
	ListView listView;
	
	LinearLayout forecastContainer;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
	 * observer keeps receiving changes after the activity is gone.
	 */
	WeathersPanelObserver observer;
	
	/**
	 * Owned by the activity and closed before each requery and in onDestroy. Building items and
	 * filling the header both move it, so its position is not kept between calls.
	 */
	Cursor cursor;
	
	ImageView addButton;
	
	HorizontalScrollView scrollView;
	
	/**
	 * True only between onResume and onPause; onDestroy also clears it.
	 */
	boolean visible = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.weathers1);
		
		scrollView= (HorizontalScrollView) findViewById(R.id.weather_scrollview);
		scrollView.setBackgroundResource(unnamed.SkinResources.itemBgColor);
		
		cityButton = (TextView)this.findViewById(R.id.weather_prev_btn);
		cityButton.setBackgroundResource(unnamed.SkinResources.weatherBColor);
		cityButton.setOnClickListener(cityListener);
		
		cityText=(TextView) this.findViewById(R.id.weather_title_text);
		cityText.setOnClickListener(cityListener);
		
		backButton = (TextView)this.findViewById(R.id.weather_next_btn);
		backButton.setBackgroundResource(unnamed.SkinResources.weatherBColor);
		backButton.setOnClickListener(backListener);
		
		listView = (ListView)findViewById(R.id.weather_detail_list);
		
		dateText = (TextView)findViewById(R.id.weather1_date);
		weatherText = (TextView)findViewById(R.id.weather1_weather);
		temperatureText = (TextView)findViewById(R.id.weather1_temperature);
		windText = (TextView)findViewById(R.id.weather1_wind);
		
		forecastContainer = (LinearLayout)findViewById(R.id.weather_item_container);


		// new Handler() in onCreate binds to the main thread's looper, so the observer's callbacks
		// run there.
		observer = new WeathersPanelObserver(this, new Handler());
		getContentResolver().registerContentObserver(
				WeatherContentProvider.WEATHER_CONTENT_URI,
				true,
				observer);

		addButton = (ImageView)findViewById(R.id.weather_add_button);
		addButton.setOnClickListener(new WeathersPanelCloseListener(this));


	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		visible = false;
		
		getContentResolver().unregisterContentObserver(
				observer);
		if(cursor!=null){
			cursor.close();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		visible = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
		// The flag is cleared before requerying, so the next resume skips the requery unless
		// something sets needsRefresh again.
		if(this.needsRefresh){
			needsRefresh=false;
			if(cursor!=null){
				cursor.close();
			}
			cursor = context.getContentResolver().query(WeatherContentProvider.WEATHER_CONTENT_URI, null, null, null, "_id asc");
			
			// An empty table opens CityListShowActivity. fillWeatherList still runs and leaves the
			// row empty.
			if(!cursor.moveToFirst()){
				startActivity(new Intent(context,CityListShowActivity.class));
			}

			fillWeatherList(cursor);
		}
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so these listeners
	 * already exist when onCreate attaches them.
	 */
	private View.OnClickListener cityListener = new WeathersPanelCitiesListener(this);
	private View.OnClickListener backListener = new WeathersPanelFinishListener(this);

	
	/**
	 * Rebuilds the row starting from the cursor's first row. A row whose JSON fails to parse gets
	 * null from createWeatherItem and is skipped.
	 */
	private void fillWeatherList(Cursor cursor){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.weather_item_space), LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		
		// Clearing first keeps a refill from appending to the old items.
		forecastContainer.removeAllViews();
		cursor.moveToFirst();
		// i counts added items, not rows, so the first item that parses is the one expanded even
		// when row 0 failed.
		int i = 0;
		while(!cursor.isAfterLast()){
			View view = createWeatherItem(cursor);
			
			if(view!=null){
				
				final LinearLayout weatherLayout = (LinearLayout) view.findViewById(R.id.weather_item_layout);
				view.setOnClickListener(new WeathersPanelExpandListener(this, weatherLayout));
				
				// The tag is the item's cursor row, which showWeatherDetail moves to; a row whose
				// JSON fails to parse adds no item but keeps its number.
				view.setTag(cursor.getPosition());
				if(i==0){
					weatherLayout.setVisibility(View.VISIBLE);
					// showWeatherDetail moves the cursor to this item's own row, which is the
					// current row, so the loop's moveToNext continues from here.
					showWeatherDetail(view);
				}
				forecastContainer.addView(view, lp);
				i++;
			}
			cursor.moveToNext();
		}
	}
	/**
	 * Fills the header from the cursor row stored in the view's tag. cityName is parsed as a JSON
	 * object and content as a JSON array of forecast maps, whose first entry gives date, weather,
	 * temperature range and wind. If the cursor cannot move to the tagged row, the header is left
	 * unchanged.
	 */
	private void showWeatherDetail(View v){
		int position = ValueUtils.toInteger(v.getTag());
		if(cursor.moveToPosition(position)){
			
			Gson gson = new Gson();
			try {
				JSONObject weatherJson = new JSONObject(cursor.getString(cursor.getColumnIndex("cityName")));
				JSONArray contentJson = new JSONArray(cursor.getString(cursor.getColumnIndex("content")));
				List<Map<String, String>> wList = gson.fromJson(contentJson.toString(), new WeathersPanelDetailForecastType(this).getType());
				// Upper-cases the first letter of city_en, so london becomes London; replaceFirst
				// treats that letter as a regular expression.
				String wk = weatherJson.getString("city_en").replaceFirst(weatherJson.getString("city_en").substring(0, 1),weatherJson.getString("city_en").substring(0, 1).toUpperCase());
				
				this.dateText.setText(wList.get(0).get("date").toString());
				this.weatherText.setText(wList.get(0).get("daytype").toString());
				// The label words are removed from the high and low values, which are then joined
				// with ~ into one range.
				this.temperatureText.setText(wList.get(0).get("high").toString().replace("高温", "")+"~"+wList.get(0).get("low").toString().replace("低温", ""));
				this.windText.setText(wList.get(0).get("dayfx").toString()+" "+wList.get(0).get("dayfl").toString());
				this.cityText.setText(wk		+weatherJson.getString("city"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Inflates one weather_item for the current row. It shows the capitalized city_en, the city
	 * name, the first forecast entry's temperature range, and an icon picked by that entry's
	 * daytype.
	 */
	private View createWeatherItem(Cursor tmpCur){
		View layout = null;
		try {
			Gson gson = new Gson();
			JSONObject weatherJson = new JSONObject(tmpCur.getString(tmpCur.getColumnIndex("cityName")));
			JSONArray contentJson = new JSONArray(cursor.getString(cursor.getColumnIndex("content")).trim());
			List<Map<String, String>> wList = gson.fromJson(contentJson.toString(), new WeathersPanelItemForecastType(this).getType());
			
			String wk = weatherJson.getString("city_en").replaceFirst(weatherJson.getString("city_en").substring(0, 1),weatherJson.getString("city_en").substring(0, 1).toUpperCase());
			
			layout = getLayoutInflater().inflate(R.layout.weather_item, null);
			
			ImageView icon = (ImageView)layout.findViewById(R.id.weather_item_icon);
			((LinearLayout)icon.getParent()).setBackgroundResource(SkinResources.itemBgColor);

			TextView degreeText = (TextView)layout.findViewById(R.id.weather_item_degree);
			TextView cityName = (TextView)layout.findViewById(R.id.weather_item_city);
			TextView weekdayName = (TextView)layout.findViewById(R.id.weather_item_weekday);
			
			weekdayName.setText(wList.get(0).get("high").toString().replace("高温", "")+"~"+wList.get(0).get("low").toString().replace("低温", ""));
			cityName.setText(weatherJson.getString("city"));
			degreeText.setText(wk);

			String daytype = wList.get(0).get("daytype").toString();
			// The first resource in the daytype's icon array is used.
			icon.setImageResource(WeatherIconMap.weatherIcons.get(daytype)[0]);
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A null return tells fillWeatherList to skip this row.
			layout = null;
		}
		return layout;
	}
	
	/**
	 * These static package-level helpers let other classes in the package reach the panel's
	 * private steps.
	 */
	static void openWeatherAdd(WeathersPanel panel){
		panel.startActivity(new Intent(panel.context, WeatherViewAddActivity.class));
	}
	
	/**
	 * Rebuilds from whatever cursor the caller passes.
	 */
	static void reloadWeatherList(WeathersPanel panel, Cursor cursor){
		panel.fillWeatherList(cursor);
	}
	
	// hides the detail layout of every item except the clicked one
	static void collapseOtherItems(WeathersPanel panel, View v){
		// Every other child's weather_item_layout becomes GONE and takes no space; the clicked
		// item's visibility is left as it is.
		if(panel.forecastContainer!=null && panel.forecastContainer.getChildCount()!=0){
			for(int i=0;i<panel.forecastContainer.getChildCount();i++){
				View child = panel.forecastContainer.getChildAt(i);
				// Tags are the Integer cursor rows set in fillWeatherList, so equals compares item
				// rows.
				if(!child.getTag().equals(v.getTag())){
					((LinearLayout)child.findViewById(R.id.weather_item_layout)).setVisibility(View.GONE);
				}
			}
		}
	}
	
	static void showDetail(WeathersPanel panel, View v){
		panel.showWeatherDetail(v);
	}
}
