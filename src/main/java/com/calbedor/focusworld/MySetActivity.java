/*
 * Settings page. onCreate starts the download service, binds views and launches a product-list
 * load. onResume sets the click listeners and reloads while BaseActivity's needsRefresh is set,
 * then clears it. enqueueDownload records an apk job in the provider and tells the service by
 * broadcast. showItemList sets a fresh SettingsAdapter over itemList on the list view.
 */
package com.calbedor.focusworld;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.focusworld.service.FocusWorldDownloadService;
import com.calbedor.focusworldservice.FocusWorldProvider;
import com.calbedor.tools.ValueUtils;
import com.calbedor.tools.android.MetaDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ProductListLoadTask;

public class MySetActivity extends BaseActivity implements View.OnClickListener {
	// 设置布局
	LinearLayout setupLayout;
	// 反馈布局
	LinearLayout feedbackLayout;
	// 分享布局
	LinearLayout shareLayout;
	// 指南布局
	LinearLayout guideLayout;
	TextView pageTitleView;
	// 返回
	ImageView backButton;
	// 更新任务
	ProductListLoadTask updateTask;
	List<Map<String, Object>> itemList = null;
	/**
	 * Update tasks get this handler, which holds the activity, to report back on the main thread.
	 */
	private Handler updateHandler = new MySetHandler(this);

	// 显示列表数据
	static void showItemList(MySetActivity activity) {
		((ListView) activity.findViewById(R.id.layout_more_list))
				.setAdapter(new SettingsAdapter(activity, activity, activity.itemList));
	}

	private void startUpdateTask() {
		// The previous task is cancelled before it is replaced; the new one runs on its own
		// thread.
		if (updateTask != null) {
			updateTask.cancel();
		}
		updateTask = new ProductListLoadTask(updateHandler);
		new Thread(updateTask).start();
	}

	/**
	 * 下载
	 */
	public final Boolean enqueueDownload(String filename, String url) {
		// filename is appended directly, so downloadPath must end with a separator. mkdir creates
		// one level only, so the parent directory must already exist.
		String path = AppConfig.downloadPath;
		if (!new File(path).exists()) {
			File file = new File(path);
			file.mkdir();
		}
		// Example: downloadPath "/sdcard/app/" and filename "x" check "/sdcard/app/x.apk"; if it
		// exists nothing is queued and false is returned. Otherwise the job row starts with zero
		// sizes, complete 0, and a ".tmp" path next to the final one.
		if (!new File(path + filename + ".apk").exists()) {
			ContentValues values = new ContentValues();
			values.put("filename", filename);
			values.put("extfilename", ".apk");
			values.put("contenttype", "");
			values.put("filesize", 0);
			values.put("downloadsize", 0);
			values.put("downloadurl", url);
			values.put("savefullpath", path + filename + ".apk");
			values.put("tempsavefullpath", path + filename + ".tmp");
			values.put("complete", 0);
			values.put("recordtime", System.currentTimeMillis());
			Uri downloadUri = this.getContentResolver().insert(
					FocusWorldProvider.DOWNLOAD_CONTENT_URI, values);
			// The second path segment of the new row's URI is used as the job id, so segments
			// [table, 42] give "42".
			String id = downloadUri.getPathSegments().get(1);
			// The action is read from the service's "downloadservice_receivemsg" meta-data; jobid
			// tells the service which inserted row to work on.
			Intent intent=new Intent(MetaDataUtils.getServiceMetaData(this, "downloadservice_receivemsg", FocusWorldDownloadService.class));
			intent.putExtra("actionid", 1);
			intent.putExtra("jobid", ValueUtils.toInteger(id));
			sendBroadcast(intent);

			return true;

		} else {

			return false;

		}

	}

	// 监听点击事件
	@Override
	public void onClick(View view) {
		Intent intent;
		// Each destination activity receives its header text in the "title_c" extra.
		switch (view.getId()) {
		// 点击设置
		case R.id.layout_more_setup:
			intent = new Intent(this, SetupActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("title_c", "Settings + 设置");
			intent.putExtras(bundle1);
			startActivity(intent);
			break;
		// 点击反馈
		case R.id.layout_more_feedback:
			intent = new Intent(this, SetFeedback.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("title_c", "用户反馈");
			intent.putExtras(bundle2);
			startActivity(intent);
			break;
		// 点击操作指南
		case R.id.layout_more_viewGuide:
			intent = new Intent(this, SetGuideActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("title_c", "操作指南");
			intent.putExtras(bundle3);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始方法，时间绑定
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		// 启动下载服务
		Intent downloadintent = new Intent(this, FocusWorldDownloadService.class);
		// Called on every onCreate; startService on a service that is already running does not
		// create a second instance.
		this.startService(downloadintent);

		pageTitleView = ((TextView) this.findViewById(R.id.setFuncTitle));
		pageTitleView.setText("More + 更多");
		backButton = ((ImageView) this.findViewById(R.id.homeFuncBack));
		backButton.setOnClickListener(new MySetBackListener(this));
		// 设置
		setupLayout = ((LinearLayout) this.findViewById(R.id.layout_more_setup));
		// 反馈
		feedbackLayout = ((LinearLayout) this
				.findViewById(R.id.layout_more_feedback));
		// 分享
		shareLayout = ((LinearLayout) this
				.findViewById(R.id.layout_more_share));
		// 操作和指南
		guideLayout = ((LinearLayout) this
				.findViewById(R.id.layout_more_viewGuide));
		// itemList is non-null from here on, before any load task starts.
		itemList = new ArrayList<Map<String, Object>>();
		// needsRefresh is true after onCreate, so the first onResume starts another task, which
		// cancels this one.
		startUpdateTask();
	}

	// 操作响应
	@Override
	protected void onResume() {
		super.onResume();

		// Click listeners are set only in this branch, so nothing on the page responds before the
		// first resume.
		if (needsRefresh) {
			// 监听事件
			setupLayout.setOnClickListener(this);
			feedbackLayout.setOnClickListener(this);
			shareLayout.setOnClickListener(this);
			guideLayout.setOnClickListener(this);
			startUpdateTask();
			// Cleared so later resumes skip the reload; onNewIntent raises it again.
			needsRefresh = false;
		}
		
	}

}
