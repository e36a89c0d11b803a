/*
 * Home screen whose four nav icons share one MainNavClickListener. onCreate also gets the
 * notification manager and starts an UpdateChecker with the server host, update path and download
 * directory. Back opens an exit confirmation dialog instead of finishing.
 */
package com.calbedor.focusworld;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.calbedor.tools.ServerConfig;
import com.calbedor.tools.android.UpdateChecker;

public class MainActivity extends BaseActivity {
	// 导航栏按钮
	ImageView firstMenuView;
	ImageView secondMenuView;
	ImageView thirdMenuView;
	ImageView fourthMenuView;
	// 点击事件
	MainNavClickListener menuClickListener;

	NotificationManager notificationManager;
	UpdateChecker updateChecker = null;

	/**
	 * 初始化方法，时间绑定
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		menuClickListener = new MainNavClickListener(this);
		firstMenuView = ((ImageView) this.findViewById(R.id.mainNavHome));
		firstMenuView.setOnClickListener(menuClickListener);
		secondMenuView = ((ImageView) this.findViewById(R.id.mainNavShow));
		secondMenuView.setOnClickListener(menuClickListener);
		thirdMenuView = ((ImageView) this.findViewById(R.id.mainNavVod));
		thirdMenuView.setOnClickListener(menuClickListener);
		fourthMenuView = ((ImageView) this.findViewById(R.id.mainNavMore));
		fourthMenuView.setOnClickListener(menuClickListener);
		notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(NOTIFICATION_SERVICE);
		// Created and started on every onCreate, so a recreated activity runs the check again.
		updateChecker = new UpdateChecker(this, ServerConfig.musicHost,
				ServerConfig.updatePath, AppConfig.downloadPath);
		updateChecker.start();
	}

	/**
	 * 监听按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back only shows the dialog; the listeners on its two buttons decide what follows. Every
		// key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(this).setTitle("确定退出？")
					.setMessage("您确定退出软件吗？")
					.setIcon(R.drawable.icon_overlay)
					.setPositiveButton("确定", new MainExitDialogListener(this))
					.setNegativeButton("取消", new MainDialogNoopListener(this))
					.create().show();
			break;
		default:
			break;
		}

		return false;

	}

}
