/*
 * Exercises the settings screen and its sub-screens (setup toggles, feedback form, guide) under
 * Robolectric against a stub server that records every request it receives as a text line. Each
 * test starts from AppHost.prepare with the stub records cleared, then drives activities and lets
 * AppHost run services. tearDown stops those services. The waiting helpers poll through
 * AppHost.idleUntil with a 15-second cap. Download jobs are read back through the
 * FocusWorldProvider content URI, posted forms through StubServer.records, and drawables through
 * Robolectric shadows by the resource id they were built from.
 */
package com.calbedor.focusworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.focusworldservice.FocusWorldProvider;
import com.calbedor.tools.StringHasher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The sandbox application, taken fresh in every setUp and used for content queries,
	 * preferences, broadcasts and started activities.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		// Without this, a record left by an earlier test for the same path would satisfy record()
		// at once with that test's form.
		StubServer.clearRecords();
		app = RuntimeEnvironment.getApplication();
		// the app's folder on the card, as start-up leaves it
		new File(AppConfig.downloadPath).getParentFile().mkdirs();
		// AppConfig's paths live as long as the sandbox: no package left by another test
		new File(AppConfig.downloadPath + "天气日历.apk").delete();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	/**
	 * Fails the test when the condition is still false after AppHost.idleUntil has run for 15000
	 * ms.
	 */
	private static void idle(Callable<Boolean> done) throws Exception {
		assertTrue(AppHost.idleUntil(done, 15000));
	}

	/** The form the stand-in recorded for a path, waiting for it. */
	private static String record(final String path) throws Exception {
		// A one-element array, so the anonymous Callable can hand its result back to the enclosing
		// method.
		final String[] form = new String[1];
		idle(new Callable<Boolean>() {
			public Boolean call() {
				// Every poll rescans all records, and a later match overwrites an earlier one, so
				// the latest post to the path wins. The offset skips "service.example " (16
				// chars), the path and one space: for "/v1/log.aspx" (12 chars) the form starts at
				// index 29.
				for (String l : StubServer.records())
					if (l.startsWith("service.example " + path + " "))
						form[0] = l.substring(path.length() + 17);
				return form[0] != null;
			}
		});
		return form[0];
	}

	/**
	 * The adapter is attached only after the product list has loaded, so this waits until
	 * getAdapter is non-null rather than reading it right after setup.
	 */
	private ListAdapter loadedList(MySetActivity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.layout_more_list);
		idle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list.getAdapter();
	}

	/**
	 * Counts download rows whose filename matches exactly, closing the cursor before returning.
	 */
	private int jobs(String name) {
		Cursor c = app.getContentResolver().query(FocusWorldProvider.DOWNLOAD_CONTENT_URI, null, "filename = ?",
				new String[] { name }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static int resId(ImageView view) {
		// Compares images by the resource id the shadow recorded, not by bitmap content.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Checks the 11 loaded rows, that a row click queues a download and broadcasts its job, that
	 * the package reaches disk, that it is not queued twice, and that each menu entry opens its
	 * screen and back finishes.
	 */
	@Test
	public void settingsListsAppsQueuesDownloadsAndOpensEntries() throws Exception {
		MySetActivity activity = Robolectric.buildActivity(MySetActivity.class).setup().get();
		ListAdapter adapter = loadedList(activity);
		assertEquals(11, adapter.getCount());
		View row = adapter.getView(0, null, null);
		assertEquals("天气日历", ((TextView) row.findViewById(R.id.chanel_item_name)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.chanel_img);
		assertEquals("http://service.example/img/96x96/app01.png", picture.getTag());
		assertNotNull(picture.getDrawable());

		// The service must be running before the click, or the broadcast the click sends has no
		// receiver.
		AppHost.runServices(); // the download service the screen started
		row.findViewById(R.id.live_item_collection).performClick();
		Cursor c = app.getContentResolver().query(FocusWorldProvider.DOWNLOAD_CONTENT_URI, null, "filename = ?",
				new String[] { "天气日历" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("http://downloads.example/pkg/app01.apk", c.getString(c.getColumnIndex("downloadurl")));
		int job = c.getInt(c.getColumnIndex("_id"));
		c.close();
		// The command for the new job is the last broadcast sent; actionid 1 and jobid equal to
		// the new row's _id tie it to that row.
		Intent command = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(1, command.getIntExtra("actionid", 0));
		assertEquals(job, command.getIntExtra("jobid", 0));
		final File apk = new File(AppConfig.downloadPath + "天气日历.apk");
		// The file appears only once the download service has written it under
		// AppConfig.downloadPath, which setUp cleared.
		idle(new Callable<Boolean>() {
			public Boolean call() {
				return apk.exists();
			}
		});
		// a package already downloaded is not queued again
		assertFalse(activity.enqueueDownload("天气日历", "http://downloads.example/pkg/app01.apk"));
		assertEquals(1, jobs("天气日历"));

		// Parallel arrays: clicking entries[i] must start screens[i] with titles[i] in the title_c
		// extra.
		int[] entries = { R.id.layout_more_setup, R.id.layout_more_feedback, R.id.layout_more_viewGuide };
		Class<?>[] screens = { SetupActivity.class, SetFeedback.class, SetGuideActivity.class };
		String[] titles = { "Settings + 设置", "用户反馈", "操作指南" };
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i]).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(titles[i], next.getStringExtra("title_c"));
		}
		activity.findViewById(R.id.homeFuncBack).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Copies the stub data to a temp directory and replaces products.tsv with a comment-only file.
	 * An empty product list still yields 10 placeholder rows, with blank names and no click
	 * listener.
	 */
	@Test
	public void emptyProductListShowsTenBlankRows() throws Exception {
		Path data = Files.createTempDirectory("stubdata");
		for (String f : new String[] { "columns.tsv", "resources.tsv", "push.tsv", "cities.tsv", "settings.properties" })
			Files.copy(Paths.get("stubs/data", f), data.resolve(f));
		Files.write(data.resolve("products.tsv"), "# none\n".getBytes("UTF-8"));
		// Points the stub server at the temp copy. Clearing it in finally keeps later tests on the
		// default data even if an assertion fails.
		System.setProperty("stub.data", data.toString());
		try {
			ListAdapter adapter = loadedList(Robolectric.buildActivity(MySetActivity.class).setup().get());
			assertEquals(10, adapter.getCount());
			View row = adapter.getView(0, null, null);
			assertEquals("", ((TextView) row.findViewById(R.id.chanel_item_name)).getText().toString());
			assertFalse(row.findViewById(R.id.live_item_collection).hasOnClickListeners());
		} finally {
			System.clearProperty("stub.data");
		}
	}

	@Test
	public void setupTogglesFlipShowAndKeepTheirState() throws Exception {
		Intent intent = new Intent(app, SetupActivity.class).putExtra("title_c", "Settings + 设置");
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
		assertEquals("Settings + 设置", ((TextView) setup.findViewById(R.id.title_c)).getText().toString());
		// A fresh screen shows the list toggle with checkbox_on_background; once clicked, toggles
		// switch to the on/off drawables.
		assertEquals(R.drawable.checkbox_on_background, resId(setup.listToggle));
		setup.listToggle.performClick();
		setup.picToggle.performClick();
		assertEquals(R.drawable.off, resId(setup.picToggle));
		setup.listToggle.performClick();
		assertEquals(R.drawable.on, resId(setup.listToggle));
		// The toggles persist to the "set" preferences file: type "1", list false and pic true
		// after the clicks above.
		SharedPreferences set = app.getSharedPreferences("set", 0);
		assertEquals("1", set.getString("type", ""));
		assertFalse(set.getBoolean("list", true));
		assertTrue(set.getBoolean("pic", false));
		// a new screen shows what was kept
		SetupActivity again = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
		assertEquals(R.drawable.checkbox_on_background, resId(again.listToggle));
		assertEquals(R.drawable.checkbox_off_background, resId(again.picToggle));
		// left_layout0 serves as the back control and finishes the screen.
		again.findViewById(R.id.left_layout0).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void feedbackSendsFormThanksAndReopens() throws Exception {
		// A fixed device id makes the posted form predictable: imei carries it and mid carries its
		// StringHasher hash.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Intent intent = new Intent(app, SetFeedback.class).putExtra("title_c", "用户反馈");
		SetFeedback form = Robolectric.buildActivity(SetFeedback.class, intent).setup().get();
		assertEquals("用户反馈", ((TextView) form.findViewById(R.id.title_c)).getText().toString());
		Spinner types = (Spinner) form.findViewById(R.id.spinner_result);
		// Four feedback types are offered, the last being "其他".
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("其他", types.getAdapter().getItem(3));
		form.titleInput.setText("标题");
		form.contentInput.setText("内容");
		form.findViewById(R.id.button_result).performClick();
		assertEquals("谢谢您给予的宝贵意见！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// In the recorded form, the title input goes to content and the body input to contact.
		assertEquals("mid=" + StringHasher.hash("860000000000001") + "&imei=860000000000001&packagename=com.calbedor.focusworld"
				+ "&versionname=1.0&content=标题&contact=内容", record("/v1/addfee.aspx"));
		// Sending starts a new SetFeedback; built from that intent it shows "在线反馈" instead of the
		// passed title.
		SetFeedback reopened = Robolectric.buildActivity(SetFeedback.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("在线反馈", ((TextView) reopened.findViewById(R.id.title_c)).getText().toString());
	}

	@Test
	public void guideShowsTitleAndBackCloses() {
		Intent intent = new Intent(app, SetGuideActivity.class).putExtra("title_c", "操作指南");
		SetGuideActivity guide = Robolectric.buildActivity(SetGuideActivity.class, intent).setup().get();
		assertEquals("操作指南", ((TextView) guide.findViewById(R.id.title_c)).getText().toString());
		guide.findViewById(R.id.left_layout0).performClick();
		assertTrue(guide.isFinishing());
	}

	/**
	 * Adds type and actionid only when non-null, so a test can send a log command with either
	 * extra missing.
	 */
	private void report(int cmd, String name, Integer type, Integer actionid) {
		Intent intent = new Intent(app, ClearCacheService.class).putExtra("cmd", cmd).putExtra("name", name);
		if (type != null)
			intent.putExtra("type", type);
		if (actionid != null)
			intent.putExtra("actionid", actionid);
		app.startService(intent);
	}

	@Test
	public void usageReportsPostTheirFields() throws Exception {
		// cmd 4 with type 3 and action 0 posts to both log.aspx and addtime.aspx; cmd 5 posts
		// start time and duration to addplaytime.aspx with appid 2.
		report(4, "片名", 3, 0);
		app.startService(new Intent(app, ClearCacheService.class).putExtra("cmd", 5).putExtra("name", "片名")
				.putExtra("startime", "2026-12-15 10:00:00").putExtra("duration", 42000));
		assertEquals("name=片名&type=3&actionid=0", record("/v1/log.aspx"));
		// an action of 0 goes to the add-time report as -1
		assertTrue(record("/v1/addtime.aspx").matches("name=片名&times=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d&type=3&appid=2&actionid=-1"));
		assertEquals("name=片名&startime=2026-12-15 10:00:00&duration=42000&appid=2", record("/v1/addplaytime.aspx"));
	}

	@Test
	public void logReportWithoutTypeOrActionIsNotSent() throws Exception {
		// A log command missing type or missing actionid, and cmd 5 with neither, must post
		// nothing to log.aspx or addtime.aspx.
		report(4, "无类型", null, 1);
		report(4, "无动作", 2, null);
		report(5, "标记", null, null);
		record("/v1/addplaytime.aspx"); // handled after the two before it
		// Each record is passed as the failure message, so a stray post shows the offending line.
		for (String line : StubServer.records())
			assertFalse(line, line.contains("/v1/log.aspx") || line.contains("/v1/addtime.aspx"));
	}
}
