/*
 * Plays one video chosen from one of three content-provider lists and shows popup controls over
 * it. onCreate builds the bottom control popup, the top title popup and a centred buffering
 * overlay. It then moves a cursor to the row picked by the intent extras, loads that row through
 * loadVideo and wires helper listeners that each receive this activity. Those helpers and the
 * handlers share package-visible state: the positioned videoCursor, the screen and control sizes
 * read by readScreenSize, and the popupsVisible, muted and savedPosition flags. loadVideo posts an
 * ongoing notification with id 10003, which onDestroy cancels.
 */
package com.calbedor.focusworld;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.component.download.DownloadService;
import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.service.ClearCacheService;
import com.calbedor.focusworld.service.FocusWorldDownloadService;
import com.calbedor.focusworldservice.FocusWorldProvider;
import com.calbedor.tools.ValueUtils;
import com.calbedor.tools.android.MetaDataUtils;
import com.calbedor.widget.media.VideoView;

import java.io.File;

public class VideoPlayerActivity extends BaseActivity {

	final static String TAG = VideoPlayerActivity.class.getName();

	// 屏幕宽高
	static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Used as the height of both the bottom control popup and the top title popup in showControls
	 * and onConfigurationChanged.
	 */
	static int controlsHeight = 0;

	// 播放器&播放条
	VideoView videoView = null;
	SeekBar progressBar = null;
	private SeekBar volumeBar = null;
	TextView durationText = null;

	private GestureDetector gestureDetector = null;
	AudioManager audioManager = null;

	// 暂停时保存位置
	int savedPosition = 0;

	// 音量最大值&当前值
	private int maxVolume = 0;
	int currentVolume = 0;

	// 控制面板菜单按钮
	private ImageView seekBackButton = null;
	ImageView playButton = null;
	private ImageView nextIcon = null;
	ImageView downloadButton = null;
	private ImageView zoomIcon = null;
	ImageView historyButton = null;
	ImageView collectButton = null;

	private ImageView playPauseButton;
	private ImageView nextButton;
	private ImageView rewindButton;
	private ImageView zoomButton;

	private View controlsView = null;
	private View infoView = null;

	PopupWindow controlsPopup = null;
	PopupWindow infoPopup = null;
	// 缓冲提示
	PopupWindow overlayPopup = null;
	/**
	 * Starts true; hideControls sets it false and showControls sets it back, so it tracks whether
	 * the popups currently have a non-zero size.
	 */
	boolean popupsVisible = true;
	boolean paused = false;
	boolean fullscreen = false;
	boolean muted = false;

	private boolean hasStarted = false;

	String startTime = "";

	int listType = 0;
	int itemIndex = 0;
	int columnId = 0;
	TextView titleText = null;

	Cursor videoCursor;
	ImageView backButton;

	int lastPosition;

	VideoControlClickListener clickListener;

	// 消息ID
	final static int HIDE_CONTROLLER = 1;

	/**
	 * Its first message is sent 500 ms after a successful onCreate.
	 */
	final Handler updateHandler = new VideoOverlayHandler(this);

	final Handler progressHandler = new Handler();

	/**
	 * Posted with no delay at the end of a successful onCreate.
	 */
	Runnable progressRunnable = new VideoProgressRunnable(this);

	/**
	 * Receives HIDE_CONTROLLER from scheduleHideControls; onDestroy clears messages 0 and
	 * HIDE_CONTROLLER from it.
	 */
	Handler messageHandler = new VideoTimeHandler(this);

	// 读取屏幕宽高及控制条高度
	private void readScreenSize() {
		// Re-read on every configuration change, so after a rotation width and height reflect the
		// new orientation before applyScreenMode uses them.
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		controlsHeight = getResources().getDimensionPixelSize(
				R.dimen.controls_height);
	}

