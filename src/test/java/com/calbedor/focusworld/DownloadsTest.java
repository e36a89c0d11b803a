/*
 * Drives the favourites and downloads screens and the download service end to end under
 * Robolectric. Each test starts from emptied download, favourite and job tables. It writes rows
 * through the content providers, works the screens or sends command broadcasts to the service, and
 * then waits on files, rows, toasts or notifications. The helpers build ContentValues from
 * key/value pairs, insert job rows and count rows. They also idle the main looper after broadcasts
 * and dialog clicks, so the resulting changes are in place before the assertions run. Tests that
 * download call startService first, and tearDown stops the services afterwards.
 */
package com.calbedor.focusworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworld.service.FocusWorldDownloadService;
import com.calbedor.focusworldservice.FocusWorldProvider;
import com.calbedor.tools.android.MetaDataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LayoutIds;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * Tests fetch this URL directly and compare the result with the saved file, so a finished
	 * download must match the served bytes exactly.
	 */
	static final String VIDEO = "http://downloads.example/video/r3702.mp4";
	Application app;

	@Before
	public void setUp() throws Exception {
		// Called first, before the folder and the tables below are touched.
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
		new File(AppConfig.savePath).getParentFile().mkdirs(); // the app's folder, as start-up makes it
		// Clearing all three tables keeps the counts, grid positions and job ids in each test
		// independent of rows left by earlier tests.
		app.getContentResolver().delete(WeatherContentProvider.DOWNLOAD_CONTENT_URI, null, null);
		app.getContentResolver().delete(WeatherContentProvider.COLLECT_CONTENT_URI, null, null);
		app.getContentResolver().delete(FocusWorldProvider.CONTENT_URI, null, null);
	}

	@After
	public void tearDown() {
		// Stopping the services keeps a download thread from one test from writing into the next
		// test's tables or files.
		AppHost.stopServices();
	}

	/**
	 * kv alternates column name and value; answers the Uri of the new row.
	 */
	Uri insert(Uri uri, Object... kv) {
		return app.getContentResolver().insert(uri, values(kv));
	}

	/**
	 * where is a raw SQL selection, and null counts every row; the cursor is closed before
	 * returning.
	 */
	int count(Uri uri, String where) {
		Cursor c = app.getContentResolver().query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** A job row as the player writes it; answers its id. */
	int job(String url, File save, File temp, Object... more) {
		// putAll runs after values(more), so the fixed columns win over any same-named key in
		// more. Extra columns such as downloadsize and filesize come only from more: job(VIDEO,
		// save, temp, "downloadsize", 50000) stores downloadsize "50000" and complete "0".
		ContentValues v = values(more);
		v.putAll(values("filename", "f", "downloadurl", url, "savefullpath", save, "tempsavefullpath", temp, "complete", 0));
		// parseId reads the trailing id of the returned Uri; it is cast to int because the command
		// extras carry an int jobid.
		return (int) ContentUris.parseId(app.getContentResolver().insert(FocusWorldProvider.CONTENT_URI, v));
	}

	/**
	 * Every value is stored as a String through String.valueOf, so a File becomes its path and a
	 * number its digits. An odd-length kv throws ArrayIndexOutOfBoundsException on its last key.
	 */
	static ContentValues values(Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			v.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return v;
	}

	/** The download service, as PandectActivity starts it. */
	void startService() throws Exception {
		// The intent names the service class directly; AppHost.runServices follows, so tests send
		// commands only after it has returned.
		app.startService(new Intent(app, FocusWorldDownloadService.class));
		AppHost.runServices();
	}

	/**
	 * The action string is read from the service's "downloadservice_receivemsg" meta-data, so the
	 * test follows whatever the manifest declares. In these tests actionid 1 starts a job and 2
	 * cancels it.
	 */
	void command(int action, int job) {
		app.sendBroadcast(new Intent(MetaDataUtils.getServiceMetaData(app, "downloadservice_receivemsg",
				FocusWorldDownloadService.class)).putExtra("actionid", action).putExtra("jobid", job));
		// Idling delivers the broadcast to main-looper receivers before command returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the whole body from the URL; used as the expected content of a downloaded file.
	 */
	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Gives up after 20 seconds and fails the test if the condition never holds.
	 */
	void waitFor(Callable<Boolean> done) throws Exception {
		assertTrue(AppHost.idleUntil(done, 20000));
	}

	/**
	 * The long-click listener is called directly, with a null view and an id equal to the
	 * position. The positive button of the newest dialog is then pressed, and the idle lets the
	 * delete and its toast happen before the caller asserts.
	 */
	static void longPressAndConfirm(AdapterView<?> grid, int position) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TextView cell(AdapterView<?> grid, int position, int id) {
		// A fresh item view is built from the adapter instead of reading a child, so this works
		// whether or not the grid has been laid out.
		return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(id);
	}

	@Test
	public void favouritesListPlayDeleteAndRefresh() throws Exception {
		CllectionActivity a = Robolectric.buildActivity(CllectionActivity.class).setup().get();
		// With no favourites yet, the empty layout is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_empty).getVisibility());
		insert(WeatherContentProvider.COLLECT_CONTENT_URI, "Rename", "春日花海航拍", "Musavepath", "u1");
		insert(WeatherContentProvider.COLLECT_CONTENT_URI, "Rename", "雪山日出", "Musavepath", VIDEO);
		// The inserts notify the provider's observers, and idling lets the grid reload before the
		// counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, a.collectionGrid.getCount());
		// The row inserted last sits at position 0, so the favourites are listed newest first.
		assertEquals("雪山日出", cell(a.collectionGrid, 0, R.id.download_item_name).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.layout_empty).getVisibility());

		// Clicking position 0 opens the player with type 1 and index 0; the downloads screen below
		// uses type 2.
		a.collectionGrid.performItemClick(null, 0, 0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("type", 0));
		assertEquals(0, play.getIntExtra("index", -1));

		// Deleting position 0 removes the newer row, so the older one moves up to position 0.
		longPressAndConfirm(a.collectionGrid, 0);
		assertEquals("删除收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.collectionGrid.getCount());
		assertEquals("春日花海航拍", cell(a.collectionGrid, 0, R.id.download_item_name).getText().toString());

		// A change of the downloads reaches the screen's download adapter
		insert(WeatherContentProvider.DOWNLOAD_CONTENT_URI, "Rename", "雪山日出", "complete", 0, "process", "0");
		// The download insert notifies observers; after idling, the favourites screen's own
		// downloadAdapter holds the row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.downloadAdapter.getCount());
	}

	@Test
	public void downloadsListPlayAndCancel() throws Exception {
		// Rows with complete 2 and complete 1; the complete 1 row is listed first and shows its
		// "40%", while the complete 2 row hides its progress view.
		insert(WeatherContentProvider.DOWNLOAD_CONTENT_URI, "Rename", "春日花海航拍", "complete", 2, "process", "100%", "jobid", 7);
		insert(WeatherContentProvider.DOWNLOAD_CONTENT_URI, "Rename", "雪山日出", "complete", 1, "process", "40%", "jobid", 8);
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertEquals(2, a.downloadGrid.getCount());
		assertEquals("雪山日出", cell(a.downloadGrid, 0, R.id.download_item_name).getText().toString());
		assertEquals("40%", cell(a.downloadGrid, 0, R.id.download_item_process).getText().toString());
		assertEquals(View.GONE, cell(a.downloadGrid, 1, R.id.download_item_process).getVisibility());

		// Clicking the unfinished row at position 0 starts nothing; only the finished row at
		// position 1 opens the player, with type 2 and index 1.
		a.downloadGrid.performItemClick(null, 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		a.downloadGrid.performItemClick(null, 1, 1);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getIntExtra("type", 0));
		assertEquals(1, play.getIntExtra("index", -1));

		longPressAndConfirm(a.downloadGrid, 0);
		// The cancel is the last broadcast sent; it carries actionid 2 and the row's own jobid 8.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent cancel = sent.get(sent.size() - 1);
		assertEquals(2, cancel.getIntExtra("actionid", 0));
		assertEquals(8, cancel.getIntExtra("jobid", 0));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.downloadGrid.getCount());

		// the service's report on a job whose size is not known yet shows 0%
		int id = job(VIDEO, new File(AppConfig.savePath + "new.mp4"), new File(AppConfig.savePath + "new.tmp"));
		insert(WeatherContentProvider.DOWNLOAD_CONTENT_URI, "Rename", "新", "complete", 0, "process", "", "jobid", id);
		app.sendBroadcast(new Intent(MetaDataUtils.getServiceMetaData(app, "downloadservice_sendmsg",
				FocusWorldDownloadService.class)).putExtra("jobid", id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(WeatherContentProvider.DOWNLOAD_CONTENT_URI, "process = '0%'"));
	}

	@Test
	public void videoFromPlayerAndPackageFromSettingsDownload() throws Exception {
		// The service is started first, and the downloads screen is open before the download
		// starts, so its grid follows the progress.
		startService();
		final DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// The player screen opened with cid 37 finds this row through Columnid 37.
		insert(WeatherContentProvider.PANDECT_CONTENT_URI, "Columnid", 37, "Resid", 3702, "Rename", "雪山日出", "Musavepath", VIDEO);
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(app, VideoPlayerActivity.class).putExtra("cid", 37)).setup().get();
		player.downloadButton.performClick();
		assertEquals("开始下载！", ShadowToast.getTextOfLatestToast());
		final File video = new File(AppConfig.savePath + "雪山日出.mp4");
		// A finished row hides its progress view, so the wait ends only when the file exists and
		// the grid shows the row as complete.
		waitFor(() -> video.exists() && cell(downloads.downloadGrid, 0, R.id.download_item_process).getVisibility() == View.GONE);
		assertArrayEquals(fetch(VIDEO), Files.readAllBytes(video.toPath()));
		// The download writes to a .tmp file named after Rename; after it finishes, only the .mp4
		// is left.
		assertFalse(new File(AppConfig.savePath + "雪山日出.tmp").exists());

		final MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
		// The settings list fills in the background, so the test waits for its first item before
		// clicking it.
		waitFor(() -> set.itemList.size() > 0);
		ListView list = (ListView) set.findViewById(R.id.layout_more_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.live_item_collection).performClick();
		final File apk = new File(AppConfig.downloadPath + set.itemList.get(0).get("Name") + ".apk");
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both jobs, the video and the package, must reach complete 2, and both must have posted a
		// notification with the title layout.
		waitFor(() -> count(FocusWorldProvider.CONTENT_URI, "complete = 2") == 2 && shadowOf(nm).getAllNotifications().stream()
				.filter(n -> n.contentView != null && n.contentView.getLayoutId() == LayoutIds.titleLayoutId).count() == 2);
		assertArrayEquals(fetch((String) set.itemList.get(0).get("Androidurl")), Files.readAllBytes(apk.toPath()));

		Cursor jobs = app.getContentResolver().query(FocusWorldProvider.CONTENT_URI, null, null, null, null);
		assertEquals(2, jobs.getCount());
		while (jobs.moveToNext()) {
			// Each notification is posted under the job row's first column, and its title shows
			// that row's filename.
			RemoteViews note = shadowOf(nm).getNotification(jobs.getInt(0)).contentView;
			assertEquals(LayoutIds.titleLayoutId, note.getLayoutId());
			assertEquals(jobs.getString(jobs.getColumnIndex("filename")),
					((TextView) note.apply(app, null).findViewById(ResourceIds.titleId)).getText().toString());
		}
		jobs.close();

		downloads.downloadGrid.performItemClick(null, 0, 0);
		VideoPlayerActivity replay = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		// Replaying the finished download from the grid gives the player the local file path, not
		// the URL.
		assertEquals(video.getAbsolutePath(), shadowOf(replay.videoView).getVideoPath());
	}

	@Test
	public void resumesFromPartialFileAndQueuesOnce() throws Exception {
		startService();
		byte[] all = fetch(VIDEO);
		// The first 50000 bytes are written as zeros before the job starts.
		int part = 50000;
		File temp = new File(AppConfig.savePath + "resume.tmp"), save = new File(AppConfig.savePath + "resume.mp4");
		temp.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(temp);
		out.write(new byte[part]); // a part already there: zeros, so a fresh download would differ
		out.close();
		// downloadsize equals the part already on disk, so the service can continue from byte
		// 50000.
		int id = job(VIDEO, save, temp, "downloadsize", part, "filesize", all.length);
		command(1, id);
		// The second identical command arrives while the job is queued or running, and the service
		// answers it with the toast instead of starting a second task.
		command(1, id);
		assertEquals("已经加入了下载队列", ShadowToast.getTextOfLatestToast());
		waitFor(() -> save.exists() && !temp.exists());
		byte[] expected = all.clone();
		// A resumed file keeps the zeros of the part and takes the rest from the server. If the
		// video were 300000 bytes, the result would be 50000 zeros followed by bytes 50000 to
		// 299999 of the source.
		Arrays.fill(expected, 0, part, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(save.toPath()));
		// the finished job asked for again, its file gone, downloads again once its task has ended
		save.delete();
		// While the old task is still ending, each command draws the toast again; the first
		// command that shows no toast has been accepted.
		waitFor(() -> {
			ShadowToast.reset();
			command(1, id);
			return ShadowToast.shownToastCount() == 0;
		});
		waitFor(() -> save.exists() && !temp.exists());
		// This run starts from byte 0, so the file equals the source exactly.
		assertArrayEquals(all, Files.readAllBytes(save.toPath()));
	}

	@Test
	public void failedDownloadRemovesItsFilesAndRow() throws Exception {
		startService();
		// The save file is created beforehand, so the asserts show that the failure deletes an
		// existing file as well as the part.
		File temp = new File(AppConfig.downloadPath + "missing.tmp"), save = new File(AppConfig.downloadPath + "missing.apk");
		save.getParentFile().mkdirs();
		save.createNewFile();
		final int id = job("http://downloads.example/pkg/missing.apk", save, temp);
		command(1, id);
		// Counting by the row's own Uri gives 0 once the service has removed the failed job.
		waitFor(() -> count(ContentUris.withAppendedId(FocusWorldProvider.CONTENT_URI, id), null) == 0);
		assertFalse(temp.exists());
		assertFalse(save.exists());
	}

	@Test
	public void resumeThatCannotConnectKeepsItsPartAndRow() throws Exception {
		startService();
		File temp = new File(AppConfig.savePath + "offline.tmp"), save = new File(AppConfig.savePath + "offline.mp4");
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), new byte[50000]);
		// the server is out of reach for now: nothing listens on port 1
		int id = job("http://downloads.example:1/video/r3702.mp4", save, temp, "downloadsize", 50000, "filesize", 100000);
		final String sent = MetaDataUtils.getServiceMetaData(app, "downloadservice_sendmsg", FocusWorldDownloadService.class);
		command(1, id);
		// Any broadcast on the service's sendmsg action shows that it has reported on the attempt;
		// the part file and the row are checked only after that.
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> sent.equals(i.getAction())));
		assertEquals(50000, temp.length());
		assertEquals(1, count(ContentUris.withAppendedId(FocusWorldProvider.CONTENT_URI, id), "downloadsize = 50000 AND complete = 0"));
	}

	@Test
	public void cancelWhileRunningLeavesNoFileOrRow() throws Exception {
		startService();
		final File temp = new File(AppConfig.savePath + "cancel.tmp"), save = new File(AppConfig.savePath + "cancel.mp4");
		temp.getParentFile().mkdirs();
		final int id = job(VIDEO, save, temp);
		// running signals that the first change under the job table has been seen; cancelled
		// releases the observer once the cancel command has been sent, or after 10 seconds.
		final CountDownLatch running = new CountDownLatch(1), cancelled = new CountDownLatch(1);
		// holds the download at its first progress write until the cancel is in
		ContentObserver hold = new ContentObserver(null) {
			@Override
			public void onChange(boolean self) {
				running.countDown();
				try {
					cancelled.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		};
		// Registered with descendants true, so changes to single job Uris reach the observer too.
		app.getContentResolver().registerContentObserver(FocusWorldProvider.CONTENT_URI, true, hold);
		command(1, id);
		waitFor(() -> running.getCount() == 0);
		// The part file already exists here, so the cancel below hits a download in progress.
		assertTrue(temp.exists());
		command(2, id);
		// The hold is released only after the cancel, so the download goes on with the cancel
		// already received.
		cancelled.countDown();
		waitFor(() -> count(ContentUris.withAppendedId(FocusWorldProvider.CONTENT_URI, id), null) == 0);
		// Unregistered before the asserts, so the observer cannot block later writes.
		app.getContentResolver().unregisterContentObserver(hold);
		assertFalse(temp.exists());
		assertFalse(save.exists());
	}
}
