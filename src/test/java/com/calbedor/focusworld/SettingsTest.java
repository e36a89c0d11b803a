package com.calbedor.focusworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.focusworld.service.FocusWorldDownloadService;
import com.calbedor.focusworldservice.FocusWorldProvider;

import java.io.File;
import java.util.List;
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

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		StubServer.clearRecords();
		app = RuntimeEnvironment.getApplication();
		// the app's folder on the card, as start-up leaves it
		new File(AppConfig.downloadPath).getParentFile().mkdirs();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	private static void idle(Callable<Boolean> done) throws Exception {
		assertTrue(AppHost.idleUntil(done, 15000));
	}

	private static String record(final String path) throws Exception {
		final String[] line = new String[1];
		idle(new Callable<Boolean>() {
			public Boolean call() {
				for (String l : StubServer.records())
					if (l.startsWith("service.example " + path + " "))
						line[0] = l;
				return line[0] != null;
			}
		});
		return line[0];
	}

	@Test
	public void settingsListsAppsQueuesDownloadAndOpensEntries() throws Exception {
		final MySetActivity activity = Robolectric.buildActivity(MySetActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.layout_more_list);
		idle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(11, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("天气日历", ((TextView) row.findViewById(R.id.chanel_item_name)).getText().toString());
		assertEquals("http://service.example/img/96x96/app01.png", row.findViewById(R.id.chanel_img).getTag());
		assertNotNull(((ImageView) row.findViewById(R.id.chanel_img)).getDrawable());
		// the download service was started and takes the job
		AppHost.runServices();
		new File(AppConfig.downloadPath + "天气日历.apk").delete();
		row.findViewById(R.id.live_item_collection).performClick();
		Cursor c = app.getContentResolver().query(FocusWorldProvider.DOWNLOAD_CONTENT_URI, null, "filename = ?",
				new String[] { "天气日历" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("http://downloads.example/pkg/app01.apk", c.getString(c.getColumnIndex("downloadurl")));
		final int job = c.getInt(c.getColumnIndex("_id"));
		c.close();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent command = sent.get(sent.size() - 1);
		assertEquals(1, command.getIntExtra("actionid", 0));
		assertEquals(job, command.getIntExtra("jobid", 0));
		idle(new Callable<Boolean>() {
			public Boolean call() {
				return new File(AppConfig.downloadPath + "天气日历.apk").exists();
			}
		});
		// the entries open their screens with their titles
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
}
