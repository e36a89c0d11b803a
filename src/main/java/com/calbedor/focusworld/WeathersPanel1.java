/*
 * Shows the coming forecast for the first stored city, read from the same weather URI as
 * WeathersPanel. When needsRefresh is set, onResume requeries, and fillForecast builds up to three
 * items from forecast entries 1 to 3 of the first row. The header shows entry 0 of that row. The
 * observer on the weather URI is registered in onCreate and removed in onDestroy, and the
 * activity's cursor is closed on requery and on destroy.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SkinResources;
import unnamed.WeatherIconMap;

public class WeathersPanel1 extends BaseActivity {
	
	
	TextView cityButton;
	TextView backButton;

	
	TextView dateText;
	TextView weatherText;
	TextView temperatureText;
	TextView windText;
	
	TextView cityText;
	
	ListView listView;
	
	LinearLayout forecastContainer;
	
	WeathersPanel1Observer observer;
	
	Cursor cursor;
	
	ImageView addButton;
	
	HorizontalScrollView scrollView;
	
	/**
	 * Created in onCreate and used by createWeatherItem to turn the content array into a list of
	 * maps.
	 */
	Gson gson;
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
		
		gson = new Gson();
		
		dateText = (TextView)findViewById(R.id.weather1_date);
		weatherText = (TextView)findViewById(R.id.weather1_weather);
		temperatureText = (TextView)findViewById(R.id.weather1_temperature);
		windText = (TextView)findViewById(R.id.weather1_wind);
		
		forecastContainer = (LinearLayout)findViewById(R.id.weather_item_container);


		observer = new WeathersPanel1Observer(this, new Handler());
		getContentResolver().registerContentObserver(
				WeatherContentProvider.WEATHER_CONTENT_URI,
				true,
				observer);

		addButton = (ImageView)findViewById(R.id.weather_add_button);
		addButton.setOnClickListener(new WeathersPanel1CloseListener(this));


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
		if(this.needsRefresh){
			needsRefresh=false;
			if(cursor!=null){
				cursor.close();
			}
			// In ascending _id order, the row with the lowest _id is row 0, the only row this
			// screen reads.
			cursor = context.getContentResolver().query(WeatherContentProvider.WEATHER_CONTENT_URI, null, null, null, "_id asc");
			
			// With no rows, CityListShowActivity is opened, and fillForecast then adds nothing
			// because moveToFirst fails.
			if(!cursor.moveToFirst()){
				startActivity(new Intent(context,CityListShowActivity.class));
			}
			fillForecast(cursor);

		}
	}
	
	/**
	 * Built at construction, before onCreate attaches them.
	 */
	private View.OnClickListener cityListener = new WeathersPanel1AddressListener(this);
	private View.OnClickListener backListener = new WeathersPanel1FinishListener(this);

	
	/**
	 * Rebuilds the item row: entries 1, 2 and 3 of the first row's forecast each become an item
	 * unless they fail to parse. The first item added also fills the header.
	 */
	private void fillForecast(Cursor tmpCur){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.weather_item_space), LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		View weatherItem;
		forecastContainer.removeAllViews();
		int index = 0;
		// A successful moveToFirst already means a row exists; the whole check leaves the cursor
		// on row 0.
		if(tmpCur.moveToFirst() && !tmpCur.isAfterLast() && tmpCur.moveToPosition(0)){
			// entries 1 to 3 of the forecast list are shown as items
			for(int weekNum=1;weekNum<4;weekNum++){
				weatherItem = createWeatherItem(tmpCur,weekNum);
				if(weatherItem!=null){
					
					final LinearLayout weatherLayout = (LinearLayout) weatherItem.findViewById(R.id.weather_item_layout);
					// The tag is the item's order among added items, not a cursor row.
					weatherItem.setTag(index);
					if(index==0){
						weatherLayout.setVisibility(View.VISIBLE);
						// For the first item the tag is 0, so the header comes from cursor row 0
						// and its forecast entry 0, not from the item's own entry.
						int position = ValueUtils.toInteger(weatherItem.getTag());
						if(cursor.moveToPosition(position)){
							
							Gson gson = new Gson();
							try {
								JSONObject weatherJson = new JSONObject(cursor.getString(cursor.getColumnIndex("cityName")));
								JSONArray contentJson = new JSONArray(cursor.getString(cursor.getColumnIndex("content")));
								List<Map<String, String>> wList = gson.fromJson(contentJson.toString(), new WeathersPanel1DetailForecastType(this).getType());
								String wk = weatherJson.getString("city_en").replaceFirst(weatherJson.getString("city_en").substring(0, 1),weatherJson.getString("city_en").substring(0, 1).toUpperCase());
								
								this.dateText.setText(wList.get(0).get("date").toString());
								this.weatherText.setText(wList.get(0).get("daytype").toString());
								this.temperatureText.setText(wList.get(0).get("high").toString().replace("高温", "")+"~"+wList.get(0).get("low").toString().replace("低温", ""));
								this.windText.setText(wList.get(0).get("dayfx").toString()+" "+wList.get(0).get("dayfl").toString());
								// The title joins the capitalized English city name and the city
								// name with no separator.
								this.cityText.setText(wk		+weatherJson.getString("city"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					forecastContainer.addView(weatherItem, lp);
					index++;
				}

			}
		}
	}
	/**
	 * Inflates one item for forecast entry weekNum of the current row, showing its temperature
	 * range, date, weekday text and daytype icon. Returns null when no item is inflated, including
	 * after a JSON parse failure.
	 */
	private View createWeatherItem(Cursor tmpCur,int weekNum){
		View layout = null;
		try {
			// parsed only to check that the stored city is valid JSON
			new JSONObject(tmpCur.getString(tmpCur.getColumnIndex("cityName")));
			JSONArray contentJson = new JSONArray(cursor.getString(cursor.getColumnIndex("content")).trim());
			List<Map<String, String>> wList = gson.fromJson(contentJson.toString(), new WeathersPanel1ItemForecastType(this).getType());
			
			// A null entry gives no item.
			if(wList.get(weekNum)!=null){
				layout = getLayoutInflater().inflate(R.layout.weather_item, null);
				
				ImageView icon = (ImageView)layout.findViewById(R.id.weather_item_icon);
				((LinearLayout)icon.getParent()).setBackgroundResource(SkinResources.itemBgColor);
				TextView cityName = (TextView)layout.findViewById(R.id.weather_item_city);
				// degreeText holds the weather_item_weekday view and weekdayName the
				// weather_item_degree view, so the range is written to the weekday view.
				TextView degreeText = (TextView)layout.findViewById(R.id.weather_item_weekday);
				TextView weekdayName = (TextView)layout.findViewById(R.id.weather_item_degree);
				
				degreeText.setText(wList.get(weekNum).get("high").toString().replace("高温", "")+"~"+wList.get(weekNum).get("low").toString().replace("低温", ""));
				// Splitting on 星 separates the day part from the weekday. 12日星期三 gives 12日 and 期三,
				// and the weekday view puts 星 back in front.
				String[] woStrs=wList.get(weekNum).get("date").toString().split("星");
				// The year and month come from the device clock, not from the forecast entry; a day
				// below today's day of the month lies in the next month. The trailing space is
				// trimmed when the day part is appended.
				SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月 "); 
				Calendar d = Calendar.getInstance();
				// Example: on the 20th, a forecast day of 3 is below 20, so the month moves
				// forward by one; a day of 25 keeps the current month.
				if(Integer.parseInt(woStrs[0].replace("日", "").trim()) < d.get(Calendar.DAY_OF_MONTH)){
					d.add(Calendar.MONTH, 1);
				}
				String dateStr=df.format(d.getTime());
				
				weekdayName.setText("星"+woStrs[1]);
				// The date view shows the clock's year and month followed by the day part from the
				// split, such as 12日.
				cityName.setText(dateStr.trim()+woStrs[0]);

				String daytype = wList.get(weekNum).get("daytype").toString();
				// As in WeathersPanel, the first icon for the daytype is used.
				icon.setImageResource(WeatherIconMap.weatherIcons.get(daytype)[0]);
			}
			
		} catch (JSONException e) {
			// A parse failure leaves layout null, so fillForecast adds no item.
			e.printStackTrace();
		}
		return layout;
	}
	
	/**
	 * These static wrappers give other package classes a way to start AddressSelectActivity and to
	 * run the private fillForecast.
	 */
	static void openAddressSelect(WeathersPanel1 panel){
		panel.startActivity(new Intent(panel.context, AddressSelectActivity.class));
	}
	
	/**
	 * Rebuilds from whatever cursor the caller passes.
	 */
	static void reloadForecast(WeathersPanel1 panel, Cursor cursor){
		panel.fillForecast(cursor);
	}
}
