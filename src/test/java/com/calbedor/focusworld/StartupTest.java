/*
 * Covers start-up under Robolectric against the stub server: the launcher activity, Splash, the
 * main PandectActivity and the tasks and helpers behind them (weather and city lookup, column and
 * item sync, XML weather parsing, distance). Tests build activities and then call await. await
 * advances the main looper in 20 ms steps of virtual time and sleeps 20 ms of real time so worker
 * threads can progress, optionally running services through AppHost, until a condition holds or 60
 * real seconds pass. Outcomes are read back from content-provider rows, SharedPreferences files
 * and shadow records of started activities, services and dialogs. Provider stores outlive a test,
 * so setUp clears download rows and tearDown stops services.
 */
package com.calbedor.focusworld;

import static com.calbedor.focusworld.dao.WeatherContentProvider.COLUMN_CONTENT_URI;
import static com.calbedor.focusworld.dao.WeatherContentProvider.DOWNLOAD_CONTENT_URI;
import static com.calbedor.focusworld.dao.WeatherContentProvider.PANDECT_CONTENT_URI;
import static com.calbedor.focusworld.dao.WeatherContentProvider.WEATHER_CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.focusworld.dao.PandectDbDatatBase;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworldservice.FocusWorldProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.ColumnSyncTask;
import unnamed.GeoUtils;
import unnamed.PandectLoadTask;
import unnamed.WeatherUpdateTask;
import unnamed.WeatherXmlHandler;

