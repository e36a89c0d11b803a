package com.calbedor.focusworld;

import java.util.List;
import java.util.Map;

import unnamed.TypeCapture;

/**
 * Carries the type List<Map<String, Object>> through TypeCapture and adds only the panel
 * reference.
 */
final class WeathersPanel1ItemForecastType extends
		TypeCapture<List<Map<String, Object>>> {
	
	final WeathersPanel1 panel;
	
	WeathersPanel1ItemForecastType(final WeathersPanel1 panel) {
        this.panel = panel;
    }
}
