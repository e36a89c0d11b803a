/*
 * Builds list rows and grid cells in code for cursor-backed lists, then loads each row's image url
 * in the background. newView picks the layout from imgWidth alone, and SimpleCursorAdapter's
 * binding fills the views by id from the from/to mapping. setViewImage tags each ImageView with
 * its url, so ImageViewCallback can drop a result that arrives after the view was reused for
 * another row.
 */
package com.calbedor.commonframework.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.focusworld.R;

import unnamed.ImageLoader;

/**
 * A SimpleCursorAdapter whose views are built here, not inflated. With no image size each row is
 * one TextView (title_txt); with one each cell is an image of that size (recommendGridItemImage)
 * over a title (recommendGridItemView), the image url loaded through ImageLoader at that size.
 * It starts without a cursor; swapCursor supplies it.
 */
public class ECFSimpleCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Zero selects the text-only row; a non-zero width also sets the width of the title under the
	 * image.
	 */
	private final int imgWidth;
	private final int imgHeight;

	public ECFSimpleCursorAdapter(Context context, String[] from, int[] to) {
		this(context, from, to, 0, 0);
	}

	public ECFSimpleCursorAdapter(Context context, String[] from, int[] to, int imgWidth, int imgHeight) {
		// Layout id 0 is never inflated because newView builds every view. Flags 0 registers no
		// auto-requery observer.
		super(context, 0, null, from, to, 0);
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView text = new TextView(context);
		if (imgWidth == 0) {
			text.setId(R.id.title_txt);
			text.setTextSize(18);
			text.setPadding(20, 20, 20, 20);
			return text;
		}
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(context);
		image.setId(R.id.recommendGridItemImage);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(image, imgWidth, imgHeight);
		text.setId(R.id.recommendGridItemView);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine(true);
		cell.addView(text, imgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		return cell;
	}

	/**
	 * value is the image url. The view is tagged with it so a late load only lands on a view that
	 * still shows that url.
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
		v.setTag(value);
		// The placeholder goes on first, so a reused view never keeps the previous row's picture
		// while this one loads. An empty url leaves the placeholder in place.
		v.setImageResource(R.drawable.loading);
		if (value.length() > 0) {
			Drawable drawable = ImageLoader.getInstance().loadDrawable(value,
					new ImageViewCallback(v, value), imgWidth, imgHeight);
			if (drawable != null) {
				v.setImageDrawable(drawable);
			}
		}
	}
}
