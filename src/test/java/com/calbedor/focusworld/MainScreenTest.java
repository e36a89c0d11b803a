/*
 * Covers the main screen, the navigation screen and the gallery and list adapters under
 * Robolectric. openMain builds PandectActivity, idles until the gallery has 5 rows and the column
 * list 4, and only then makes the window visible. next() takes the next started intent and checks
 * both its target class and that the package manager resolves it. The tests click menu icons,
 * column titles, gallery images, the back key and dialog buttons, then check the intents, toasts,
 * provider rows, notifications and stopped services that result.
 */
package com.calbedor.focusworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworldservice.FocusWorldProvider;
import com.calbedor.focusworld.service.FocusWorldDownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ImageGalleryAdapter;
import unnamed.MapListAdapter;

/** The main screens, their menus, column lists, gallery and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppHost.stopServices();
	}

	/**
	 * Opens the main screen and lets it load; the window is shown once the rows are stored (the
	 * Gallery's endless count makes its re-sync after a reload scan without end on a stopped clock).
	 */
	PandectActivity openMain() throws Exception {
		ActivityController<PandectActivity> c = Robolectric.buildActivity(PandectActivity.class).create().start().resume();
		final PandectActivity a = c.get();
		// Fails the test if the loaded counts do not reach 5 and 4 within 30 seconds.
		assertTrue(AppHost.idleUntil(() -> a.galleryAdapter.rowCount() == 5 && a.listAdapter.getCount() == 4, 30000));
		c.visible();
		// Idling after visible() runs the layout passes, so list children exist for getChildAt.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return a;
	}

	Intent next(Class<?> screen) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// A non-null resolve means the target screen is declared in the manifest; an undeclared
		// screen fails here.
		assertNotNull(app.getPackageManager().resolveActivity(i, 0));
		return i;
	}

	void assertPlayer(int cid, int index) {
		Intent i = next(VideoPlayerActivity.class);
		assertEquals(cid, i.getIntExtra("cid", -1));
		assertEquals(index, i.getIntExtra("index", -1));
		// Type 0 is what the main screen sends; the favourites and downloads screens send 1 and 2.
		assertEquals(0, i.getIntExtra("type", -1));
	}

	@Test
	public void menuIconsOpenWeatherCollectionsDownloadsAndSettings() throws Exception {
		PandectActivity a = openMain();
		// The job has 512 of 2048 bytes, and the download row is linked to it through the id in
		// the returned Uri's last segment.
		Uri job = a.getContentResolver().insert(FocusWorldProvider.JOB_CONTENT_URI, job(512, 2048));
		ContentValues row = new ContentValues();
		row.put("Rename", "v");
		row.put("process", "0%");
		row.put("jobid", Integer.parseInt(job.getLastPathSegment()));
		a.getContentResolver().insert(WeatherContentProvider.DOWNLOAD_CONTENT_URI, row);
		a.findViewById(R.id.add_focusword_widget).performClick();
		next(WeathersPanel1.class);
		a.findViewById(R.id.manage_focusword).performClick();
		next(CllectionActivity.class);
		a.findViewById(R.id.load_focusword).performClick();
		next(DownloadActivity.class);
		Cursor c = a.getContentResolver().query(WeatherContentProvider.DOWNLOAD_CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		// Opening the downloads screen recomputes process from the job: 512 / 2048 = 25%.
		assertEquals("25%", c.getString(c.getColumnIndex("process")));
		c.close();
		// a job whose size is not known yet counts as 0%
		a.getContentResolver().update(job, job(0, 0), null, null);
		a.findViewById(R.id.load_focusword).performClick();
		next(DownloadActivity.class);
		c = a.getContentResolver().query(WeatherContentProvider.DOWNLOAD_CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("0%", c.getString(c.getColumnIndex("process")));
		c.close();
		a.findViewById(R.id.more_setting_option).performClick();
		next(MySetActivity.class);
	}

	/**
	 * complete 0 marks the job as unfinished.
	 */
	static ContentValues job(long done, long size) {
		ContentValues v = new ContentValues();
		v.put("downloadsize", done);
		v.put("filesize", size);
		v.put("complete", 0);
		return v;
	}

	@Test
	public void columnTitleOpensItsGridAndAGridItemThePlayer() throws Exception {
		PandectActivity a = openMain();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.title);
		assertEquals("自然风光", title.getText().toString());
		title.performClick();
		Intent i = next(ListVideoActivity.class);
		// The first column title carries column id 38 to the grid screen.
		assertEquals(38, i.getIntExtra("cid", 0));
		final ListVideoActivity grid = Robolectric.buildActivity(ListVideoActivity.class, i).setup().get();
		// The grid fills in the background; six child views mean the column's videos are shown.
		assertTrue(AppHost.idleUntil(() -> grid.videoGrid.getChildCount() == 6, 10000));
		assertEquals("自然风光", ((TextView) grid.findViewById(R.id.homeFuncTitle)).getText().toString());
		final ImageView image = (ImageView) grid.videoGrid.getChildAt(0).findViewById(R.id.recommendGridItemImage);
		assertTrue(AppHost.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable, 10000));
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The loaded bitmap is scaled to the columnImageWidth by columnImageHeight dimensions.
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.columnImageWidth), bitmap.getWidth());
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.columnImageHeight), bitmap.getHeight());
		assertEquals("长白山天池", ((TextView) grid.videoGrid.getChildAt(0).findViewById(R.id.recommendGridItemView)).getText().toString());
		// The third grid item opens the player with its own column id and position.
		grid.videoGrid.performItemClick(grid.videoGrid.getChildAt(2), 2, 2);
		assertPlayer(38, 2);
		// the current column's own row is left unbound
		MatrixCursor own = new MatrixCursor(new String[] { "_id", "Columnid", "Cname" });
		own.addRow(new Object[] { 1, PandectActivity.columnId, "焦点推荐" });
		// The adapter is built here from a one-row cursor, separate from the loaded list, so only
		// the current column's row is checked.
		View v = new CategoryAdapter(a, a, own).getView(0, null, list);
		assertEquals("", ((TextView) v.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void galleryImageAndRowItemOpenThePlayer() throws Exception {
		PandectActivity a = openMain();
		// With 5 gallery rows, position 7 wraps to row 7 % 5 = 2, so the player gets cid 37 and
		// index 2.
		a.gallery.performItemClick(null, 7, 0);
		assertPlayer(37, 2);
		ViewGroup row = (ViewGroup) ((ListView) a.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.menu_gallery);
		// The fourth image in the second column row opens column 39 at index 3.
		row.getChildAt(3).performClick();
		assertPlayer(39, 3);
	}

	@Test
	public void withoutNetworkOnlyTheToastShows() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the clicks below show the toast instead of starting the
		// player.
		shadowOf(cm).setActiveNetworkInfo(null);
		PandectActivity a = openMain();
		a.gallery.performItemClick(null, 0, 0);
		assertEquals("无可用网络，请检查网络设置！", ShadowToast.getTextOfLatestToast());
		// Resetting keeps the first toast from satisfying the second assertion.
		ShadowToast.reset();
		((ViewGroup) ((ListView) a.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.menu_gallery)).getChildAt(0).performClick();
		assertEquals("无可用网络，请检查网络设置！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void galleryAdapterWrapsAround() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MatrixCursor rows = new MatrixCursor(new String[] { "_id", "Rename", "Imgurl" });
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(rows, host);
		// An empty cursor gives a count of 0.
		assertEquals(0, adapter.getCount());
		MatrixCursor one = new MatrixCursor(new String[] { "_id", "Rename", "Imgurl" });
		one.addRow(new Object[] { 11, "a", "" });
		adapter.swapCursor(one);
		// swapCursor closes the cursor it replaces.
		assertTrue(rows.isClosed());
		// One row counts as 1, not as the wrapping endless count.
		assertEquals(1, adapter.getCount());
		MatrixCursor three = new MatrixCursor(new String[] { "_id", "Rename", "Imgurl" });
		for (int i = 0; i < 3; i++)
			three.addRow(new Object[] { 20 + i, "r" + i, "" });
		adapter.swapCursor(three);
		// With three rows the count becomes Integer.MAX_VALUE, while rowCount keeps the real 3.
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		assertEquals(3, adapter.rowCount());
		// Position 7 maps to row 7 % 3 = 1, whose id is 21 and whose Rename is r1.
		assertEquals(21, adapter.getItemId(7));
		assertEquals("r1", ((Cursor) adapter.getItem(7)).getString(1));
	}

	@Test
	public void recycledViewsShowOnlyTheirNewRow() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://service.example/img/480x160/r3701.png";
		MatrixCursor rows = new MatrixCursor(new String[] { "_id", "Rename", "Imgurl" });
		rows.addRow(new Object[] { 1, "a", url });
		rows.addRow(new Object[] { 2, "b", "" });
		ImageGalleryAdapter gallery = new ImageGalleryAdapter(rows, host);
		final ImageView image = (ImageView) gallery.getView(0, null, null);
		// The first row has an image URL, so its view gets a drawable once loading ends.
		assertTrue(AppHost.idleUntil(() -> image.getDrawable() != null, 10000));
		assertSame(image, gallery.getView(1, image, null));
		// Reusing the view for a row with an empty URL clears the old image.
		assertNull(image.getDrawable());
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String u : new String[] { url, "" }) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("Imgurl", u);
			item.put("Rename", "v");
			items.add(item);
		}
		MapListAdapter list = new MapListAdapter(items, host);
		View row = list.getView(0, null, null);
		final ImageView icon = (ImageView) row.findViewById(R.id.ivImage);
		assertTrue(AppHost.idleUntil(() -> icon.getDrawable() != null, 10000));
		list.getView(1, row, null);
		// The list adapter clears the icon too, and no view is still tagged with the old URL.
		assertNull(icon.getDrawable());
		assertNull(row.findViewWithTag(url));
	}

	@Test
	public void backOnTheMainScreenAsksToQuitAndExitStopsAll() throws Exception {
		PandectActivity a = openMain();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted so the test can show that exit cancels it.
		nm.notify(10003, new Notification());
		// Back on the main screen returns false and does not finish; it shows the quit dialog
		// instead.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出软件吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Confirming cancels the notification, stops the download service and finishes the screen.
		assertNull(shadowOf(nm).getNotification(10003));
		assertEquals(FocusWorldDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void mainActivityNavUpdateCheckAndBack() throws Exception {
		Intent open = new Intent(app, MainActivity.class);
		assertNotNull(app.getPackageManager().resolveActivity(open, 0));
		final MainActivity m = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		// The update check answers in the background, so the test waits for its dialog.
		assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		assertEquals("升级提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		m.findViewById(R.id.mainNavHome).performClick();
		next(WeathersPanel.class);
		m.findViewById(R.id.mainNavShow).performClick();
		next(DownloadActivity.class);
		m.findViewById(R.id.mainNavVod).performClick();
		next(CllectionActivity.class);
		m.findViewById(R.id.mainNavMore).performClick();
		next(MySetActivity.class);
		// Back on this screen also asks before quitting; confirming finishes it.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出软件吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing());
	}
}
