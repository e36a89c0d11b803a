package com.calbedor.focusworld;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.WeatherRecord;

/**
 * Builds rows directly from activity.cities. A row whose cityName is null is drawn as the add-city
 * entry.
 */
final class WeatherAddAdapter extends BaseAdapter{
	final WeatherViewAddActivity activity;
	
	WeatherAddAdapter(final WeatherViewAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.cities.size();
    }
    
    @Override
    public final Object getItem(int i) {
        return activity.cities.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so listeners must rely on position instead.
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        WeatherRecord city = (WeatherRecord) getItem(i);
        Object obj;
        // an entry without a city name is the trailing "add city" item
        if (city.cityName == null) {
            // A new view is inflated on every call and the recycled view passed in is ignored.
            obj = activity.getLayoutInflater().inflate(R.layout.weather_city_add_item_pad,
                    null);
        } else {
            obj = activity.getLayoutInflater().inflate(R.layout.weather_city_item, null);
            ImageView imageview = (ImageView) ((View) (obj)).findViewById(R.id.imageView);
            TextView textview = (TextView) ((View) (obj)).findViewById(R.id.tvCityCode);
            TextView textview1 = (TextView) ((View) (obj)).findViewById(R.id.tvCityName);
            TextView textview3 = (TextView) ((View) (obj)).findViewById(R.id.tvDate);
            // weatherIcon is used directly as a drawable resource id.
            imageview.setImageResource(city.weatherIcon);
            // Upper-cases the first character of the English name, turning "london" into "London".
            // cityNameEn must be non-empty, otherwise substring throws.
            textview.setText(city.cityNameEn.replaceFirst(city.cityNameEn.substring(0, 1),
                    city.cityNameEn.substring(0, 1).toUpperCase()));
            textview1.setText(city.cityName);
            textview3.setText(city.content);
        }
        return ((View) (obj));
    }
}
