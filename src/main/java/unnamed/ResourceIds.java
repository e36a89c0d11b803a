/*
 * Copies nine generated view ids into static constants, the last three for a push message's title,
 * time and content.
 */
package unnamed;

import com.calbedor.focusworld.R;

/**
 * View ids inside the layouts of LayoutIds.
 */
public final class ResourceIds {
	public static final int titleId = R.id.notify_title;
	public static final int timeId = R.id.notify_time;
	public static final int sizeId = R.id.notify_size;
	public static final int percentId = R.id.notify_percent;
	public static final int progressId = R.id.notify_progress;
	public static final int iconId = R.id.notify_icon;
	public static final int pushTitleId = R.id.push_title;
	public static final int pushTimeId = R.id.push_time;
	public static final int contentId = R.id.push_content;
}
