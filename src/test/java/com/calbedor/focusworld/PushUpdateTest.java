/*
 * Tests the push service and the update checker over HTTP. It uses the stub server's answers and,
 * for cases they do not cover, an HttpServer of its own bound to push.example's address on a free
 * port. waitFor idles the main looper and polls every 20 ms for up to 20 seconds. pushRows reads
 * push.db directly. device() sets the device id and returns its hash, which is the form the server
 * sees. Push tests create and destroy the service themselves. Update tests run UpdateChecker
 * against a chosen host, press the offer's button and then check the part file, the package and
 * the installer intent.
 */
package com.calbedor.focusworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.calbedor.component.push.PushConfig;
import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworld.push.FocusWordPushService;
import com.calbedor.tools.StringHasher;
import com.calbedor.tools.android.UpdateChecker;
import com.sun.net.httpserver.*;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	/** Gives this device its own id, so the stand-in's push queue starts afresh for it. */
	private String device(String id) {
		// Sets the device id on the telephony shadow; the hash returned is what the keeplive
		// report carries in its sign field.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
		return StringHasher.hash(id);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// The main looper is idled before each check, so results that worker threads post to it
		// are in place; the test fails after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The push table's rows: title and extra. */
	private List<String[]> pushRows() {
		List<String[]> rows = new ArrayList<String[]>();
		// Opened read-only by path; ordering by _id gives the rows in the order they were stored.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("push.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select title, extra from push order by _id", null);
		while (c.moveToNext())
			rows.add(new String[] { c.getString(0), c.getString(1) });
		c.close();
		db.close();
		return rows;
	}

	/** A server of the test's own on push.example's address, for answers the stand-in never gives. */
	private static HttpServer serve(HttpHandler handler) throws Exception {
		// Port 0 takes a free port, read back later through getAddress; the backlog is 10.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("push.example"), 0), 10);
		http.createContext("/", handler);
		http.start();
		return http;
	}

	private static void reply(HttpExchange ex, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		// Length -1 tells HttpServer there is no body, since 0 would mean a chunked body, so an
		// empty answer ends the exchange cleanly.
		ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			ex.getResponseBody().write(b);
		ex.close();
	}

	@Test
	public void pushStoresMessageAndNotifiesPlayerAtItsVideo() throws Exception {
		device("push-device-1");
		ServiceController<FocusWordPushService> service = Robolectric.buildService(FocusWordPushService.class).create();
		try {
			// The service is destroyed in the finally block, so its loop stops even when the wait
			// times out.
			waitFor(() -> notifications().size() >= 2);
		} finally {
			service.destroy();
		}
		List<String[]> rows = pushRows();
		assertEquals(2, rows.size());
		assertEquals("新片上线", rows.get(0)[0]);
		// The first message's extra names resource 3802.
		assertTrue(rows.get(0)[1].contains("\"resid\":3802"));
		View shown = notifications().get(0).contentView.apply(app, null);
		assertEquals("新片上线", ((TextView) shown.findViewById(R.id.push_title)).getText().toString());
		// the column's videos were saved; the notification opens the player at 3802's position
		Cursor videos = app.getContentResolver().query(WeatherContentProvider.PANDECT_CONTENT_URI, null, "Columnid=?",
				new String[] { "38" }, "_id desc");
		// Finds the position of resource 3802 in column 38, listed newest _id first; the
		// notification must pass that position as index.
		int index = -1;
		while (videos.moveToNext())
			if (videos.getInt(videos.getColumnIndex("Resid")) == 3802)
				index = videos.getPosition();
		assertTrue(index >= 0);
		videos.moveToPosition(index);
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(38, open.getIntExtra("cid", 0));
		assertEquals(index, open.getIntExtra("index", -1));
		// The notification also passes the video's image URL, and the opened player shows its
		// Rename as the title.
		assertEquals(videos.getString(videos.getColumnIndex("Imgurl")), open.getStringExtra("Imgurl"));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
		assertEquals(videos.getString(videos.getColumnIndex("Rename")), player.titleText.getText().toString());
		videos.close();
		// the second message's notification opens its own column
		assertEquals(40, shadowOf(notifications().get(1).contentIntent).getSavedIntent().getIntExtra("cid", 0));
	}

	/** A message without extra is kept, shows nothing, and the loop goes on; empty answers store nothing; stop ends it. */
	@Test
	public void pushWithoutExtraEmptyAnswersAndStop() throws Exception {
		device("push-device-2");
		final AtomicInteger hits = new AtomicInteger();
		// The first request gets a message without extra, and every later request gets an empty
		// body.
		HttpServer http = serve(ex -> reply(ex, "application/json", hits.getAndIncrement() == 0 ? "{\"title\":\"公告\",\"content\":\"无附加\"}" : ""));
		Robolectric.buildService(FocusWordPushService.class); // its class sets the push settings
		// The URL is saved after the class has set it and restored in the finally block, so other
		// tests keep it.
		String url = PushConfig.serverUrl;
		PushConfig.serverUrl = "http://push.example:" + http.getAddress().getPort() + "/v1/push.aspx";
		ServiceController<FocusWordPushService> service = Robolectric.buildService(FocusWordPushService.class).create();
		try {
			// More than five hits show that polling continued past the message without extra.
			waitFor(() -> hits.get() > 5);
			service.destroy();
			// The first pause lets a request already in flight finish; the count must then stay
			// the same across the second pause.
			Thread.sleep(500);
			int after = hits.get();
			Thread.sleep(500);
			assertEquals(after, hits.get());
		} finally {
			PushConfig.serverUrl = url;
			http.stop(0);
		}
		List<String[]> rows = pushRows();
		assertEquals(1, rows.size());
		assertEquals("公告", rows.get(0)[0]);
		// The message without extra is stored but posts no notification.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void updateOffersNewerPackageAndDownloadsIt() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("新版本"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final File apk = new File(AppConfig.downloadPath + "focusworld-2.apk");
		final Intent[] install = new Intent[1];
		// Started activities are taken until one is ACTION_VIEW, skipping any others; the array
		// lets the lambda keep it.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(apk.getPath(), install[0].getData().getPath());
		assertTrue(apk.length() > 100000);
		// The package is written to path + ".tmp", and no part file is left once the installer is
		// offered.
		assertFalse(new File(apk.getPath() + ".tmp").exists());
	}

	/** Dismissing the download dialog mid-way stops it: no part file, no package, no installer. */
	@Test
	public void dismissingTheDownloadCancelsIt() throws Exception {
		final CountDownLatch dismissed = new CountDownLatch(1);
		HttpServer http = serve(ex -> {
			// Any path other than a .apk answers the update XML, pointing at slow.apk on this same
			// server.
			if (!ex.getRequestURI().getPath().endsWith(".apk")) {
				reply(ex, "text/xml", "<update><description>新版本</description><downloadurl>http://push.example:"
						+ ex.getLocalAddress().getPort() + "/pkg/slow.apk</downloadurl></update>");
				return;
			}
			// Declares 100000 bytes but sends only 8192, then waits for the dismissal for up to 10
			// seconds, so the download is held part-way.
			ex.sendResponseHeaders(200, 100000);
			ex.getResponseBody().write(new byte[8192]);
			ex.getResponseBody().flush();
			try {
				dismissed.await(10, TimeUnit.SECONDS);
				ex.getResponseBody().write(new byte[100000 - 8192]);
			} catch (Exception e) {
			}
			ex.close();
		});
		File apk = new File(AppConfig.downloadPath + "slow.apk"), part = new File(apk.getPath() + ".tmp");
		try {
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			new UpdateChecker(screen, "push.example:" + http.getAddress().getPort(), "/update.aspx", AppConfig.downloadPath).run();
			shadowOf(Looper.getMainLooper()).idle();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The part file shows that the download has begun before the dialog is dismissed.
			waitFor(part::exists);
			ShadowDialog.getLatestDialog().dismiss();
			shadowOf(Looper.getMainLooper()).idle();
			dismissed.countDown();
			// The pause gives the download thread time to act on the dismissal before the files
			// are checked.
			Thread.sleep(500);
		} finally {
			// Counting down again in finally keeps the handler from waiting its full 10 seconds if
			// the test fails early.
			dismissed.countDown();
			http.stop(0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(part.exists());
		assertFalse(apk.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** An https package is offered too; one whose md5 is not the offer's is dropped, not installed. */
	@Test
	public void updateOffersHttpsAndChecksThePackageMd5() throws Exception {
		final String[] link = { "https://downloads.example/pkg/a.apk" };
		HttpServer http = serve(ex -> reply(ex, "text/xml", ex.getRequestURI().getPath().endsWith(".apk") ? "not the package"
				: "<update><description>新版本</description><md5>0123456789abcdef0123456789abcdef</md5><downloadurl>"
						+ link[0] + "</downloadurl></update>"));
		File apk = new File(AppConfig.downloadPath + "other.apk");
		try {
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			String host = "push.example:" + http.getAddress().getPort();
			new UpdateChecker(screen, host, "/update.aspx", AppConfig.downloadPath).run();
			shadowOf(Looper.getMainLooper()).idle();
			// The https link is offered, and the dialog appears.
			assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
			// The link is then moved to this server over http, which answers the package path with
			// text whose md5 cannot be the offered one.
			link[0] = "http://" + host + "/pkg/other.apk";
			new UpdateChecker(screen, host, "/update.aspx", AppConfig.downloadPath).run();
			shadowOf(Looper.getMainLooper()).idle();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The wait ends when the download dialog closes, after which neither the package nor
			// its part may exist.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			http.stop(0);
		}
		assertFalse(apk.exists() || new File(apk.getPath() + ".tmp").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The fields come from their own elements, trimmed, whatever else the answer holds. */
	@Test
	public void updateXmlHandlerFields() throws Exception {
		Class<?> type = Class.forName("com.calbedor.tools.android.UpdateXmlHandler");
		// The handler's constructor takes an UpdateChecker; null is passed here, and the getters
		// are read through reflection with access forced.
		Constructor<?> make = type.getDeclaredConstructor(UpdateChecker.class);
		make.setAccessible(true);
		DefaultHandler handler = (DefaultHandler) make.newInstance((UpdateChecker) null);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// The input puts whitespace around the values, wraps markup in CDATA and adds a size
		// element. The expected result is trimmed text, the CDATA kept as literal text, and size
		// ignored.
		factory.newSAXParser().parse(new InputSource(new StringReader("<update>\n <md5> 0123456789abcdef </md5>\n"
				+ " <description><![CDATA[<b>新</b>版本]]></description><size>12</size>\n <downloadurl>\n"
				+ "   http://downloads.example/pkg/a.apk\n </downloadurl>\n</update>")), handler);
		String[] got = new String[3];
		String[] names = { "getMd5", "getDescription", "getDownloadUrl" };
		for (int i = 0; i < 3; i++) {
			Method get = type.getMethod(names[i]);
			get.setAccessible(true);
			got[i] = (String) get.invoke(handler);
		}
		assertArrayEquals(new String[] { "0123456789abcdef", "<b>新</b>版本", "http://downloads.example/pkg/a.apk" }, got);
	}

	/** No newer version, and a newer one whose package is not on http, both offer nothing. */
	@Test
	public void updateWithoutNewerHttpPackageOffersNothing() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The offer links to ftp, so no dialog is shown.
		HttpServer http = serve(ex -> reply(ex, "text/xml", "<update><description>新版本</description>"
				+ "<downloadurl>ftp://downloads.example/pkg/focusworld-2.apk</downloadurl></update>"));
		try {
			new UpdateChecker(screen, "push.example:" + http.getAddress().getPort(), "/update.aspx", AppConfig.downloadPath).run();
		} finally {
			http.stop(0);
		}
		// With versionCode 2 set, the default server's answer offers nothing newer; the single
		// null assertion covers both checks.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		new UpdateChecker(screen, "music.server.example", "/update.aspx", AppConfig.downloadPath).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void everyScreenReportsTheDeviceOnResume() throws Exception {
		String mid = device("report-device");
		// Records are cleared, so only requests made by this screen are searched.
		StubServer.clearRecords();
		Robolectric.buildActivity(SetGuideActivity.class).setup();
		final String[] line = new String[1];
		waitFor(() -> {
			for (String l : StubServer.records())
				if (l.startsWith("music.server.example /keeplive.aspx "))
					line[0] = l;
			return line[0] != null;
		});
		Map<String, String> form = new HashMap<String, String>();
		// The third space-separated field is the form. Each key is split at its first '=', so the
		// '=' padding of a Base64 value stays in the value, and each value is decoded with flags
		// 0.
		for (String pair : line[0].split(" ")[2].split("&"))
			form.put(pair.substring(0, pair.indexOf('=')), new String(Base64.decode(pair.substring(pair.indexOf('=') + 1), 0), "UTF-8"));
		// sign joins the hashed device id, the version name and the package name with '&'.
		assertEquals(mid + "&1.0&com.calbedor.focusworld", form.get("sign"));
		assertEquals("0&4&-1", form.get("js"));
	}
}
