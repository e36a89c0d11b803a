package com.calbedor.focusworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworld.push.FocusWordPushService;
import com.calbedor.focusworld.service.FocusWorldDownloadService;
import com.calbedor.focusworldservice.FocusWorldProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.ColumnSyncTask;
import unnamed.GeoUtils;
import unnamed.PandectLoadTask;
import unnamed.WeatherUpdateTask;
import unnamed.WeatherXmlHandler;

/** Issue 3: the start-up (ECFSplash), the main screen (PandectActivity) and Splash, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private Application app;
	private Thread clock;
	private final List<Message> results = new ArrayList<Message>();
	private final Handler recorder = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
		// The virtual clock stands still while the main thread works, so the Gallery's bounded search for
		// its old selection (findSyncPosition, 100 ms on a device) would walk Integer.MAX_VALUE rows.
		final Thread main = Thread.currentThread();
		clock = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Thread.sleep(100);
						for (StackTraceElement e : main.getStackTrace())
							if (e.getMethodName().endsWith("findSyncPosition"))
								SystemClock.sleep(150);
					}
				} catch (InterruptedException e) {
				}
			}
		});
		clock.setDaemon(true);
		clock.start();
	}

	@After
	public void tearDown() {
		clock.interrupt();
		AppHost.stopServices();
	}

	/** Runs the looper (virtual time along with wall time) and, if asked, the services, until done. */
	private static void await(Callable<Boolean> done, boolean services) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (services)
				AppHost.runServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private Intent startUp() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		assertTrue(Robolectric.buildActivity(ECFSplash.class, launch).setup().get() != null);
		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
			}
		}, true);
		return next[0];
	}

	private Cursor query(Uri uri) {
		Cursor c = app.getContentResolver().query(uri, null, null, null, "_id");
		assertNotNull(c);
		return c;
	}

	private String pref(String file, String key) {
		return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void startUpStoresDefaultCityAndBackgroundThenOpensMainScreen() throws Exception {
		Intent next = startUp();
		assertEquals(PandectActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(AppConfig.downloadDir).isDirectory() && new File(AppConfig.pandectDir).isDirectory());
		assertEquals("101070101", pref("location", "citycode"));
		assertEquals("沈阳", pref("location", "cityname"));
		Cursor w = query(WeatherContentProvider.WEATHER_CONTENT_URI);
		assertEquals(1, w.getCount());
		w.moveToFirst();
		assertEquals(AppConfig.DEFAULT_CITY_CODE, w.getString(w.getColumnIndex("IdKey")));
		assertEquals("沈阳", new JSONObject(w.getString(w.getColumnIndex("cityName"))).getString("city"));
		assertEquals(5, new JSONArray(w.getString(w.getColumnIndex("content"))).length());
		w.close();
		String background = pref(AppConfig.BACKGROUND, AppConfig.BACKGROUNDPATH);
		assertEquals(AppConfig.downloadDir + "dowimg/bg1.png", background);
		assertTrue(new File(background).length() > 0);
	}

	@Test
	public void storedUserGoesToSplashWhichShowsBackgroundThenMainScreen() throws Exception {
		app.getSharedPreferences(AppConfig.PREFERENCES_NAME, 0).edit().putString(AppConfig.PREFERENCES_USERID, "u1").commit();
		ContentValues city = new ContentValues();
		city.put("IdKey", "101070201");
		city.put("cityName", "{\"city\":\"大连\",\"city_en\":\"dalian\"}");
		city.put("content", "[]");
		city.put("date", 0);
		app.getContentResolver().insert(WeatherContentProvider.WEATHER_CONTENT_URI, city);
		ContentValues job = new ContentValues();
		job.put("filesize", 2048);
		job.put("downloadsize", 2048);
		job.put("complete", 1);
		long jobId = Long.parseLong(app.getContentResolver().insert(FocusWorldProvider.DOWNLOAD_CONTENT_URI, job).getLastPathSegment());
		ContentValues done = new ContentValues();
		done.put("jobid", jobId);
		done.put("process", "40%");
		app.getContentResolver().insert(WeatherContentProvider.DOWNLOAD_CONTENT_URI, done);
		ContentValues stale = new ContentValues();
		stale.put("jobid", 0);
		stale.put("process", "10%");
		app.getContentResolver().insert(WeatherContentProvider.DOWNLOAD_CONTENT_URI, stale);

		Intent next = startUp();
		assertEquals(Splash.class.getName(), next.getComponent().getClassName());
		// ClearCacheService (cmd 2) refreshes the stored city; no default city is added
		await(new Callable<Boolean>() {
			public Boolean call() {
				Cursor w = query(WeatherContentProvider.WEATHER_CONTENT_URI);
				try {
					return w.moveToFirst() && w.getString(w.getColumnIndex("content")).length() > 2;
				} finally {
					w.close();
				}
			}
		}, true);
		Cursor w = query(WeatherContentProvider.WEATHER_CONTENT_URI);
		assertEquals(1, w.getCount());
		w.moveToFirst();
		assertEquals("101070201", w.getString(w.getColumnIndex("IdKey")));
		assertEquals(5, new JSONArray(w.getString(w.getColumnIndex("content"))).length());
		w.close();
		Cursor d = query(WeatherContentProvider.DOWNLOAD_CONTENT_URI);
		assertEquals(1, d.getCount());
		d.moveToFirst();
		assertEquals("100%", d.getString(d.getColumnIndex("process")));
		assertEquals(1, d.getInt(d.getColumnIndex("complete")));
		d.close();

		Splash splash = Robolectric.buildActivity(Splash.class, next).setup().get();
		BitmapDrawable shown = (BitmapDrawable) splash.findViewById(R.id.splash).getBackground();
		assertEquals(480, shown.getBitmap().getWidth());
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(PandectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutStorageStartUpEndsInDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(app.getCacheDir().getPath(), "no-card"));
		ECFSplash splash = Robolectric.buildActivity(ECFSplash.class).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.server_failure_title), shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void mainScreenShowsGalleryAndColumnRowsFromServer() throws Exception {
		final PandectActivity a = Robolectric.buildActivity(PandectActivity.class).setup().get();
		assertEquals(FocusWorldDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(FocusWordPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		await(new Callable<Boolean>() {
			public Boolean call() {
				View image = a.gallery.getSelectedView();
				ViewGroup row = (ViewGroup) a.findViewById(R.id.listview);
				return a.listAdapter.getCount() == 4 && a.galleryAdapter.rowCount() == 5 && image != null
						&& ((ImageView) image).getDrawable() != null && row.getChildCount() > 0
						&& ((ImageView) row.getChildAt(0).findViewById(R.id.ivImage)).getDrawable() != null;
			}
		}, false);
		int selected = a.gallery.getSelectedItemPosition();
		assertEquals(a.galleryAdapter.getNameAt(selected % 5), ((TextView) a.findViewById(0x7f080036)).getText().toString());
		View row = ((ViewGroup) a.findViewById(R.id.listview)).getChildAt(0);
		assertEquals("自然风光", ((TextView) row.findViewById(R.id.title)).getText().toString());
		ViewGroup videos = (ViewGroup) row.findViewById(R.id.menu_gallery);
		assertEquals(6, videos.getChildCount());
		assertEquals("长白山天池", ((TextView) videos.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		// the gallery moves on by itself
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(selected + 1, a.gallery.getSelectedItemPosition());
		assertEquals(a.galleryAdapter.getNameAt((selected + 1) % 5), ((TextView) a.findViewById(0x7f080036)).getText().toString());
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
		String xml = "<resp><city>沈阳</city><updatetime>08:30</updatetime><wendu>5</wendu><fengli>3 级</fengli>"
				+ "<forecast><weather><date>15日星期二</date><high>高温 8℃</high><low>低温 -2℃</low>"
				+ "<day><type>晴</type><fengxiang>北风</fengxiang><fengli>4-5级</fengli></day>"
				+ "<night><type>多云</type><fengxiang>南风</fengxiang><fengli>微风级</fengli></night></weather>"
				+ "<weather><date>16日星期三</date><high>高温 9℃</high><low>低温 0℃</low><day><type>阴</type></day></weather></forecast>"
				+ "<zhishus><zhishu><name>穿衣指数</name><value>冷</value><detail>多穿</detail></zhishu></zhishus></resp>";
		WeatherXmlHandler handler = new WeatherXmlHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true); // as ServerApi parses
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
		JSONObject r = handler.getResult();
		assertEquals("沈阳", r.getString("city"));
		assertEquals("08:30", r.getString("time"));
		assertEquals("3级", r.getString("fengli"));
		assertTrue(r.getLong("updatetime") > 0);
		JSONArray days = r.getJSONArray("weathers");
		assertEquals(2, days.length());
		JSONObject first = days.getJSONObject(0);
		assertEquals("高温8℃", first.getString("high"));
		assertEquals("晴", first.getString("daytype"));
		assertEquals("4-5级", first.getString("dayfl"));
		assertEquals("多云", first.getString("nighttype"));
		assertEquals("南风", first.getString("nightfx"));
		assertEquals("阴", days.getJSONObject(1).getString("daytype"));
		assertFalse(days.getJSONObject(1).has("nighttype"));
		assertEquals("多穿", r.getJSONArray("zhishus").getJSONObject(0).getString("detail"));
	}

	@Test
	public void distanceAndNearestCity() throws Exception {
		assertEquals(111.3195, GeoUtils.distanceBetween(0, 0, 0, 1), 1e-9);
		assertEquals(111.3195, GeoUtils.distanceBetween(0, 0, 1, 0), 1e-9);
		// a degree of longitude at 60° is half as long
		assertEquals(55.66, GeoUtils.distanceBetween(60, 0, 60, 1), 0.01);
		// a city amid the list, with nearer and farther rows before and after it
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.92);
		fix.setLongitude(121.62);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		new WeatherUpdateTask(app, null).run();
		assertEquals("101070201", pref("location", "citycode"));
		assertEquals("大连", pref("location", "cityname"));
		assertEquals("38.92", pref("location", "latitude"));
		assertEquals(GeoUtils.distanceBetween(38.92, 121.62, AppConfig.REFERENCE_LATITUDE, AppConfig.REFERENCE_LONGITUDE) + "",
				pref("player", "distance"));
	}

	@Test
	public void syncAndLoadTasksReplaceStoredRows() throws Exception {
		ContentValues old = new ContentValues();
		old.put("Columnid", 38);
		old.put("Resid", 9999);
		app.getContentResolver().insert(WeatherContentProvider.PANDECT_CONTENT_URI, old);
		old.put("Columnid", 37);
		app.getContentResolver().insert(WeatherContentProvider.PANDECT_CONTENT_URI, old);
		ContentValues column = new ContentValues();
		column.put("Columnid", 99);
		column.put("Cname", "旧栏目");
		app.getContentResolver().insert(WeatherContentProvider.COLUMN_CONTENT_URI, column);

		new ColumnSyncTask(recorder, app).run();
		Cursor c = query(WeatherContentProvider.COLUMN_CONTENT_URI);
		assertEquals(5, c.getCount());
		c.moveToFirst();
		assertEquals("焦点推荐", c.getString(c.getColumnIndex("Cname")));
		c.close();
		Cursor p = app.getContentResolver().query(WeatherContentProvider.PANDECT_CONTENT_URI, null, "Columnid=?", new String[] { "38" }, "_id");
		assertEquals(6, p.getCount());
		p.moveToFirst();
		assertEquals("黄山云海", p.getString(p.getColumnIndex("Rename")));
		assertEquals("http://service.example/img/240x160/r3801.png", p.getString(p.getColumnIndex("Imgurl")));
		p.close();
		p = app.getContentResolver().query(WeatherContentProvider.PANDECT_CONTENT_URI, null, "Resid=?", new String[] { "4104" }, null);
		assertTrue(p.moveToFirst());
		assertEquals("", p.getString(p.getColumnIndex("Imgurl")));
		p.close();

		app.getContentResolver().insert(WeatherContentProvider.PANDECT_CONTENT_URI, old);
		new PandectLoadTask(recorder, "37", app).run();
		p = app.getContentResolver().query(WeatherContentProvider.PANDECT_CONTENT_URI, null, "Columnid=?", new String[] { "37" }, "_id");
		assertEquals(5, p.getCount());
		p.close();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, results.size());
		assertEquals(1, results.get(0).what);
		assertNull(results.get(0).obj);
		assertEquals(1, results.get(1).what);
		assertEquals(5, ((List<?>) results.get(1).obj).size());
	}
}
