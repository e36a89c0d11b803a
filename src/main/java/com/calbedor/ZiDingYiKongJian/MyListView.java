/*
 * Gives a ListView an elastic pull effect. Every touch event passes through a GestureDetector
 * driven by ScrollGestureListener, which reads and writes this view's touchStartY, scrollDelta and
 * pulling fields and shifts the content with scrollTo. After the detector runs, the view animates
 * back and resets its scroll before normal ListView dispatch.
 */
package com.calbedor.ZiDingYiKongJian;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * @ClassName: MyListView
 * @Description: 自定义listview，重载触屏事件
 * 
 */
public class MyListView extends ListView {
	private Context context;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	int touchStartY;
	int scrollDelta;
	boolean pulling = false;
	GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener(this));

	//------------------------------------------------------------------------------------
	// 重载触屏事件
	//------------------------------------------------------------------------------------
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (pulling) {
				pulling = false;
			}
		}

		// For each event, pulling becomes whatever the detector reports. Among the listener's
		// callbacks only onScroll can return true, so a handled move sets pulling and every other
		// event clears it.
		if (gestureDetector.onTouchEvent(event) == false) {
			pulling = false;
		} else {
			pulling = true;
		}

		Rect r = new Rect();
		getLocalVisibleRect(r);

		// The animation starts at minus the visible rect's top and ends at zero, while scrollTo(0,
		// 0) drops the offset at once. It runs on every dispatched event, not only on release.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -r.top, 0);
		translateAnimation.setDuration(300);
		this.startAnimation(translateAnimation);
		this.scrollTo(0, 0);

		return super.dispatchTouchEvent(event);
	}
}
