/*
 * Empty location callbacks tied to a WeatherUpdateTask; every event is ignored.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Registered only so the provider keeps producing fixes; the task reads them back through
 * getLastKnownLocation, so nothing is done here.
 */
final class CityLocationListener implements LocationListener {
	/**
	 * Held only as a reference; no callback reads it.
	 */
	final WeatherUpdateTask task;

	CityLocationListener(WeatherUpdateTask task) {
		this.task = task;
	}

	@Override
	public final void onLocationChanged(Location location) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}
}
