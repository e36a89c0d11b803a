/*
 * Plays the video player activity for column 38 under Robolectric and checks what it shows, stores
 * and reports. setUp first runs AppHost.prepare, saves the column's list through PandectLoadTask
 * and removes the first entry's rows and file. open builds the activity from cid, index and type
 * extras. The helpers act for the outside world: prepared plays the media player, idle advances
 * the main looper, click and tap press the controls or the screen. Server calls are checked
 * through StubServer's records, polled by awaitRecord, and tests that start services end with
 * AppHost.stopServices.
 */
package com.calbedor.focusworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworldservice.FocusWorldProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;
import unnamed.PandectLoadTask;

/** The video player on column 38 as the server stand-in serves it (newest first). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	/**
	 * FIRST and SECOND are the titles of entries 0 and 1, and URL is what entry 0 streams; entry 1
	 * streams r3805, one below r3806.
	 */
	static final String FIRST = "长白山天池", SECOND = "呼伦贝尔草原", URL = "http://downloads.example/video/r3806.mp4";
	Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		StubServer.clearRecords();
		app = RuntimeEnvironment.getApplication();
		// A null result fails every test at setup, since the activity reads its list from what
		// this saves.
		assertNotNull(PandectLoadTask.savePandect(app, 38));
		// the stores and the card outlive a test here: start without the first video's rows and file
		for (Uri uri : new Uri[] { WeatherContentProvider.COLLECT_CONTENT_URI, WeatherContentProvider.HISTORY_CONTENT_URI,
				WeatherContentProvider.DOWNLOAD_CONTENT_URI })
			app.getContentResolver().delete(uri, "Rename = ?", new String[] { FIRST });
		// FocusWorldProvider keys its rows by filename, while the app's own stores use Rename, so
		// it needs its own delete.
		app.getContentResolver().delete(FocusWorldProvider.CONTENT_URI, "filename = ?", new String[] { FIRST });
		// The download test creates this file; if it were left behind, a later download click
		// would find the file already present.
		new File(AppConfig.savePath + FIRST + ".mp4").delete();
	}

	/**
	 * type picks the list to play from: the tests use 0 for the column, 1 for favourites and 2 for
	 * downloads. index is the position in that list.
	 */
	VideoPlayerActivity open(int type, int index) {
		Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("cid", 38).putExtra("index", index)
				.putExtra("type", type);
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	/** The media player's part: 60 s of 640x360 are ready; then a second passes. */
	static void prepared(VideoPlayerActivity a) {
		// The duration is set before the prepared callback runs, so anything that callback reads
		// from the view sees 60000 ms.
		shadowOf(a.videoView).setDuration(60000);
		MediaPlayer mp = new MediaPlayer();
		// This calls the listener the activity registered on the video view, as the player would
		// once the media is ready.
		shadowOf(a.videoView).getOnPreparedListener().onPrepared(mp);
		// The measure checks in the gesture test compute their expected sizes from this 640x360.
		a.videoView.onVideoSizeChanged(mp, 640, 360);
		// One second of looper time lets posted work run, such as showing the popups and the first
		// position update.
		idle(1000);
	}

	/**
	 * Runs every main-looper message due within ms, so delayed work such as tap timeouts and
	 * progress ticks fires at a known point.
	 */
	static void idle(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static void click(VideoPlayerActivity a, int id) {
		// The buttons live in the controls popup's content view, not in the activity layout, so
		// they are looked up there.
		a.controlsPopup.getContentView().findViewById(id).performClick();
	}

	/** Taps (down and up), then waits ms. */
	static void tap(VideoPlayerActivity a, int ms) {
		// Down and up share one timestamp, so the press has zero length and counts as a tap. The
		// wait that follows decides the next step: 100 ms lets the next tap pair into a double
		// tap, while 400 ms lets the single-tap timeout pass.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		idle(ms);
	}

	static String awaitRecord(final String text) throws Exception {
		// A one-element array lets the callable hand its last snapshot back to the method.
		final List<String>[] records = new List[1];
		assertTrue(text, AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return (records[0] = StubServer.records()).toString().contains(text);
			}
		}, 10000));
		// Returns the whole joined record list, not only the matching entry, so a caller's extra
		// contains check may also match another record.
		return records[0].toString();
	}

	int count(Uri uri) {
		// The identity check works because callers pass the provider constants themselves;
		// FocusWorldProvider's table uses filename and the others use Rename.
		Cursor c = app.getContentResolver().query(uri, null, (uri == FocusWorldProvider.CONTENT_URI ? "filename" : "Rename")
				+ " = ?", new String[] { FIRST }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static int icon(android.widget.ImageView view) {
		// Gives the resource id the drawable was inflated from, so it can be compared with
		// R.drawable constants.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsColumnVideoWithItsControlsAndReportsOnBack() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		ShadowVideoView video = shadowOf(a.videoView);
		assertEquals(URL, video.getVideoURIString());
		assertEquals(FIRST, a.titleText.getText().toString());
		// Opening the player posts notification 10003.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10003));
		assertEquals(R.drawable.v3_btn_video_collect, icon(a.collectButton));
		assertEquals(R.drawable.v3_btn_video_history, icon(a.historyButton));
		prepared(a);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(a.controlsPopup.isShowing() && a.infoPopup.isShowing());
		// the seek bar seeks, and the position ticks in the duration text
		shadowOf(a.progressBar).getOnSeekBarChangeListener().onProgressChanged(a.progressBar, 30000, true);
		// Seeking to 30000 of 60000 ms moves the position straight away.
		assertEquals(30000, a.videoView.getCurrentPosition());
		idle(1000);
		// The text is position/duration as hh:mm:ss; 30000 ms shows as 00:00:30 and 60000 ms as
		// 00:01:00.
		assertEquals("00:00:30/00:01:00", a.durationText.getText().toString());
		SeekBar volume = (SeekBar) a.controlsPopup.getContentView().findViewById(R.id.volumeSeekBar);
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
		// Volume bar progress is used as the music stream volume as it stands, with no scaling.
		assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		// The play button toggles: the first click pauses and the second starts again.
		click(a, R.id.play);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		click(a, R.id.play);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		click(a, R.id.zoom);
		// The zoom button starts a chooser. The intent wrapped in EXTRA_INTENT carries the title
		// as subject and the stream URL as text.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(FIRST, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(URL, share.getStringExtra(Intent.EXTRA_TEXT));
		// Back finishes the activity and then sends two reports: a log with type=3, and a
		// play-time report whose duration is the 30000 ms position at exit.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		awaitRecord("/v1/log.aspx name=" + FIRST + "&type=3&actionid=1");
		assertTrue(awaitRecord("/v1/addplaytime.aspx name=" + FIRST).contains("duration=30000"));
		AppHost.stopServices();
	}

	@Test
	public void gesturesToggleControlsSwitchScreenModeAndPause() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		prepared(a);
		int w = a.getWindowManager().getDefaultDisplay().getWidth(), h = a.getWindowManager().getDefaultDisplay().getHeight();
		// Fits 16:9 into the width and the height less 25 px. On a 320x470 screen, for example,
		// fitW = min(320, 445*640/360 = 791) = 320 and fitH = min(445, 320*360/640 = 180) = 180.
		// The divisions are integer divisions.
		int fitW = Math.min(w, (h - 25) * 640 / 360), fitH = Math.min(h - 25, w * 360 / 640);
		// size known: mode 1 keeps 640x360 inside the screen less 25 px
		a.videoView.measure(0, 0);
		assertEquals(fitW + "x" + fitH, a.videoView.getMeasuredWidth() + "x" + a.videoView.getMeasuredHeight());
		// A single tap hides the controls (the popup's width becomes 0); the next tap shows them
		// again at full screen width.
		tap(a, 400);
		assertEquals(0, a.controlsPopup.getWidth());
		tap(a, 400);
		assertEquals(w, a.controlsPopup.getWidth());
		// double tap: full screen, then mode 1 again
		for (int mode = 0; mode < 2; mode++) {
			tap(a, 100);
			tap(a, 400);
			a.videoView.measure(0, 0);
			assertEquals(mode == 0, (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			assertEquals(mode == 0 ? w + "x" + h : fitW + "x" + fitH,
					a.videoView.getMeasuredWidth() + "x" + a.videoView.getMeasuredHeight());
		}
		// long press pauses, another resumes
		for (int state : new int[] { ShadowVideoView.PAUSE, ShadowVideoView.START }) {
			// Both events keep downTime t, but the up comes a second later, so the press counts as
			// a long press.
			long t = SystemClock.uptimeMillis();
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			idle(1000);
			a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
			assertEquals(state, shadowOf(a.videoView).getCurrentVideoState());
		}
	}

	@Test
	public void downloadQueuesOnceThenLocalCopyPlays() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		// From the column list, download shows a toast, adds one row each to FocusWorldProvider
		// and the download store, and broadcasts DOWNLOAD_COMMAND.
		click(a, R.id.btn_download);
		assertEquals("开始下载！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(FocusWorldProvider.CONTENT_URI));
		assertEquals(1, count(WeatherContentProvider.DOWNLOAD_CONTENT_URI));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked, because other broadcasts may come before it.
		assertEquals("com.calbedor.focusworld.action.DOWNLOAD_COMMAND", sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getIntExtra("jobid", -1) > 0);
		awaitRecord("/v1/log.aspx name=" + FIRST + "&type=2&actionid=1");
		// the file is there: the downloads list plays it, and download queues nothing more
		File file = new File(AppConfig.savePath + FIRST + ".mp4");
		// An empty file at savePath plus the title and .mp4 is enough for the player to treat the
		// video as downloaded.
		file.getParentFile().mkdirs();
		file.createNewFile();
		// The downloads list plays the local path instead of the URL and shows the downloaded
		// icon.
		a = open(2, 0);
		assertEquals(file.getAbsolutePath(), shadowOf(a.videoView).getVideoPath());
		assertEquals(R.drawable.v3_btn_video_downloaded, icon(a.downloadButton));
		click(a, R.id.btn_download);
		assertEquals("文件已存在！", ShadowToast.getTextOfLatestToast());
		// The count stays 1: once the file exists, download adds no second job.
		assertEquals(1, count(FocusWorldProvider.CONTENT_URI));
		AppHost.stopServices();
	}

	@Test
	public void favouriteAndLikeToggleBothWaysAndFavouritesPlay() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		// Collect and like each show a toast and store a row, in the collect and history stores;
		// together they log type=1 actionid=1.
		click(a, R.id.btn_collect);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_like);
		assertEquals("记录喜欢成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(WeatherContentProvider.COLLECT_CONTENT_URI));
		assertEquals(1, count(WeatherContentProvider.HISTORY_CONTENT_URI));
		awaitRecord("/v1/log.aspx name=" + FIRST + "&type=1&actionid=1");
		// the favourites list plays the saved row, shows both states, and downloads it
		VideoPlayerActivity fav = open(1, 0);
		assertEquals(URL, shadowOf(fav.videoView).getVideoURIString());
		assertEquals(R.drawable.v3_btn_video_collect_black, icon(fav.collectButton));
		assertEquals(R.drawable.v3_btn_video_history_black, icon(fav.historyButton));
		click(fav, R.id.btn_download);
		assertEquals(1, count(WeatherContentProvider.DOWNLOAD_CONTENT_URI));
		// These clicks go to the first activity, a, which is still open. Toggling again removes
		// both rows and logs type=0 actionid=0.
		click(a, R.id.btn_collect);
		assertEquals("收藏已取消!", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_like);
		assertEquals("取消喜欢！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(WeatherContentProvider.COLLECT_CONTENT_URI));
		assertEquals(0, count(WeatherContentProvider.HISTORY_CONTENT_URI));
		awaitRecord("/v1/log.aspx name=" + FIRST + "&type=0&actionid=0");
		AppHost.stopServices();
	}

	@Test
	public void nextAndPreviousStopAtTheEndsAndMissingIndexCloses() {
		VideoPlayerActivity a = open(0, 0);
		// next moves from entry 0 to entry 1.
		click(a, R.id.next);
		assertEquals(SECOND, a.titleText.getText().toString());
		assertEquals("http://downloads.example/video/r3805.mp4", shadowOf(a.videoView).getVideoURIString());
		// The first rewind returns to entry 0; the other two meet the start of the list and show
		// the toast, and the title stays FIRST.
		for (int i = 0; i < 3; i++)
			click(a, R.id.rewind);
		assertEquals("已经是第一条！", ShadowToast.getTextOfLatestToast());
		assertEquals(FIRST, a.titleText.getText().toString());
		click(a, R.id.next);
		assertEquals(SECOND, a.titleText.getText().toString());
		// Index 5 is the last entry, since index 6 closes the player. Both next clicks hit the end
		// and the title stays on entry 5.
		a = open(0, 5);
		click(a, R.id.next);
		click(a, R.id.next);
		assertEquals("已经是最后一条！", ShadowToast.getTextOfLatestToast());
		assertEquals("黄山云海", a.titleText.getText().toString());
		// An index past the end shows a toast and finishes the activity at once.
		a = open(0, 6);
		assertEquals("播放的视频不存在!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void stallShowsBufferingAndBackButtonAndCompletionReport() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		prepared(a);
		// Held at 5000 ms for two seconds of looper time, the position brings up the overlay;
		// moving it to 6000 hides the overlay within a second.
		a.videoView.seekTo(5000);
		idle(2000);
		assertTrue(a.overlayPopup.isShowing());
		a.videoView.seekTo(6000);
		idle(1000);
		assertFalse(a.overlayPopup.isShowing());
		// The info popup's back button finishes the activity and reports the 6000 ms position at
		// exit as the duration.
		a.infoPopup.getContentView().findViewById(R.id.video_back).performClick();
		assertTrue(a.isFinishing());
		assertTrue(awaitRecord("/v1/addplaytime.aspx name=" + FIRST + "&startime=").contains("duration=6000"));
		a = open(0, 1);
		prepared(a);
		// Completion on entry 1 finishes the player and reports its play time under SECOND.
		shadowOf(a.videoView).getOnCompletionListener().onCompletion(null);
		assertTrue(a.isFinishing());
		awaitRecord("/v1/addplaytime.aspx name=" + SECOND);
		AppHost.stopServices();
	}
}
