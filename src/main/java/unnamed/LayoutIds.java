/*
 * Copies three generated layout resource ids into static constants fixed when the class loads.
 */
package unnamed;

import com.calbedor.focusworld.R;

/**
 * Layouts of the notifications: a finished download, a download in progress and a push message.
 */
public final class LayoutIds {
	public static final int titleLayoutId = R.layout.notification_download;
	public static final int progressLayoutId = R.layout.notification_progress;
	public static final int pushLayoutId = R.layout.notification_push;
}
