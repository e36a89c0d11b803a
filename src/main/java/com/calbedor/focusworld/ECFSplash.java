/*
 * Launch screen. onCreate sets the logging flag, a single download thread and MobclickAgent's
 * debug mode, then shows the splash image. The first onResume starts WeatherUpdateTask on its own
 * thread, which reports back through splashHandler. onDestroy cancels splashTimer and clears
 * running. Touches are swallowed, and back only clears backNotPressed before normal handling.
 */
package com.calbedor.focusworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.calbedor.component.download.DownloadConfig;
import com.calbedor.jtools.DeviceReporter;
import com.calbedor.tools.android.AppLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

import unnamed.StatusBarHelper;
import unnamed.StatusBarMode;
import unnamed.WeatherUpdateTask;

/**
 * 启动页面
 */
public class ECFSplash extends Activity {
	ImageView splashImage;
	private WeatherUpdateTask loadTask;
	private boolean running = true;
	// 键盘事件
	boolean backNotPressed = true;
	/** 延时时间 */
	private int splashDuration = 9;

	private final int messageStart = 1;
	private final int messageNext = 2;
	private final int messageEnd = 3;

	AlertDialog dialog = null;
	/** 已经导航标示 */
	private boolean hasNavigated = false;
	/** 倒计时 */
	private int countdown = 0;

	/** 数据是否加载完毕 */
	private boolean isLoaded = false;

	Timer splashTimer = new Timer();

	boolean isFinishing = false;
	
	/**
	 * 初始化操作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before setDebugMode reads AppLogger.debug.
		AppLogger.debug=AppConfig.DEBUG;
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A static setting, so it applies to every later DownloadService in the process.
		DownloadConfig.threadCount=1;
		MobclickAgent.setDebugMode(AppLogger.debug);
		MobclickAgent.c(this);
		MobclickAgent.d(this);

		StatusBarHelper.apply(this, StatusBarMode.NotificationBar);
		setContentView(R.layout.activity_splash);
		splashImage = ((ImageView) this.findViewById(R.id.splashImage));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashTimer.cancel();
		running = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only a flag; the key still goes on to super.onKeyDown, so the default back handling
			// runs too.
			backNotPressed = false;

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The null check keeps later onResume calls on this instance from starting a second load
		// thread.
		if (loadTask == null) {
			loadTask = new WeatherUpdateTask(this, splashHandler);
			new Thread(loadTask).start();
		}
		// 调用统计设备信息
		DeviceReporter.sendDeviceInfo(ECFSplash.this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the activity itself.
		return true;
	}
	/**
	 * A field initializer, so the handler exists before the first onResume passes it to the task.
	 */
	private Handler splashHandler = new SplashHandler(this);
	
}
