/*
 * Supplies the callbacks for MyListView's GestureDetector; only onScroll acts, and the rest return
 * false or do nothing. onScroll reads the list's visible range and count and records the drag
 * start in the list's touchStartY. It then shifts the content by half the drag distance while the
 * list is pulling, or when a downward pull begins at the very top.
 */
package com.calbedor.ZiDingYiKongJian;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * @ClassName: ScrollGestureListener
 * @Description: 触屏监听类
 */
final class ScrollGestureListener implements GestureDetector.OnGestureListener {
	final MyListView listView;

	ScrollGestureListener(MyListView pListView) {
		listView = pListView;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean returnValue = false;

		int startPosition = listView.getFirstVisiblePosition();
		int endPosition = listView.getLastVisiblePosition();
		int dataCount = listView.getCount();

		if (listView.pulling) {
			// 拖动中，但列表既不在顶部也不在底部时复位
			if (!(startPosition == 0 || endPosition == dataCount - 1)) {
				listView.scrollTo(0, 0);
				return false;
			}
		}

		View firstVisiableView = listView.getChildAt(startPosition);

		if (!listView.pulling) {
			listView.touchStartY = (int) e2.getRawY();
		}

		if (firstVisiableView != null) {
			// distanceY < 0 means the finger moved down. Example: start at raw Y 500 with the
			// finger now at 600 gives delta -100, so scrollTo(0, -50) moves the content down by 50
			// px.
			if (listView.pulling || (startPosition == 0 && firstVisiableView.getTop() == 0 && distanceY < 0)) {
				listView.scrollDelta = listView.touchStartY - (int) e2.getRawY();
				listView.scrollTo(0, listView.scrollDelta / 2);
				returnValue = true;
			}
		}

		return returnValue;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
