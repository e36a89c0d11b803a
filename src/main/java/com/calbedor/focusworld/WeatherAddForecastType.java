/*
 * Captures List<Map<String, Object>> as the type argument of TypeToken's superclass, so getType()
 * yields the full generic type that erasure would otherwise lose for Gson.
 */
package com.calbedor.focusworld;

import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * Carries the type List<Map<String, Object>> through TypeToken and adds only the activity
 * reference.
 */
final class WeatherAddForecastType extends
		TypeToken<List<Map<String, Object>>> {
	
	final WeatherViewAddActivity activity;
	WeatherAddForecastType(final WeatherViewAddActivity activity) {
        this.activity = activity;
    }
}
