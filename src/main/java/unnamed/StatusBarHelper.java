/*
 * Changes window flags for a status-bar mode; only NotificationBar does anything, and any other
 * value, null included, leaves the window as it is.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

public final class StatusBarHelper {

	/**
	 * NotificationBar keeps the status bar shown.
	 */
	public static void apply(Activity activity, StatusBarMode mode) {
		if (mode == StatusBarMode.NotificationBar) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
