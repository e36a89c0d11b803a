package com.calbedor.focusworld;

import java.util.List;
import java.util.Map;

import unnamed.TypeCapture;

/**
 * Carries the type List<Map<String, Object>> through TypeCapture and adds only the activity
 * reference.
 */
final class WeatherAddForecastType extends
		TypeCapture<List<Map<String, Object>>> {
	
	final WeatherViewAddActivity activity;
	WeatherAddForecastType(final WeatherViewAddActivity activity) {
        this.activity = activity;
    }
}