	// 延时隐藏控制条
	final void scheduleHideControls() {
		// Hides the controls after about 6.9 seconds unless cancelHideControls removes the pending
		// message first.
		messageHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 6868L);
	}

	// 设置音量,静音时音量置0
	void setVolume(int volume) {
		// audioManager is only set once onCreate finds a video, so before that this call neither
		// changes the stream nor records currentVolume.
		if (audioManager != null) {
			if (muted) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			}
			// Stores the requested level even while muted, when the stream itself is set to 0, so
			// the level before muting is kept.
			currentVolume = volume;
		}
	}

	// 隐藏控制条
	void hideControls() {
		// Hides by shrinking the popups to 0x0 rather than dismissing them, so they stay attached
		// and showControls can restore them with update alone.
		if (controlsPopup.isShowing()) {
			controlsPopup.update(0, 0, 0, 0);
			popupsVisible = false;
		}
		if (infoPopup.isShowing()) {
			infoPopup.update(0, 0, 0, 0);
			popupsVisible = false;
		}
	}

	// 取消延时隐藏
	void cancelHideControls() {
		messageHandler.removeMessages(HIDE_CONTROLLER);
	}

	// 显示控制条
	void showControls() {
		controlsPopup.update(0, 0, screenWidth, controlsHeight);
		// The 25 px top offset matches the 25 px that applyScreenMode subtracts from the screen
		// height in mode 1.
		infoPopup.update(0, 25, screenWidth, controlsHeight);
		popupsVisible = true;
	}

	// 播放卡住时显示缓冲提示
	void onPlaybackStalled() {
		overlayPopup.showAtLocation(videoView, Gravity.CENTER, 0, 0);
	}

	// 关闭缓冲提示
	void closePopups() {
		overlayPopup.dismiss();
	}

	// 控制按钮可用状态,1为可用
	void enableControls(int enabled) {
		// Only the value 1 enables; 0 or any other value disables all seven buttons.
		boolean on = enabled == 1;
		seekBackButton.setEnabled(on);
		playButton.setEnabled(on);
		nextIcon.setEnabled(on);
		downloadButton.setEnabled(on);
		zoomIcon.setEnabled(on);
		historyButton.setEnabled(on);
		collectButton.setEnabled(on);
	}

	public final void loadVideo() {
		// Reads the current row, so the caller must move videoCursor to the wanted item first.
		String videoUrl = videoCursor.getString(videoCursor
				.getColumnIndex("Musavepath"));
		String name = videoCursor.getString(videoCursor
				.getColumnIndex("Rename"));
		Uri videoUri = Uri.parse(videoUrl);
		if (videoUri != null) {
			// Uses the same savePath + name + ".mp4" naming that addDownloadRecord stores as
			// savefullpath, so a finished download is played from disk instead of streamed.
			String fullpath = AppConfig.savePath + name + ".mp4";
			File file = new File(fullpath);
			if (file.exists()) {
				downloadButton.setImageResource(R.drawable.v3_btn_video_downloaded);
				videoView.setVideoPath(file.getAbsolutePath()); // 本地文件
			} else {
				videoView.setVideoURI(videoUri); // 网络地址
			}
			String quickText = getResources().getString(R.string.app_name) + " 正在播放";
			Intent notIntent = new Intent(Intent.ACTION_MAIN);
			notIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notIntent.setClass(this, ECFSplash.class);
			notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
			// and refresh its extras.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentTitle(quickText).setContentText(name)
			.setSmallIcon(R.drawable.notify_video_play).setAutoCancel(false)
			.setWhen(System.currentTimeMillis()).setTicker(quickText)
			.setContentIntent(contentIntent);
			Notification notification = builder.build();
			// Cancelling before notifying with the same id re-posts the notification, so the
			// ticker shows again for each new video.
			notificationManager.cancel(10003);
			notificationManager.notify(10003, notification);
			titleText.setText(name);
			// The history icon turns dark when any history row has this name; a null cursor counts
			// as no match.
			Cursor history = getContentResolver().query(
					WeatherContentProvider.HISTORY_CONTENT_URI, null,
					"Rename = ?", new String[] { name },
					null);
			if (history == null || history.getCount() == 0) {
				historyButton.setImageResource(R.drawable.v3_btn_video_history);
			}
			else {
				historyButton.setImageResource(R.drawable.v3_btn_video_history_black);
			}
			if (null != history) {
				history.close();
			}
			// The collect icon follows the same rule against the collect table.
			Cursor collect = getContentResolver().query(
					WeatherContentProvider.COLLECT_CONTENT_URI, null,
					"Rename = ?", new String[] { name },
					null);
			if (collect == null || collect.getCount() == 0) {
				collectButton.setImageResource(R.drawable.v3_btn_video_collect);
			}
			else {
				collectButton.setImageResource(R.drawable.v3_btn_video_collect_black);
			}
			if (null != collect) {
				collect.close();
			}
			playButton.setImageResource(R.drawable.v3_btn_pause);
		}
		else {
			playButton.setImageResource(R.drawable.v3_btn_play);
		}
		// Runs after both branches, so the service is told about the video name even when no video
		// was set.
		Intent clearIntent = new Intent(context, ClearCacheService.class);
		clearIntent.putExtra("cmd", 4);
		clearIntent.putExtra("name", name);
		clearIntent.putExtra("type", 3);
		clearIntent.putExtra("actionid", 1);
		startService(clearIntent);
	}

	public final String formatDuration() {
		// Worked example: 3725000 ms gives s=3725, m=62, h=1, seconds 5 and minutes 2, formatted
		// as "01:02:05". Hours are not wrapped, so long videos show more than 24.
		int duration = videoView.getDuration();
		int s = duration / 1000;
		int m = s / 60;
		int h = m / 60;
		int z = s % 60;
		int y = m % 60;
		return String.format("%02d:%02d:%02d", h, y, z);
	}

	NotificationManager notificationManager;

	/**
	 * Returns false without doing anything when the mp4 already exists. Otherwise it inserts a
	 * download job, broadcasts the job id to the download service and records the video in the
	 * download table. It then notifies ClearCacheService and returns true.
	 */
	public final Boolean addDownloadRecord() {
		String path = AppConfig.savePath;
		if (!new File(path).exists()) {
			// mkdir creates only the last directory of savePath, not missing parents.
			new File(path).mkdir();
		}
		String name = videoCursor.getString(videoCursor
				.getColumnIndex("Rename"));
		String videoUrl = videoCursor.getString(videoCursor
				.getColumnIndex("Musavepath"));
		String fullpath = path + name + ".mp4";
		if (!new File(fullpath).exists()) {
			ContentValues ultimateValue = new ContentValues();
			ultimateValue.put("filename", name);
			ultimateValue.put("extfilename", ".mp4");
			ultimateValue.put("contenttype", "");
			ultimateValue.put("filesize", 0);
			ultimateValue.put("downloadsize", 0);
			ultimateValue.put("downloadurl", videoUrl);
			ultimateValue.put("savefullpath", path + name + ".mp4");
			ultimateValue.put("tempsavefullpath", path + name + ".tmp");
			ultimateValue.put("complete", 0);
			ultimateValue.put("recordtime", System.currentTimeMillis());

			Uri dUri = getContentResolver().insert(
					FocusWorldProvider.CONTENT_URI, ultimateValue);
			// The second path segment of the inserted row's URI is taken as the job id and is used
			// in both the broadcast and the download-table row.
			String jobid = dUri.getPathSegments().get(1);
			// The broadcast action is read from FocusWorldDownloadService's manifest meta-data, so
			// it must match the action the service listens for.
			String receiveAction = MetaDataUtils.getServiceMetaData(this,
					"downloadservice_receivemsg", FocusWorldDownloadService.class);
			Intent downIntent = new Intent(receiveAction);
			downIntent.putExtra("actionid", 1);
			downIntent.putExtra("jobid", ValueUtils.toInteger(jobid));
			sendBroadcast(downIntent);

			// The same ContentValues object is cleared and refilled for the second insert.
			ultimateValue.clear();
			ultimateValue.put("Columnid",
					videoCursor.getString(videoCursor
							.getColumnIndex("Columnid")));
			ultimateValue.put("Rename", name);
			ultimateValue.put("Musavepath", videoUrl);

			// Cursors from some lists carry the image under "Imgurl" and others under "picpath";
			// getColumnIndexOrThrow fails if neither column exists.
			int columnIndex = videoCursor
					.getColumnIndex("Imgurl");
			if (columnIndex < 0) {
				columnIndex = videoCursor.getColumnIndexOrThrow("picpath");
			}
			ultimateValue.put("picpath",
					videoCursor.getString(columnIndex));
			ultimateValue.put("complete", 0);
			ultimateValue.put("process", 0);
			ultimateValue.put("jobid", ValueUtils.toInteger(jobid));
			getContentResolver().insert(
					WeatherContentProvider.DOWNLOAD_CONTENT_URI, ultimateValue);
			Intent clearIntent = new Intent(context, ClearCacheService.class);
			clearIntent.putExtra("cmd", 4);
			clearIntent.putExtra("name", name);
			clearIntent.putExtra("type", 2);
			clearIntent.putExtra("actionid", 1);
			startService(clearIntent);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Always applies mode 1, which clears the fullscreen flag, then shows both popups again at
		// the new screen width.
		readScreenSize();
		applyScreenMode(1);
		if (controlsPopup != null && videoView.isShown()) {
			controlsPopup.showAtLocation(videoView, Gravity.BOTTOM, 0, 0);
			controlsPopup.update(0, 0, screenWidth, controlsHeight);
		}
		if (infoPopup != null && videoView.isShown()) {
			infoPopup.showAtLocation(videoView, Gravity.TOP, 0, 0);
			infoPopup.update(0, 25, screenWidth, controlsHeight);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		// Must be set before loadVideo, which posts the playing notification through it.
		notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		startService(new Intent(this, DownloadService.class)); // 启动下载服务
		clickListener = new VideoControlClickListener(this);
		controlsView = getLayoutInflater().inflate(R.layout.video_controller, null);
		controlsPopup = new PopupWindow(controlsView);
		infoView = getLayoutInflater().inflate(R.layout.videopop, null);
		titleText = (TextView) infoView.findViewById(R.id.video_title);
		infoPopup = new PopupWindow(infoView);
		// The buffering overlay wraps its content and is shown and dismissed by onPlaybackStalled
		// and closePopups.
		overlayPopup = new PopupWindow(getLayoutInflater().inflate(R.layout.progress_dialog, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBar = (SeekBar) controlsView.findViewById(R.id.progress);
		progressBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
		durationText = (TextView) controlsView.findViewById(R.id.duration);
		seekBackButton = (ImageView) controlsView.findViewById(R.id.rewind);
		playButton = (ImageView) controlsView.findViewById(R.id.play);
		nextIcon = (ImageView) controlsView.findViewById(R.id.next);
		downloadButton = (ImageView) controlsView.findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(clickListener);
		zoomIcon = (ImageView) controlsView.findViewById(R.id.zoom);
		historyButton = (ImageView) controlsView.findViewById(R.id.btn_like);
		historyButton.setOnClickListener(clickListener);
		collectButton = (ImageView) controlsView.findViewById(R.id.btn_collect);
		collectButton.setOnClickListener(clickListener);
		this.videoView = (VideoView) findViewById(R.id.vbs);
		showProgressDialog();
		Intent videoIntent = getIntent();
		columnId = videoIntent.getIntExtra("cid", 0);
		itemIndex = videoIntent.getIntExtra("index", 0);
		listType = videoIntent.getIntExtra("type", 0);
		startTime = ValueUtils.formatDate("yyyy-MM-dd HH:mm:ss");
		// Type 0 lists one column's items, 1 the collected videos and 2 the downloads, each newest
		// first. Any other type leaves videoCursor null and takes the error path below.
		if (listType == 0) {
			videoCursor = getContentResolver().query(
					WeatherContentProvider.PANDECT_CONTENT_URI, null,
					"Columnid = ?",
					new String[] { String.valueOf(columnId) },
					"_id desc");
		} else if (listType == 1) {
			videoCursor = getContentResolver().query(
					WeatherContentProvider.COLLECT_CONTENT_URI, null, null, null,
					"_id desc");
		} else if (listType == 2) {
			videoCursor = getContentResolver().query(
					WeatherContentProvider.DOWNLOAD_CONTENT_URI, null, null, null,
					"_id desc");
		}
		// moveToPosition returns false when index is outside the result, so a stale index also
		// ends the activity after a toast.
		if (videoCursor == null || !videoCursor.moveToPosition(itemIndex)) {
			showToast("播放的视频不存在!");
			finish();
		}
		else {
			videoCursor.moveToPosition(itemIndex);
			loadVideo();
			videoView.setSizeChangeListener(new VideoSizeChangeCallback(this));
			// These are the same views found above; here they also get the shared click listener.
			playPauseButton = (ImageView) controlsView.findViewById(R.id.play);
			playPauseButton.setOnClickListener(clickListener);
			rewindButton = (ImageView) controlsView.findViewById(R.id.rewind);
			rewindButton.setOnClickListener(clickListener);
			nextButton = (ImageView) controlsView.findViewById(R.id.next);
			nextButton.setOnClickListener(clickListener);
			zoomButton = (ImageView) controlsView.findViewById(R.id.zoom);
			zoomButton.setOnClickListener(clickListener);
			backButton = (ImageView) infoView.findViewById(R.id.video_back);
			backButton.setOnClickListener(new VideoStopClickListener(this));
			volumeBar = (SeekBar) controlsView.findViewById(R.id.volumeSeekBar);
			audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeBar.setMax(maxVolume);
			volumeBar.setProgress(currentVolume);
			volumeBar.setOnSeekBarChangeListener(new VideoVolumeBarListener(this)); // 设置音量条监听
			readScreenSize();
			// Touch events reach this detector through onTouchEvent.
			gestureDetector = new GestureDetector(new VideoGestureListener(this));
			this.videoView.setOnPreparedListener(new VideoPreparedListener(this)); // 视频准备监听
			this.videoView.setOnCompletionListener(new VideoCompletionListener(this)); // 播放完毕监听器
			updateHandler.sendEmptyMessageDelayed(0, 500L);
			progressHandler.postDelayed(progressRunnable, 0L);
		}
	}

	protected void onDestroy() {
		// Popups are created before the cursor query, so they are non-null here even when onCreate
		// finished early.
		if (controlsPopup.isShowing()) {
			controlsPopup.dismiss();
		}
		if (infoPopup.isShowing()) {
			infoPopup.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (videoCursor != null) {
			videoCursor.close();
		}
		// The playing notification is not auto-cancelled, so it goes with the player.
		notificationManager.cancel(10003);
		messageHandler.removeMessages(0);
		messageHandler.removeMessages(HIDE_CONTROLLER);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back reports the session start time, video name and current playback position (sent
			// as "duration") to ClearCacheService, then stops playback and finishes.
			Intent clearIntent = new Intent(context, ClearCacheService.class);
			clearIntent.putExtra("cmd", 5);
			clearIntent.putExtra("startime", startTime);
			clearIntent.putExtra("name",
					videoCursor.getString(videoCursor.getColumnIndex("Rename")));
			clearIntent.putExtra("duration", videoView.getCurrentPosition());
			startService(clearIntent);
			startTime = ValueUtils.formatDate("yyyy-MM-dd HH:mm:ss");
			videoView.stopPlayback();
			finish();
			break;
		}
		// Returns false for every key, including back after finishing.
		return false;
	}

	// Save the playback position and pause; onResume() restores it.
	@Override
	protected void onPause() {
		// The saved position is restored in onResume by seekTo before playback restarts.
		this.savedPosition = this.videoView.getCurrentPosition();
		this.videoView.pause();
		playButton.setImageResource(R.drawable.v3_btn_play);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// onResume() is called after onStart(), so just load the
		// saved video position again.
		this.videoView.seekTo(this.savedPosition);
		this.videoView.start();
		// A non-zero video height is taken as a sign that a video is loaded, and only then are the
		// pause icon and auto-hide set.
		if (this.videoView.getVideoHeight() != 0) {
			playButton.setImageResource(R.drawable.v3_btn_pause);
			scheduleHideControls();
		}
		Log.d("REQUEST", "NEW AD !");
		super.onResume();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Gestures take priority; only events the detector does not consume fall through to the
		// default handling.
		boolean result = this.gestureDetector.onTouchEvent(event);
		if (!result) {
			event.getAction();

			result = super.onTouchEvent(event);
		}

		return result;
	}

	/**
	 * Mode 0 stretches the video to the whole screen and sets the fullscreen flag. Mode 1 fits the
	 * video inside the screen minus 25 px, keeping its aspect ratio, and clears the flag. Other
	 * modes do nothing.
	 */
	void applyScreenMode(int screenMode) {
		this.videoView.getLayoutParams();
		switch (screenMode) {
		// full screen
		case 0:
			Log.d(TAG, "screenWidth: " + screenWidth + " screenHeight: " + screenHeight);
			this.videoView.setVideoScale(screenWidth, screenHeight);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case 1:
			int vWidth = videoView.getVideoWidth();
			int vHeight = videoView.getVideoHeight();
			int sWidth = screenWidth;
			int sHeight = screenHeight - 25;
			// With an unknown size (0 width or height) the video gets the whole area.
			if (vWidth > 0 && vHeight > 0) {
				// Cross-multiplying compares aspect ratios without division. Example: a 1280x720
				// video on 1080x1920 gives sHeight 1895, and 1280*1895 > 1080*720, so sHeight
				// becomes 1080*720/1280 = 607.
				if (vWidth * sHeight > sWidth * vHeight) {
					sHeight = sWidth * vHeight / vWidth;
				} else if (vWidth * sHeight < sWidth * vHeight) {
					sWidth = sHeight * vWidth / vHeight;
				}
			}
			this.videoView.setVideoScale(sWidth, sHeight);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
	}

}
