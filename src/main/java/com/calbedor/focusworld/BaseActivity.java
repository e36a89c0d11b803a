/*
 * Shared base for the app's activities. onCreate registers the activity with a process-wide
 * ActivityManager, stores itself as context, gets the fragment manager and reads network state
 * once; onDestroy removes the registration. Subclasses must call super.onCreate before they use
 * context, the toasts or the fragment helpers. needsRefresh is raised on creation and on every new
 * intent, and subclasses clear it when they have acted on it.
 */
package com.calbedor.focusworld;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.jtools.DeviceReporter;
import com.calbedor.tools.HttpUtility;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	protected ProgressDialog progressDialog;
	private FragmentManager fragmentManager;
	protected Context context;
	/**
	 * Read once in onCreate and never updated here, so it reflects the network as it was when the
	 * activity was created.
	 */
	protected boolean networkAvailable;
	protected TextView titleView;
	/**
	 * Subclasses such as MySetActivity check this in onResume and reset it themselves.
	 */
	protected boolean needsRefresh=false;
	ImageView  backImage;
	/**
	 * Every swap targets layout_address_content, so a subclass calling this needs that id in its
	 * layout. withoutBackStack true skips addToBackStack. fragmentManager is set in onCreate, so
	 * this works only after super.onCreate.
	 */
	private void doReplaceFragment(Fragment fragment, boolean withoutBackStack) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 添加动画效果
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		transaction.replace(R.id.layout_address_content, fragment, fragment.getTag());
		if (!withoutBackStack) {
			// 添加进入栈
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	protected final void showProgressDialog()
	{
		// Each call builds a new dialog and overwrites progressDialog. show() runs before
		// setContentView so the custom layout replaces the one the dialog builds when first shown;
		// in the other order that build would overwrite it.
		progressDialog =new ProgressDialog(this, com.calbedor.focusworld.R.style.calculate_dialog);
		progressDialog.show();
	    progressDialog.setIndeterminate(false);
	    progressDialog.setContentView(R.layout.progress_dialog);
	}
	/**
	 * Pressing back first undoes this swap, then leaves the activity once the stack is empty.
	 */
	public final void replaceFragmentWithBackStack(Fragment fragment) {
		doReplaceFragment(fragment, false);
	}

	protected final void showToast(String info)
	{
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
	
	protected final void showNetworkErrorToast()
	{
		Toast.makeText(context, R.string.networkErrorHint, Toast.LENGTH_SHORT).show();
	}
	
	public final void replaceFragmentWithoutBackStack(Fragment fragment) {
		doReplaceFragment(fragment, true);
	}

	/**
	 * 初始方法，初始化操作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the manager lists only activities that are
		// not yet destroyed.
		com.calbedor.commonframework.util.ActivityManager.getInstance().addActivity(this);	
		// Set here, so showToast and showNetworkErrorToast work only after super.onCreate has run.
		context = this;
		needsRefresh=true;
		fragmentManager = getSupportFragmentManager();
		networkAvailable = HttpUtility.isNetwork(context);

	}
	@Override
	protected void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent instead of the one that
		// first started the activity.
		this.setIntent(intent);
		needsRefresh=true;
	}

	// 当页面停止时，调用
	@Override
	protected void onPause() {
		super.onPause();
		// 通知友盟统计页面停止
		MobclickAgent.a(context);

	}

	// 当页面运行时，调用
	@Override
	protected void onResume() {
		super.onResume();
		// 推送设备信息
		DeviceReporter.sendDeviceInfo(context);
		// 通知友盟统计页面运行
		MobclickAgent.b(context);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		com.calbedor.commonframework.util.ActivityManager.getInstance().removeActivity(this);
	}
}
