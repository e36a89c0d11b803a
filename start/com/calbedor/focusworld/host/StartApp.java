package com.calbedor.focusworld.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app's launcher activity as Android does, follows the screens it moves
 * to, prints and screenshots each one under target/screens, and stops by itself. It clicks and
 * checks nothing. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.prepare();
		final Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(launcher.packageName, launcher.name);
		for (int screen = 1; intent != null && screen <= 4; screen++) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			final Activity activity = controller.create().start().postCreate(null).resume().get();
			final Intent[] next = new Intent[1];
			// a screen is done when it moves on, or when its lists have loaded (or after 20 s)
			AppHost.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					next[0] = shadowOf(app).getNextStartedActivity();
					return next[0] != null || loaded(activity.getWindow().getDecorView());
				}
			}, 20000);
			if (next[0] == null) {
				AppHost.idleUntil(new Callable<Boolean>() {
					public Boolean call() {
						return false;
					}
				}, 3000);
			}
			// The window is shown once the data is in: a gallery laid out over Integer.MAX_VALUE
			// rows looks for its old row id until 100 ms pass, and Robolectric's clock stands still.
			controller.visible();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("screen " + screen + ": " + AppHost.describe(activity));
			System.out.println("  screenshot " + AppHost.screenshot(activity, screen + "-" + activity.getClass().getSimpleName()));
			intent = next[0];
		}
		AppHost.stopServices();
	}

	/** True when the screen shows lists and each of them has rows. */
	private static boolean loaded(View root) {
		List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
		findLists(root, lists);
		for (AdapterView<?> list : lists) {
			if (list.getCount() == 0) {
				return false;
			}
		}
		return !lists.isEmpty();
	}

	private static void findLists(View view, List<AdapterView<?>> lists) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof AdapterView) {
			lists.add((AdapterView<?>) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findLists(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}
}
