/*
 * Shows favorited items in a grid from the collect table, newest _id first, with a placeholder
 * view when there are none. Content observers on the collect and download URIs are registered in
 * onCreate. onDestroy unregisters them and closes any open cursor. Taps and long presses on items
 * go to listener classes that hold this activity.
 */
package com.calbedor.focusworld;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calbedor.focusworld.dao.WeatherContentProvider;

public class CllectionActivity extends BaseActivity {
	// 收藏视屏集合
	GridView collectionGrid;
	// 收藏视频适配器
	CollectionAdapter collectionAdapter;
	// 收藏视频下载显示适配器
	CollectionProgressAdapter downloadAdapter;
	CollectionDownloadObserver downloadObserver;
	CollectionObserver collectionObserver;
	// 收藏视频数据
	Cursor collectionCursor = null;

	Cursor downloadCursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_main);
		// 返回按钮
		backImage = (ImageView) findViewById(R.id.homeFuncBack);
		// 返回键实现
		backImage.setOnClickListener(new CollectionFinishListener(this));
		// Sorting by "_id desc" puts the most recently inserted favorites first.
		collectionCursor = this.getContentResolver().query(
				WeatherContentProvider.COLLECT_CONTENT_URI, null, null, null,
				"_id desc");
		// The Handler is made on the main thread, so observer callbacks passed to it run there.
		collectionObserver = new CollectionObserver(this, new Handler());
		collectionCursor.moveToFirst();
		collectionAdapter = new CollectionAdapter(this, collectionCursor);
		collectionGrid = ((GridView) this.findViewById(R.id.homeHorizontalListView));
		View emptyView = findViewById(R.id.layout_empty);
		// The grid shows this view instead of itself whenever the adapter has no rows.
		collectionGrid.setEmptyView(emptyView);
		collectionGrid.setAdapter(collectionAdapter);
		// Passing true also reports changes on URIs below COLLECT_CONTENT_URI, such as a single
		// row's URI.
		this.getContentResolver()
				.registerContentObserver(
						WeatherContentProvider.COLLECT_CONTENT_URI, true,
						collectionObserver);
		collectionGrid.setOnItemClickListener(new CollectionItemClickListener(
				this));
		collectionGrid
				.setOnItemLongClickListener(new CollectionItemLongClickListener(
						this));
		downloadAdapter = new CollectionProgressAdapter();
		downloadAdapter.activity = this;
		downloadObserver = new CollectionDownloadObserver(this, new Handler());
		this.getContentResolver()
				.registerContentObserver(
						WeatherContentProvider.DOWNLOAD_CONTENT_URI, true,
						downloadObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Observers left registered would keep this destroyed activity reachable from the content
		// resolver.
		this.getContentResolver().unregisterContentObserver(downloadObserver);
		this.getContentResolver().unregisterContentObserver(collectionObserver);
		if (collectionCursor != null) {
			collectionCursor.close();
		}
		if (downloadCursor != null) {
			downloadCursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity directly; every key, back included, returns false.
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
