/*
 * Main screen that shows a scrolling image gallery of entries from one column and a list of the
 * other columns, both read from the weather content provider. onCreate starts the download and
 * push services and an update check. It opens two cursors split on columnId and binds them to the
 * gallery and list adapters. It then registers content observers and starts a PandectLoadTask on a
 * worker thread that reports back through handler. refreshDownloadProgress copies a job's progress
 * from the job provider into the download table. onDestroy closes the database and both cursors
 * and unregisters the observers, so these live for the whole activity.
 */
package com.calbedor.focusworld;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.commonframework.util.ActivityManager;
import com.calbedor.focusworld.dao.PandectDbDatatBase;
import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.push.FocusWordPushService;
import com.calbedor.focusworld.service.FocusWorldDownloadService;
import com.calbedor.focusworldservice.FocusWorldProvider;
import com.calbedor.tools.ServerConfig;
import com.calbedor.tools.android.AndroidUtils;
import com.calbedor.tools.android.UpdateChecker;
import com.calbedor.widget.gallery.MyGallery;
import com.calbedor.widget.gallery.TipPointView;

import unnamed.ColumnSyncTask;
import unnamed.ImageGalleryAdapter;
import unnamed.PandectLoadTask;

public class PandectActivity extends BaseActivity {
	CategoryAdapter listAdapter = null;

	private ListView listView;

	NotificationManager notificationManager;

	/**
	 * Receives results from PandectLoadTask, which is given this handler in onCreate.
	 */
	private Handler handler = new PandectHandler(this);
	Handler uiHandler = new CursorReloadHandler(this);
	/**
	 * Column whose entries fill the gallery; every other column goes to the list. It is static, so
	 * all instances share it.
	 */
	static int columnId = 37;
	PandectLoadTask pandectLoadTask;
	UpdateChecker updateChecker = null;
	ImageView firstIcon, secondIcon, thirdIcon, fourthIcon;

	PandectMenuClickListener clickListener;
	PandectDbDatatBase database;
	
	private ColumnListObserver columnObserver;
	private PandectDataObserver pandectObserver;

	ColumnSyncTask columnSyncTask;

	ImageGalleryAdapter galleryAdapter = null;

