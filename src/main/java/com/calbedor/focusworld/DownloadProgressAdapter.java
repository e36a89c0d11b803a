/*
 * Cursor-backed adapter for the download list that shows each row's name, an optional image and a
 * progress text. Images load through ImageLoader, with DownloadProgressImageCallback filling them
 * in later. The placeholder me drawable appears when the loader returns nothing at once. Rows
 * whose complete column equals 2 hide the progress text, and the adapter owns its cursor, closing
 * the previous one in setCursor.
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

public final class DownloadProgressAdapter extends BaseAdapter {	
	final DownloadActivity activity;
	
	public DownloadProgressAdapter(final DownloadActivity activity, final Cursor cursor) {
		super();
		this.activity = activity;
		this.cursor = cursor;
	}

	Cursor cursor;
	
	/**
	 * Moves the shared cursor and returns it, or returns null when the position is out of range,
	 * such as 4 on a 4-row cursor.
	 */
	public final Cursor cursorAt(final int position) {
		return this.cursor.moveToPosition(position) ? this.cursor : null;
	}
	
	public final void setCursor(final Cursor cursor) {
		if (this.cursor != null) {
			this.cursor.close();
		}
		this.cursor = cursor;
	}
	
	@Override
	public final int getCount() {
		// A null cursor yields an empty list.
		return (cursor == null) ? 0 : cursor.getCount();
	}

	@Override
	public final Object getItem(int position) {
		return cursorAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Every column read below relies on this move, and a new row view is inflated on each
		// call.
		cursor.moveToPosition(position);
		
		final View view = LayoutInflater.from(this.activity).inflate(
				R.layout.download_item, null);
		final ImageView picView = (ImageView) view
				.findViewById(R.id.download_item_image);
		final TextView processView = (TextView) view
				.findViewById(R.id.download_item_process);
		final TextView nameView = (TextView) view
				.findViewById(R.id.download_item_name);
		final String name = cursor.getString(cursor
				.getColumnIndex("Rename"));
		nameView.setText(name);
		final String picPath = cursor.getString(cursor.getColumnIndex("picpath"));
		nameView.setText(name);
		if (picPath != null && !picPath.equals("")) {
			picView.setTag(picPath);
			final Drawable drawable = ImageLoader.getInstance().loadDrawable(picPath,
					new DownloadProgressImageCallback(this, picView));
			if (drawable == null) {
				picView.setImageResource(R.drawable.me);
			} else {
				picView.setImageDrawable(drawable);
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				((BitmapDrawable) picView.getDrawable()).setAntiAlias(true);
			}
		}
		int complete = cursor.getInt(cursor.getColumnIndex("complete"));
		// Any other value, for example 1, keeps the progress view visible and shows the process
		// column.
		if (complete == 2) {
			processView.setVisibility(View.GONE);
		} else {
			processView.setVisibility(View.VISIBLE);
			processView.setText(cursor.getString(cursor.getColumnIndex("process")));
		}
		return view;
	}

}
