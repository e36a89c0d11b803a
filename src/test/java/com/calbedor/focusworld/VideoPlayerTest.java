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
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.host.AppHost;
import com.calbedor.focusworldservice.FocusWorldProvider;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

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

/** The video player on column 38's videos as the server stand-in serves them (newest first). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	static final String FIRST = "长白山天池", SECOND = "呼伦贝尔草原", FIRST_URL = "http://downloads.example/video/r3806.mp4";
	Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		StubServer.clearRecords();
		new File(AppConfig.savePath + FIRST + ".mp4").delete();
		app = RuntimeEnvironment.getApplication();
		assertNotNull(PandectLoadTask.savePandect(app, 38));
		// the stores outlive a test here: start each one without the first video's rows
		for (Uri uri : new Uri[] { WeatherContentProvider.COLLECT_CONTENT_URI, WeatherContentProvider.HISTORY_CONTENT_URI,
				WeatherContentProvider.DOWNLOAD_CONTENT_URI })
			app.getContentResolver().delete(uri, "Rename = ?", new String[] { FIRST });
		app.getContentResolver().delete(FocusWorldProvider.CONTENT_URI, "filename = ?", new String[] { FIRST });
	}

	VideoPlayerActivity open(int type, int index) {
		Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("cid", 38).putExtra("index", index)
				.putExtra("type", type);
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	/** The player's part: the media is prepared (60 s, 640x360), then the popups come up. */
	static void prepared(VideoPlayerActivity a) {
		ShadowVideoView video = shadowOf(a.videoView);
		video.setDuration(60000);
		MediaPlayer mp = new MediaPlayer();
		video.getOnPreparedListener().onPrepared(mp);
		a.videoView.onVideoSizeChanged(mp, 640, 360);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	static void click(VideoPlayerActivity a, int id) {
		a.controlsPopup.getContentView().findViewById(id).performClick();
	}

	static void touch(VideoPlayerActivity a, long down, int action) {
		a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 100, 0));
	}

	static void awaitRecord(final String text) throws Exception {
		assertTrue(text, AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.records().toString().contains(text);
			}
		}, 10000));
	}

	int count(Uri uri, String name) {
		Cursor c = app.getContentResolver().query(uri, null, uri == FocusWorldProvider.CONTENT_URI ? "filename = ?" : "Rename = ?",
				new String[] { name }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void playsColumnVideoWithItsControlsAndReportsOnBack() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		ShadowVideoView video = shadowOf(a.videoView);
		assertEquals(FIRST_URL, video.getVideoURIString());
		assertEquals(FIRST, a.titleText.getText().toString());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(10003));
		assertEquals(R.drawable.v3_btn_video_collect, shadowOf(a.collectButton.getDrawable()).getCreatedFromResId());
		prepared(a);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(a.controlsPopup.isShowing() && a.infoPopup.isShowing());
		// the seek bar seeks, and the position ticks in the duration text
		SeekBar progress = a.progressBar;
		shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 30000, true);
		assertEquals(30000, a.videoView.getCurrentPosition());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("00:00:30/00:01:00", a.durationText.getText().toString());
		// the volume bar sets the music volume
		SeekBar volume = (SeekBar) a.controlsPopup.getContentView().findViewById(R.id.volumeSeekBar);
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
		assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		click(a, R.id.play);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		click(a, R.id.play);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// share: a chooser with the title and Musavepath
		click(a, R.id.zoom);
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(FIRST, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(FIRST_URL, share.getStringExtra(Intent.EXTRA_TEXT));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		awaitRecord("/v1/log.aspx name=" + FIRST + "&type=3&actionid=1");
		awaitRecord("/v1/addplaytime.aspx name=" + FIRST);
		assertTrue(StubServer.records().toString().contains("duration=30000"));
		AppHost.stopServices();
	}

	@Test
	public void gesturesToggleControlsSwitchScreenModeAndPause() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		prepared(a);
		int w = a.getWindowManager().getDefaultDisplay().getWidth(), h = a.getWindowManager().getDefaultDisplay().getHeight();
		// size known: mode 1 keeps 640x360 inside the screen less 25 px
		a.videoView.measure(0, 0);
		assertEquals(Math.min(w, (h - 25) * 640 / 360), a.videoView.getMeasuredWidth());
		assertEquals(Math.min(h - 25, w * 360 / 640), a.videoView.getMeasuredHeight());
		// single tap hides the controls, another shows them
		long t = SystemClock.uptimeMillis();
		touch(a, t, MotionEvent.ACTION_DOWN);
		touch(a, t, MotionEvent.ACTION_UP);
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(0, a.controlsPopup.getWidth());
		t = SystemClock.uptimeMillis();
		touch(a, t, MotionEvent.ACTION_DOWN);
		touch(a, t, MotionEvent.ACTION_UP);
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(w, a.controlsPopup.getWidth());
		// double tap: full screen, then back to mode 1
		for (int mode = 0; mode < 2; mode++) {
			t = SystemClock.uptimeMillis();
			touch(a, t, MotionEvent.ACTION_DOWN);
			touch(a, t, MotionEvent.ACTION_UP);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			t = SystemClock.uptimeMillis();
			touch(a, t, MotionEvent.ACTION_DOWN);
			touch(a, t, MotionEvent.ACTION_UP);
			ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
			a.videoView.measure(0, 0);
			boolean full = (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
			assertEquals(mode == 0, full);
			assertEquals(mode == 0 ? h : Math.min(h - 25, w * 360 / 640), a.videoView.getMeasuredHeight());
		}
		// long press pauses, another resumes
		for (int state : new int[] { ShadowVideoView.PAUSE, ShadowVideoView.START }) {
			t = SystemClock.uptimeMillis();
			touch(a, t, MotionEvent.ACTION_DOWN);
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			touch(a, t, MotionEvent.ACTION_UP);
			assertEquals(state, shadowOf(a.videoView).getCurrentVideoState());
		}
	}

	@Test
	public void downloadQueuesOnceThenLocalCopyPlays() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		click(a, R.id.btn_download);
		assertEquals("开始下载！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(FocusWorldProvider.CONTENT_URI, FIRST));
		assertEquals(1, count(WeatherContentProvider.DOWNLOAD_CONTENT_URI, FIRST));
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.calbedor.focusworld.action.DOWNLOAD_COMMAND", sent.getAction());
		assertTrue(sent.getIntExtra("jobid", -1) > 0);
		awaitRecord("/v1/log.aspx name=" + FIRST + "&type=2&actionid=1");
		// the file is there: the next open plays it, and download queues nothing more
		File file = new File(AppConfig.savePath + FIRST + ".mp4");
		file.getParentFile().mkdirs();
		file.createNewFile();
		a = open(0, 0);
		assertEquals(file.getAbsolutePath(), shadowOf(a.videoView).getVideoPath());
		assertEquals(R.drawable.v3_btn_video_downloaded, shadowOf(a.downloadButton.getDrawable()).getCreatedFromResId());
		click(a, R.id.btn_download);
		assertEquals("文件已存在！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(FocusWorldProvider.CONTENT_URI, FIRST));
		AppHost.stopServices();
	}

	@Test
	public void favouriteAndLikeToggleBothWaysAndFavouritesPlay() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		click(a, R.id.btn_collect);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_like);
		assertEquals("记录喜欢成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(WeatherContentProvider.COLLECT_CONTENT_URI, FIRST));
		assertEquals(1, count(WeatherContentProvider.HISTORY_CONTENT_URI, FIRST));
		awaitRecord("/v1/log.aspx name=" + FIRST + "&type=1&actionid=1");
		// the favourites list plays the saved row, showing both states
		VideoPlayerActivity fav = open(1, 0);
		assertEquals(FIRST_URL, shadowOf(fav.videoView).getVideoURIString());
		assertEquals(R.drawable.v3_btn_video_collect_black, shadowOf(fav.collectButton.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.v3_btn_video_history_black, shadowOf(fav.historyButton.getDrawable()).getCreatedFromResId());
		click(fav, R.id.btn_download);
		assertEquals(1, count(WeatherContentProvider.DOWNLOAD_CONTENT_URI, FIRST));
		click(a, R.id.btn_collect);
		assertEquals("收藏已取消!", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_like);
		assertEquals("取消喜欢！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(WeatherContentProvider.COLLECT_CONTENT_URI, FIRST));
		assertEquals(0, count(WeatherContentProvider.HISTORY_CONTENT_URI, FIRST));
		awaitRecord("/v1/log.aspx name=" + FIRST + "&type=0&actionid=0");
		AppHost.stopServices();
	}

	@Test
	public void nextAndPreviousStopAtTheEndsAndMissingIndexCloses() {
		VideoPlayerActivity a = open(0, 0);
		click(a, R.id.next);
		assertEquals(SECOND, a.titleText.getText().toString());
		assertEquals("http://downloads.example/video/r3805.mp4", shadowOf(a.videoView).getVideoURIString());
		click(a, R.id.rewind);
		click(a, R.id.rewind);
		assertEquals("已经是第一条！", ShadowToast.getTextOfLatestToast());
		assertEquals(FIRST, a.titleText.getText().toString());
		a = open(0, 5);
		click(a, R.id.next);
		assertEquals("已经是最后一条！", ShadowToast.getTextOfLatestToast());
		assertEquals("黄山云海", a.titleText.getText().toString());
		a = open(0, 6);
		assertEquals("播放的视频不存在!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void stallShowsBufferingAndBackButtonAndCompletionReport() throws Exception {
		VideoPlayerActivity a = open(0, 0);
		prepared(a);
		a.videoView.seekTo(5000);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(a.overlayPopup.isShowing());
		a.videoView.seekTo(6000);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(a.overlayPopup.isShowing());
		a.infoPopup.getContentView().findViewById(R.id.video_back).performClick();
		assertTrue(a.isFinishing());
		awaitRecord("/v1/addplaytime.aspx name=" + FIRST + "&startime=");
		assertTrue(StubServer.records().toString().contains("duration=6000"));
		a = open(0, 1);
		prepared(a);
		shadowOf(a.videoView).getOnCompletionListener().onCompletion(null);
		assertTrue(a.isFinishing());
		awaitRecord("/v1/addplaytime.aspx name=" + SECOND);
		AppHost.stopServices();
	}
}
