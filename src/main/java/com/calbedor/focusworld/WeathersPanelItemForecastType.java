package com.calbedor.focusworld;

import java.util.List;
import java.util.Map;

import unnamed.TypeCapture;

/**
 * Carries the type List<Map<String, Object>> through TypeCapture and adds only the panel
 * reference.
 */
final class WeathersPanelItemForecastType extends
		TypeCapture<List<Map<String, Object>>> {
	final WeathersPanel panel;
	
	WeathersPanelItemForecastType(final WeathersPanel panel) {
        this.panel = panel;
    }
}
