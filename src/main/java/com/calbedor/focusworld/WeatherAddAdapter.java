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
        View row;
        // an entry without a city name is the trailing "add city" item
        if (city.cityName == null) {
            // A new view is inflated on every call and the recycled view passed in is ignored.
            row = activity.getLayoutInflater().inflate(R.layout.weather_city_add_item_pad,
                    null);
        } else {
            row = activity.getLayoutInflater().inflate(R.layout.weather_city_item, null);
            ImageView imageview = (ImageView) row.findViewById(R.id.imageView);
            TextView englishNameText = (TextView) row.findViewById(R.id.tvCityCode);
            TextView nameText = (TextView) row.findViewById(R.id.tvCityName);
            TextView contentText = (TextView) row.findViewById(R.id.tvDate);
            // weatherIcon is used directly as a drawable resource id.
            imageview.setImageResource(city.weatherIcon);
            // Upper-cases the first character of the English name, turning "london" into "London".
            // cityNameEn must be non-empty, otherwise substring throws.
            englishNameText.setText(city.cityNameEn.replaceFirst(city.cityNameEn.substring(0, 1),
                    city.cityNameEn.substring(0, 1).toUpperCase()));
            nameText.setText(city.cityName);
            contentText.setText(city.content);
        }
        return row;
    }
}
