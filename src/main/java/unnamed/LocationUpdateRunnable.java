/*
 * Registers the task's locationListener for one provider with zero minimum time and distance;
 * WeatherUpdateTask posts it to the UI thread.
 */
package unnamed;

import android.location.LocationManager;

final class LocationUpdateRunnable implements Runnable
{
  final WeatherUpdateTask task;
  private final LocationManager locationManager;
  private final String provider;

  LocationUpdateRunnable(WeatherUpdateTask task, LocationManager locationManager, String provider)
  {
    this.task = task;
    this.locationManager = locationManager;
    this.provider = provider;
  }

  @Override
  public final void run()
  {
    this.locationManager.requestLocationUpdates(this.provider, 0L, 0.0F, this.task.locationListener);
  }
}
