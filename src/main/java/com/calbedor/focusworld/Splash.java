/*
 * Splash screen with no title bar that runs a SplashStartRunnable 3000 ms after creation and
 * consumes all touches until then. On each resume it reports device info and, if a background path
 * is saved in preferences, decodes that file as the splash image. onDestroy cancels the timer and
 * the pending handler callbacks and clears active.
 */
package com.calbedor.focusworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.calbedor.jtools.DeviceReporter;
import com.calbedor.tools.android.AppLogger;
import com.calbedor.tools.android.SharePreferenceHelper;

import java.util.Timer;

public class Splash extends Activity {
	
    ImageView splashImage;
    private boolean active = true;
    private boolean resumed = true;
    private int countdown = 9; // 倒计时标记
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;
    AlertDialog alertDialog = null;
    private boolean adShown = false;
    private int launchCount = 0;
    private boolean navigated = false;// 是否已经导向导航下去
    Timer timer = new Timer();
    boolean initialized=false;//未初始化
    Handler init;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Logging follows the app's DEBUG flag and is set before anything else in onCreate runs.
		AppLogger.debug = AppConfig.DEBUG;
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        init = new Handler();
        // Fires 3000 ms after onCreate, unless onDestroy removes it first.
        init.postDelayed(new SplashStartRunnable(this), 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any tasks still scheduled on the timer or the handler and marks the splash
        // inactive, so leaving with back opens no main screen.
        timer.cancel();
        init.removeCallbacksAndMessages(null);
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceReporter.sendDeviceInfo(this);
        splashImage = (ImageView) findViewById(R.id.splash);
        String  splashPath=SharePreferenceHelper.getSharepreferenceString(this, AppConfig.BACKGROUND, AppConfig.BACKGROUNDPATH, "");
        // An empty saved path keeps the layout's own image; a non-empty path is trimmed before
        // decoding.
        if(splashPath.length()>0){
        	splashImage.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(splashPath.trim())));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Returning true consumes every touch, so taps do nothing while the splash is shown.
        return true;
    }

}
