/*
 * Shows download jobs in a grid, newest _id first, with a placeholder when there are none. Collect
 * rows go to a second adapter. Content observers watch the collect and download URIs. A broadcast
 * receiver listens for the action held in FocusWorldDownloadService's "downloadservice_sendmsg"
 * meta-data. onDestroy undoes all three registrations, then closes both cursors. Item taps and
 * long presses go to listener classes holding this activity.
 */
package com.calbedor.focusworld;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.service.FocusWorldDownloadService;
import com.calbedor.tools.android.MetaDataUtils;

public class DownloadActivity extends BaseActivity {
	// 下载视频集合
	GridView downloadGrid;
	// 收藏视频适配器
	DownloadAdapter collectionAdapter;
	// 收藏视频下载显示适配器
	DownloadProgressAdapter downloadAdapter;

	DownloadObserver downloadProgressObserver;
	DownloadProgressReceiver downloadReceiver;
	DownloadCollectObserver collectionObserver;
	// 收藏视频数据
	Cursor collectionCursor = null;

	Cursor downloadCursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_main);
		// 返回按钮
		backImage = (ImageView) findViewById(R.id.homeFuncBack);
		// 返回键实现
		backImage.setOnClickListener(new DownloadBackListener(this));
		collectionCursor = this.getContentResolver().query(
				WeatherContentProvider.COLLECT_CONTENT_URI, null, null, null,
				"_id desc");
		// Both observers get a Handler made on the main thread, so their callbacks run there.
		collectionObserver = new DownloadCollectObserver(this, new Handler());
		collectionCursor.moveToFirst();
		collectionAdapter = new DownloadAdapter(this, collectionCursor);
		// true makes changes on row URIs below COLLECT_CONTENT_URI count as well.
		this.getContentResolver().registerContentObserver(
				WeatherContentProvider.COLLECT_CONTENT_URI, true, collectionObserver);
		downloadProgressObserver = new DownloadObserver(this, new Handler());
		this.getContentResolver()
				.registerContentObserver(
						WeatherContentProvider.DOWNLOAD_CONTENT_URI, true,
						downloadProgressObserver);
		downloadGrid = ((GridView) this.findViewById(R.id.downloadHorizontalListView));
		downloadGrid.setOnItemClickListener(new DownloadItemClickListener(this));
		downloadGrid
				.setOnItemLongClickListener(new DownloadItemLongClickListener(
						this));
		// Only this cursor backs the grid; collectionCursor feeds collectionAdapter.
		downloadCursor = this.getContentResolver().query(
				WeatherContentProvider.DOWNLOAD_CONTENT_URI, null, null, null,
				"_id desc");
		downloadAdapter = new DownloadProgressAdapter(this, downloadCursor);
		View emptyView = findViewById(R.id.layout_empty2);
		downloadGrid.setEmptyView(emptyView);
		downloadGrid.setAdapter(downloadAdapter);
		downloadReceiver = new DownloadProgressReceiver(this);
		// The action comes from the service's manifest meta-data, so this receiver gets only
		// broadcasts sent with exactly that action. MySetActivity sends its requests under the
		// separate "downloadservice_receivemsg" key.
		IntentFilter msgfilter=new IntentFilter(MetaDataUtils.getServiceMetaData(context, "downloadservice_sendmsg", FocusWorldDownloadService.class));
		this.registerReceiver(downloadReceiver, msgfilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.getContentResolver().unregisterContentObserver(
				downloadProgressObserver);
		this.getContentResolver().unregisterContentObserver(collectionObserver);
		// Must balance registerReceiver in onCreate; an unmatched unregister throws
		// IllegalArgumentException.
		unregisterReceiver(downloadReceiver);
		if (collectionCursor != null) {
			collectionCursor.close();
		}
		if (downloadCursor != null) {
			downloadCursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity directly; every key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}

		return false;

	}
	

}
