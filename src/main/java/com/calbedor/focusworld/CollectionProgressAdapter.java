/*
 * Cursor-backed list adapter that shows each row's name, an optional image sized to the item
 * dimensions, and a progress text. Rows whose complete column equals 2 hide the progress view, and
 * other rows show the process column. There is no constructor, so activity must be assigned before
 * getView runs, because it supplies the inflater and the resources.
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

public final class CollectionProgressAdapter extends BaseAdapter {	
	/**
	 * Null until setCursor is called; until then getCount reports zero.
	 */
	Cursor cursor;
	
	CllectionActivity activity;
	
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
		// An out-of-range position gives null; otherwise this returns the shared cursor,
		// positioned at that row.
		return (cursor.moveToPosition(position)) ? cursor : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		cursor.moveToPosition(position);
		
		// Inflates a fresh row on each call without reusing convertView.
		final View view = LayoutInflater.from(this.activity).inflate(
				R.layout.download_item, null);
		final ImageView picView = (ImageView) view
				.findViewById(R.id.download_item_image);
		final TextView processView = (TextView) view
				.findViewById(R.id.download_item_process);
		final TextView nameView = (TextView) view
				.findViewById(R.id.download_item_name);
		nameView.setText(cursor.getString(cursor
				.getColumnIndex("Rename")));
		final String picPath = cursor.getString(cursor.getColumnIndex("picpath"));
		if (picPath != null && !picPath.equals("")) {
			// getDimension yields pixels as a float, which the cast truncates, so 120.7 becomes
			// 120; both sizes go to the loader along with the callback.
			final int height = (int) activity.getResources().getDimension(
					R.dimen.download_item_height);
			final int width = (int) activity.getResources().getDimension(
					R.dimen.download_item_width);
			picView.setTag(picPath);
			final Drawable drawable = ImageLoader.getInstance().loadDrawable(picPath,
					new CollectionProgressImageCallback(this, picView), width, height);
			if (drawable == null) {
				picView.setImageResource(R.drawable.me);
			} else {
				picView.setImageDrawable(drawable);
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				((BitmapDrawable) picView.getDrawable()).setAntiAlias(true);
			}
		}
		// Any value other than 2 keeps the progress text visible and fills it from the process
		// column.
		int complete = cursor.getInt(cursor.getColumnIndex("complete"));
		if (complete == 2) {
			processView.setVisibility(View.GONE);
		} else {
			processView.setVisibility(View.VISIBLE);
			processView.setText(cursor.getString(cursor.getColumnIndex("process")));
		}
		return view;
	}

}
