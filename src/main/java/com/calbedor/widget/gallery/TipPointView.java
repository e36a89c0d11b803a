/*
 * Draws a row of indicator dots centred in the view, sized by screen density, with one white and
 * the rest gray.
 */
package com.calbedor.widget.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of pointCount dots, centred, with the dot at currentPoint lit.
 */
public class TipPointView extends View {
	private int pointCount;
	private int currentPoint;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TipPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
		invalidate();
	}

	public void setCurrentPoint(int currentPoint) {
		// Unlike setPointCount this does not call invalidate, so the caller must trigger a redraw
		// for the new dot to show.
		this.currentPoint = currentPoint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 3 * getResources().getDisplayMetrics().density;
		float space = 4 * radius;
		// Dots are 3dp in radius with centres 12dp apart: at density 2 with three dots in a 200 px
		// view, centres fall at 76, 100 and 124.
		float x = (getWidth() - (pointCount - 1) * space) / 2;
		for (int i = 0; i < pointCount; i++) {
			paint.setColor(i == currentPoint ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * space, getHeight() / 2f, radius, paint);
		}
	}
}
