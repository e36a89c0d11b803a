/*
 * A TypeToken subclass keeps List<Map<String, Object>> available at runtime; getType() hands that
 * parameterized type to Gson when parsing.
 */
package com.calbedor.focusworld;

import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * Carries the type List<Map<String, Object>> through TypeToken and adds only the panel
 * reference.
 */
final class WeathersPanelDetailForecastType extends
		TypeToken<List<Map<String, Object>>> {

	final WeathersPanel panel;

	WeathersPanelDetailForecastType(final WeathersPanel panel) {
		this.panel = panel;
	}
}