/** Start-up (ECFSplash), main screen (PandectActivity) and Splash, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * The sandbox application, taken fresh in every setUp.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
		// the app's stores are singletons that outlive a test: no download rows of other tests
		app.getContentResolver().delete(DOWNLOAD_CONTENT_URI, null, null);
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	/** Runs the looper (virtual time along with wall time) and, if asked, the services, until done. */
	private static void await(Callable<Boolean> done, boolean services) throws Exception {
		// The deadline uses wall-clock time, because worker threads and services run in real time
		// while the looper's clock moves only when idled.
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (services)
				AppHost.runServices();
			// Idling moves the looper's virtual clock forward so delayed posts fire; the sleep
			// then gives background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Launches the launcher activity, returns the screen it moves on to. */
	private Intent startUp() throws Exception {
		// Resolves the launcher entry from the manifest, so the test follows the declared start
		// activity, then builds ECFSplash with that intent.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		Robolectric.buildActivity(ECFSplash.class, launch).setup();
		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The assignment keeps the intent so it can be returned once the condition is met.
				return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
			}
		}, true);
		return next[0];
	}

	/**
	 * Sorted by _id and already moved to the first row, so callers read that row directly; on an
	 * empty result the cursor is past the end.
	 */
	private Cursor query(Uri uri, String where) {
		Cursor c = app.getContentResolver().query(uri, null, where, null, "_id");
		c.moveToFirst();
		return c;
	}

	private static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	/**
	 * pairs alternate column name and value, and every value is stored as its String form, so
	 * numbers go in as text.
	 */
	private Uri insert(Uri uri, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		return app.getContentResolver().insert(uri, values);
	}

	/**
	 * Returns null when the key was never written, which lets tests assert that no city was
	 * stored.
	 */
	private String pref(String file, String key) {
		return app.getSharedPreferences(file, 0).getString(key, null);
	}

	/**
	 * On a fresh start, the folders are created, the default city is stored in prefs and as one
	 * weather row with five days of content, and the first background image is downloaded.
	 */
	@Test
	public void startUpStoresCityWeatherAndBackgroundThenOpensMainScreen() throws Exception {
		assertEquals(".PandectActivity", startUp().getComponent().getShortClassName());
		assertTrue(new File(AppConfig.downloadDir).isDirectory() && new File(AppConfig.pandectDir).isDirectory());
		assertEquals("101070101", pref("location", "citycode"));
		assertEquals("沈阳", pref("location", "cityname"));
		Cursor w = query(WEATHER_CONTENT_URI, null);
		assertEquals(1, w.getCount());
		assertEquals(AppConfig.DEFAULT_CITY_CODE, text(w, "IdKey"));
		assertEquals("沈阳", new JSONObject(text(w, "cityName")).getString("city"));
		assertEquals(5, new JSONArray(text(w, "content")).length());
		String background = pref(AppConfig.BACKGROUND, AppConfig.BACKGROUNDPATH);
		assertEquals(AppConfig.downloadDir + "dowimg/bg1.png", background);
		assertTrue(new File(background).length() > 0);
	}

	@Test
	public void storedUserGoesToSplashWhichShowsBackgroundThenMainScreen() throws Exception {
		// A stored user id sends start-up to Splash instead of straight to the main screen.
		app.getSharedPreferences(AppConfig.PREFERENCES_NAME, 0).edit().putString(AppConfig.PREFERENCES_USERID, "u1").commit();
		insert(WEATHER_CONTENT_URI, "IdKey", "101070201", "cityName", "{\"city\":\"大连\"}", "content", "[]");
		// A finished job (downloadsize equals filesize, complete 1) in the service's provider; the
		// next two rows in the app's provider link to it and to job 0.
		Uri job = insert(FocusWorldProvider.DOWNLOAD_CONTENT_URI, "filesize", 2048, "downloadsize", 2048, "complete", 1);
		insert(DOWNLOAD_CONTENT_URI, "jobid", job.getLastPathSegment(), "process", "40%");
		insert(DOWNLOAD_CONTENT_URI, "jobid", 0, "process", "10%");

		Intent next = startUp();
		assertEquals(".Splash", next.getComponent().getShortClassName());
		// ClearCacheService (cmd 2) refreshes the stored city; no default city is added
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The inserted content is "[]", two characters, so a longer value means the
				// refresh has replaced it.
				return text(query(WEATHER_CONTENT_URI, null), "content").length() > 2;
			}
		}, true);
		Cursor w = query(WEATHER_CONTENT_URI, null);
		assertEquals(1, w.getCount());
		assertEquals(5, new JSONArray(text(w, "content")).length());
		// the finished job's progress is synced, the unfinished row dropped
		Cursor d = query(DOWNLOAD_CONTENT_URI, null);
		assertEquals(1, d.getCount());
		assertEquals("100%", text(d, "process"));
		assertEquals("1", text(d, "complete"));

		// Splash shows the stored background, checked by its 480-pixel bitmap width, and starts
		// nothing yet.
		Splash splash = Robolectric.buildActivity(Splash.class, next).setup().get();
		assertEquals(480, ((BitmapDrawable) splash.findViewById(R.id.splash).getBackground()).getBitmap().getWidth());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Three seconds of looper time elapse, after which Splash opens the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(".PandectActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
		// left with back before its three seconds, it opens no main screen
		ActivityController<Splash> left = Robolectric.buildActivity(Splash.class, next).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutStorageStartUpEndsInDialog() throws Exception {
		// With storage removed and the card directory pointing at a missing path, start-up cannot
		// prepare its folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(app.getCacheDir().getPath(), "no-card"));
		Robolectric.buildActivity(ECFSplash.class).setup();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, false);
		// The dialog carries the server_failure_title string, and no next screen is started.
		assertEquals(app.getString(R.string.server_failure_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void mainScreenShowsGalleryAndColumnRowsFromServer() throws Exception {
		// The main screen starts the download service and then the push service, in that order.
		final PandectActivity a = Robolectric.buildActivity(PandectActivity.class).setup().get();
		assertEquals(".service.FocusWorldDownloadService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
		assertEquals(".push.FocusWordPushService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
		final ViewGroup list = (ViewGroup) a.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				View image = a.gallery.getSelectedView();
				// Waits for 4 column rows and 5 gallery rows, and until both the selected gallery
				// image and the first row's image have loaded.
				return a.listAdapter.getCount() == 4 && a.galleryAdapter.rowCount() == 5 && image != null
						&& ((ImageView) image).getDrawable() != null && list.getChildCount() > 0
						&& ((ImageView) list.getChildAt(0).findViewById(R.id.ivImage)).getDrawable() != null;
			}
		}, false);
		TextView title = (TextView) a.findViewById(0x7f080036);
		int selected = a.gallery.getSelectedItemPosition();
		// The gallery position is taken modulo its 5 rows before looking up the name the title
		// view must show.
		assertEquals(a.galleryAdapter.getNameAt(selected % 5), title.getText().toString());
		assertEquals("自然风光", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		ViewGroup videos = (ViewGroup) list.getChildAt(0).findViewById(R.id.menu_gallery);
		assertEquals(6, videos.getChildCount());
		assertEquals("长白山天池", ((TextView) videos.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		// the gallery moves on by itself
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(selected + 1, a.gallery.getSelectedItemPosition());
		assertEquals(a.galleryAdapter.getNameAt((selected + 1) % 5), title.getText().toString());
		// the update check offers the newer version
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && "升级提示".equals(String.valueOf(shadowOf(d).getTitle()));
			}
		}, false);
	}

	@Test
	public void weatherXmlHandlerParsesForecastAndIndexes() throws Exception {
		// The space in "3 级" is dropped in the parsed fengli, and the second day has no night
		// element, so its object has no nighttype key.
		String xml = "<resp><city>沈阳</city><updatetime>08:30</updatetime><fengli>3 级</fengli><forecast>"
				+ "<weather><date>15日星期二</date><day><type>晴</type><fengli>4-5级</fengli></day>"
				+ "<night><type>多云</type><fengxiang>南风</fengxiang></night></weather>"
				+ "<weather><date>16日星期三</date><day><type>阴</type></day></weather></forecast>"
				+ "<zhishus><zhishu><name>穿衣指数</name><detail>多穿</detail></zhishu></zhishus></resp>";
		WeatherXmlHandler handler = new WeatherXmlHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness changes how element names reach the handler, so the test parses the
		// way ServerApi does.
		factory.setNamespaceAware(true); // as ServerApi parses
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
		JSONObject r = handler.getResult();
		assertEquals("沈阳", r.getString("city"));
		assertEquals("08:30", r.getString("time"));
		assertEquals("3级", r.getString("fengli"));
		JSONArray days = r.getJSONArray("weathers");
		assertEquals(2, days.length());
		JSONObject first = days.getJSONObject(0);
		assertEquals("晴", first.getString("daytype"));
		assertEquals("4-5级", first.getString("dayfl"));
		assertEquals("多云", first.getString("nighttype"));
		assertEquals("南风", first.getString("nightfx"));
		assertFalse(days.getJSONObject(1).has("nighttype"));
		assertEquals("多穿", r.getJSONArray("zhishus").getJSONObject(0).getString("detail"));
	}

	@Test
	public void distanceAndNearestCity() throws Exception {
		// One degree of latitude or of longitude at the equator both come to 111.3195 km here.
		assertEquals(111.3195, GeoUtils.distanceBetween(0, 0, 0, 1), 1e-9);
		assertEquals(111.3195, GeoUtils.distanceBetween(0, 0, 1, 0), 1e-9);
		// a degree of longitude at 60° is half as long
		assertEquals(55.66, GeoUtils.distanceBetween(60, 0, 60, 1), 0.01);
		// a city amid the list, with nearer and farther rows before and after it
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The fix lies near the 大连 row, so the task stores its code, name and the fix latitude as
		// strings in the location prefs.
		fix.setLatitude(38.92);
		fix.setLongitude(121.62);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// Run on the test thread with a null handler, so the result is read from prefs alone.
		new WeatherUpdateTask(app, null).run();
		assertEquals("101070201", pref("location", "citycode"));
		assertEquals("大连", pref("location", "cityname"));
		assertEquals("38.92", pref("location", "latitude"));
	}

	@Test
	public void pandectStoreAddsAnItemWithoutImages() {
		// An item whose Imgurl list is empty is still stored; joining Rename and Imgurl with a
		// space yields "无图 ", showing the stored image value is empty.
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("Resid", 4201);
		item.put("Columnid", 42);
		item.put("Musavepath", "http://downloads.example/video/r4201.mp4");
		item.put("Rename", "无图");
		item.put("Imgurl", new ArrayList<Object>());
		assertTrue(PandectDbDatatBase.getInstance(app).AddPandect(item) > 0);
		assertEquals("无图 ", text(query(PANDECT_CONTENT_URI, "Resid=4201"), "Rename") + " "
				+ text(query(PANDECT_CONTENT_URI, "Resid=4201"), "Imgurl"));
	}

	@Test
	public void withoutFixNoCityIsPickedAndTheStoredCityIsRefreshed() throws Exception {
		// Starts from one stored city with empty content and no last-known GPS fix.
		app.getContentResolver().delete(WEATHER_CONTENT_URI, null, null);
		insert(WEATHER_CONTENT_URI, "IdKey", "101070201", "cityName", "{\"city\":\"大连\"}", "content", "[]");
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		final List<Integer> results = new ArrayList<Integer>();
		Handler recorder = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(msg.what);
			}
		};
		// The task posts to the recorder; idling the looper delivers it, and the first message has
		// what 4.
		new WeatherUpdateTask(Robolectric.buildActivity(Activity.class).setup().get(), recorder).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, (int) results.get(0));
		// With no fix, no city code is written, yet the stored city's content is refreshed to five
		// days.
		assertNull(pref("location", "citycode"));
		assertEquals(5, new JSONArray(text(query(WEATHER_CONTENT_URI, null), "content")).length());
		// Removes the weather row, since the provider outlives this test.
		app.getContentResolver().delete(WEATHER_CONTENT_URI, null, null);
	}

	@Test
	public void syncAndLoadTasksReplaceStoredRows() throws Exception {
		final List<Message> results = new ArrayList<Message>();
		Handler recorder = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The handler's message is recycled after handleMessage returns, so a copy is
				// kept.
				results.add(Message.obtain(msg));
			}
		};
		// Stale rows for column 38 and column 99 go in first; the sync leaves 5 columns and 6
		// items for column 38, so stale rows are replaced, not kept alongside.
		insert(PANDECT_CONTENT_URI, "Columnid", 38, "Resid", 9999);
		insert(COLUMN_CONTENT_URI, "Columnid", 99, "Cname", "旧栏目");
		new ColumnSyncTask(recorder, app).run();
		Cursor c = query(COLUMN_CONTENT_URI, null);
		assertEquals(5, c.getCount());
		assertEquals("焦点推荐", text(c, "Cname"));
		Cursor p = query(PANDECT_CONTENT_URI, "Columnid=38");
		assertEquals(6, p.getCount());
		assertEquals("黄山云海", text(p, "Rename"));
		assertEquals("http://service.example/img/240x160/r3801.png", text(p, "Imgurl"));
		// An item with no image is stored with an empty Imgurl.
		assertEquals("", text(query(PANDECT_CONTENT_URI, "Resid=4104"), "Imgurl"));

		insert(PANDECT_CONTENT_URI, "Columnid", 37, "Resid", 9999);
		// PandectLoadTask refills only column 37, leaving 5 rows in place of the stale one.
		new PandectLoadTask(recorder, "37", app).run();
		assertEquals(5, query(PANDECT_CONTENT_URI, "Columnid=37").getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Both tasks report what 1, and the load task's obj is the list of the 5 loaded items.
		assertEquals(2, results.size());
		assertEquals(1, results.get(0).what);
		assertEquals(1, results.get(1).what);
		assertEquals(5, ((List<?>) results.get(1).obj).size());
		// a failed column fetch is reported
		System.setProperty("stub.data", "no-data");
		try {
			new ColumnSyncTask(recorder, app).run();
		} finally {
			System.clearProperty("stub.data");
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, results.size());
		assertEquals(0, results.get(2).what);
	}
}
