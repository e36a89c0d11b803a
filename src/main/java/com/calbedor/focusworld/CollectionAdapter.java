/*
 * Backs the collection list with a database cursor: each row shows the Rename column as its name
 * and, when picpath is not empty, an image from ImageLoader, which CollectionImageCallback can
 * fill in later. The adapter owns its cursor, and setCursor closes the old one before taking the
 * new one.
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

public final class CollectionAdapter extends BaseAdapter {	
	final CllectionActivity activity;

	/**
	 * Every method shares this cursor, and getView and cursorAt both move it, so a cursor handed
	 * out earlier may later point at a different row.
	 */
	Cursor cursor;
	
	public CollectionAdapter(final CllectionActivity activity, final Cursor cursor) {
		super();
		this.activity = activity;
		this.cursor = cursor;
	}
	
	/**
	 * Returns null when moveToPosition fails, for example position 5 on a 3-row cursor; otherwise
	 * it returns the shared cursor, positioned at that row.
	 */
	public final Cursor cursorAt(final int position) {
		return (cursor.moveToPosition(position)) ? cursor : null;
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
		return cursorAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows are inserted above it.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		cursor.moveToPosition(position);
		
		// A new row is inflated on every call; convertView is not reused.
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
			picView.setTag(picPath);
			final Drawable drawable = ImageLoader.getInstance().loadDrawable(picPath,
					new CollectionImageCallback(this, picView));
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
