/*
 * Cursor-backed adapter for the download list: each row shows the Rename column and, when picpath
 * is not empty, an image loaded at the configured item width and height, which
 * DownloadImageCallback fills in later. The adapter owns its cursor, and setCursor closes the old
 * one before storing the new one.
 */
package com.calbedor.focusworld;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ImageLoader;

public final class DownloadAdapter extends BaseAdapter {	
	final DownloadActivity activity;

	/**
	 * getView and getItem both position this cursor, so an item returned earlier reads whatever
	 * row the cursor was last moved to.
	 */
	Cursor cursor;
	
	public DownloadAdapter(final DownloadActivity activity, final Cursor cursor) {
		super();
		this.activity = activity;
		this.cursor = cursor;
	}
	
	public final void setCursor(final Cursor cursor) {
		if (this.cursor != null) {
			this.cursor.close();
		}
		this.cursor = cursor;
	}
	
	@Override
	public final int getCount() {
		return (cursor == null) ? 0 : cursor.getCount();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null when the position is outside the cursor's range.
		return (cursor.moveToPosition(position)) ? cursor : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		cursor.moveToPosition(position);
		
		final View view = LayoutInflater.from(this.activity).inflate(
				R.layout.download_item, null);
		final ImageView picView = (ImageView) view
				.findViewById(R.id.download_item_image);
		final TextView nameView = (TextView) view
				.findViewById(R.id.download_item_name);
		nameView.setText(cursor.getString(cursor
				.getColumnIndex("Rename")));
		final String picPath = cursor.getString(cursor.getColumnIndex("picpath"));
		if (picPath != null && !picPath.equals("")) {
			// getDimension returns pixels as a float, and the int cast truncates it, so 96.6
			// becomes 96.
			final int height = (int) activity.getResources().getDimension(
					R.dimen.download_item_height);
			final int width = (int) activity.getResources().getDimension(
					R.dimen.download_item_width);
			// The tag is the path the callback looks for when the image arrives.
			picView.setTag(picPath);
			final Drawable drawable = ImageLoader.getInstance().loadDrawable(picPath,
					new DownloadImageCallback(this, picView), width, height);
			if (drawable == null) {
				picView.setImageResource(R.drawable.me);
			} else {
				picView.setImageDrawable(drawable);
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				((BitmapDrawable) picView.getDrawable()).setAntiAlias(true);
			}
		}
		return view;
	}

}
