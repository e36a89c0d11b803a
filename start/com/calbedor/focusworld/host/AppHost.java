package com.calbedor.focusworld.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The host's part of a run under Robolectric: what Android and the device do for the app
 * (storage, permissions, a GPS fix, starting the services the app asks for), and no more.
 */
public final class AppHost {

	/** The fix the device reports: 沈阳. */
	public static final double LATITUDE = 41.80, LONGITUDE = 123.43;

	private static final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	private static int startId;
	private static Thread clock;

	private AppHost() {
	}

	/** Starts the server stand-in, mounts storage, grants the manifest's permissions, gives GPS a fix. */
	public static void prepare() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		// Under NATIVE graphics the first decodeFile sets up the native runtime's JNI class
		// references on the thread it runs on; on a pool thread of the app's image loader that
		// fails and aborts the JVM ("Class not found: java/nio/FloatBuffer"). Decode once here.
		BitmapFactory.decodeFile("src/main/res/drawable/icon.png");
		startClock();
	}

	/**
	 * A device's clock runs on while the main thread works; Robolectric's stands still. Where the
	 * framework bounds a search by time (AdapterView.findSyncPosition, 100 ms, over the main screen's
	 * gallery of Integer.MAX_VALUE items) it would never end: the host moves the clock on there.
	 */
	private static synchronized void startClock() {
		if (clock != null) {
			return;
		}
		final Thread main = Thread.currentThread();
		clock = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					for (StackTraceElement frame : main.getStackTrace()) {
						if (frame.getMethodName().endsWith("findSyncPosition")) {
							SystemClock.sleep(150); // advances Robolectric's clock
							break;
						}
					}
				}
			}
		}, "host-clock");
		clock.setDaemon(true);
		clock.start();
	}

	/** Builds and starts each declared service the app asked for: Robolectric only records startService. */
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (app.getPackageManager().resolveService(intent, 0) == null) {
				continue;
			}
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, ++startId));
		}
	}

	/** Destroys the services the host started. */
	public static void stopServices() {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
		services.clear();
	}

	/** Runs the main looper and the services until done answers true or the time (ms) is up. */
	public static boolean idleUntil(Callable<Boolean> done, long timeout) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (true) {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** The activity's class and the texts it shows. */
	public static String describe(Activity activity) {
		StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append(':');
		collectTexts(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collectTexts(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