	/**
	 * Syncs progress for the first download row whose process is not yet "100%". It looks up that
	 * row's job by jobid and writes the job's complete value and a percentage back to the download
	 * table. Only one job is handled per call. A null or empty cursor, or a jobid of 0, ends the
	 * call without any update.
	 */
	public final void refreshDownloadProgress() {
		Cursor downCursor = context.getContentResolver().query(
				WeatherContentProvider.DOWNLOAD_CONTENT_URI, null,
				"process!= ?", new String[] { "100%" }, null);
		if (downCursor != null) {
			if (downCursor.getCount() > 0) {
				if (downCursor.moveToFirst()) {

					int jobId = downCursor.getInt(downCursor
							.getColumnIndex("jobid"));
					if (jobId != 0) {
						Uri downUri = Uri.withAppendedPath(
								FocusWorldProvider.JOB_CONTENT_URI, String.valueOf(jobId));
						Cursor content = context.getContentResolver().query(
								downUri, null, null, null, null);
						if (content != null) {
							if (content.getCount() > 0) {
								if (content.moveToFirst()) {
									ContentValues values = new ContentValues();
									values.put(
											"complete",
											content.getInt(content
													.getColumnIndex("complete")));
									long dsize = content.getLong(content
											.getColumnIndex("downloadsize"));
									long fize = content.getLong(content
											.getColumnIndex("filesize"));
									// Multiplying before dividing keeps integer division from
									// truncating to zero. For example, 512 of 2048 bytes gives
									// 51200 / 2048 = 25. A new job's filesize is still 0, which
									// gives 0.
									int percent = fize == 0 ? 0 : (int) (100 * dsize / fize);
									values.put("process", percent + "%");
									// The update matches by jobid, so every download row with that
									// jobid receives the new values.
									context.getContentResolver()
											.update(WeatherContentProvider.DOWNLOAD_CONTENT_URI,
													values, "jobid=?",
													new String[] { String
															.valueOf(jobId) });

								}
							}
							// Each cursor is closed inside the null check that guards it, whether
							// or not a row was read.
							content.close();
						}
					}
				}
			}
			downCursor.close();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// download service
		Intent downIntent = new Intent(getApplicationContext(),
				FocusWorldDownloadService.class);
		startService(downIntent);
		ActivityManager.getInstance().addIntent(downIntent);

		// push
		Intent pushIntent = new Intent(getApplicationContext(),
				FocusWordPushService.class);
		startService(pushIntent);

		backImage = (ImageView) findViewById(R.id.left_layout0);
		backImage.setVisibility(View.GONE);
		clickListener = new PandectMenuClickListener(this);

		firstIcon = (ImageView) findViewById(R.id.add_focusword_widget);
		firstIcon.setOnClickListener(clickListener);

		secondIcon = (ImageView) findViewById(R.id.manage_focusword);
		secondIcon.setOnClickListener(clickListener);

		thirdIcon = (ImageView) findViewById(R.id.load_focusword);
		thirdIcon.setOnClickListener(clickListener);

		fourthIcon = (ImageView) findViewById(R.id.more_setting_option);
		fourthIcon.setOnClickListener(clickListener);

		updateChecker = new UpdateChecker(this, ServerConfig.musicHost,
				ServerConfig.updatePath, AppConfig.downloadPath);
		updateChecker.start();

		// Entries of columnId, newest first by descending _ID; this cursor backs the gallery
		// adapter.
		pandectCursor = getContentResolver().query(
				WeatherContentProvider.PANDECT_CONTENT_URI, null,
				"Columnid=?", new String[] { String.valueOf(columnId) },
				BaseColumns._ID + " desc");

		// All other columns; this cursor backs the category list.
		columnCursor = getContentResolver().query(
				WeatherContentProvider.COLUMN_CONTENT_URI, null,
				"Columnid<>?", new String[] { String.valueOf(columnId) }, null);

		tipPointView = (TipPointView) findViewById(R.id.point_tip);

		gallery = (MyGallery) findViewById(R.id.image_gallery);
		gallery.setScrollInterval(5000);

		gallery.setOnItemSelectedListener(new GallerySelectionListener(this));

		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		
		galleryAdapter = new ImageGalleryAdapter(pandectCursor, this);
		gallery.setAdapter(galleryAdapter);

		// A Handler created here binds to the UI thread's looper, so the observer's change
		// callbacks run on that thread.
		pandectObserver = new PandectDataObserver(this, new Handler());

		getContentResolver().registerContentObserver(
				WeatherContentProvider.PANDECT_CONTENT_URI, true,
				pandectObserver);
		database = PandectDbDatatBase.getInstance(this);

		listView = (ListView) findViewById(R.id.listview);
		View emptyView = findViewById(R.id.list_empty_view);
		listView.setEmptyView(emptyView);
		listAdapter = new CategoryAdapter(this, this, columnCursor);
		listView.setAdapter(listAdapter);
		columnObserver = new ColumnListObserver(this, new Handler());
		// This observer also watches the pandect URI with descendants, the same URI as
		// pandectObserver.
		getContentResolver().registerContentObserver(
				WeatherContentProvider.PANDECT_CONTENT_URI, true,
				columnObserver);
		galleryTitleView = (TextView) findViewById(R.id.gallery_item_title);
		// 判断是否正在加载数据
		if (pandectCursor == null || pandectCursor.getCount() == 0)
			showProgressDialog();
		if (pandectLoadTask != null) {
			pandectLoadTask.cancel();
		}
		pandectLoadTask = new PandectLoadTask(handler,
				String.valueOf(columnId), PandectActivity.this);
		// The load runs off the UI thread; its results come back through handler.
		new Thread(pandectLoadTask).start();

		
		// 第一栏右侧弹出的菜单
		View popupWindow_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_window, null, true);
		int pandactBorderWidth = getResources().getDimensionPixelSize(
				R.dimen.pandact_right_popup_view_margin_right);
		
		Rect realRect = AndroidUtils.getRealScreenRect(context);
		// Popup width is the real screen width less the right-margin dimension. For example, a
		// 1080 px screen and a 40 px margin give 1040 px.
		int width = realRect.width() - pandactBorderWidth;

		int height = getResources().getDimensionPixelSize(
				R.dimen.pandact_right_popup_view_height);
		// The final true makes the popup focusable.
		popupWindow = new PopupWindow(popupWindow_view, width, height, true);
		popupWindow.setAnimationStyle(R.style.popup_window_anim);
		popupWindow.setOutsideTouchable(true);// 设置点击窗口外边窗口消失
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	@Override
	protected void onDestroy() {
		// Releases everything onCreate opened. Both observers must be unregistered, or the content
		// resolver keeps references to this activity.
		super.onDestroy();
		if (database != null) {
			database.close();
		}
		if (pandectCursor != null) {
			pandectCursor.close();
		}
		if (columnCursor != null) {
			columnCursor.close();
		}
		getContentResolver().unregisterContentObserver(pandectObserver);
		getContentResolver().unregisterContentObserver(columnObserver);
	}
	
	PopupWindow popupWindow;
	MyGallery gallery;
	TipPointView tipPointView;
	Cursor pandectCursor;
	Cursor columnCursor;
	
	TextView galleryTitleView;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens an exit confirmation handled by ExitDialogListener and DismissDialogListener.
		// The method returns false for every key, including back.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(this)
					.setTitle("确定退出？")
					.setMessage("您确定退出软件吗？")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定",
							new ExitDialogListener(this))
					.setNegativeButton("取消",
							new DismissDialogListener(this))
					.create().show();
			break;
		}
		return false;
	}

}
