/*
 * Serves as the Application object: onCreate stores it as the static instance returned by
 * getInstance and initialises the image loader. Activities and service intents are recorded in two
 * lists, and exit stops every recorded service before finishing every recorded activity.
 */
package com.calbedor.commonframework.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageLoaderConfigBuilder;

/**
 * @ClassName: ActivityManager
 * @Description: 管理打开的Activity和启动的服务
 * 
 */
public class ActivityManager extends Application {
	private List<Activity> activities;
	private List<Intent> intents;
	private static ActivityManager instance;

	public ActivityManager() {
		activities = new LinkedList<Activity>();
		intents = new LinkedList<Intent>();
	}

	/**
	 * Returns null until onCreate has run, so callers such as ApplicationInit's static block need
	 * the application to be created first.
	 */
	public static ActivityManager getInstance() {
		return instance;
	}

	public final boolean addActivity(Activity activity) {
		return activities.add(activity);
	}

	/** Called as an added activity is destroyed, so the list keeps no finished one. */
	public final boolean removeActivity(Activity activity) {
		return activities.remove(activity);
	}

	public final boolean addIntent(Intent intent) {
		return intents.add(intent);
	}

	public final void exit() {
		for (Intent intent : intents) {
			stopService(intent);
		}
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		ImageLoader.getInstance().init(new ImageLoaderConfigBuilder(getApplicationContext()).build());
	}

}
