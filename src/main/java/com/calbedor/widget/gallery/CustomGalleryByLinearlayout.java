/*
 * Lays out all of an adapter's views at once as children and routes each child's click through
 * this view to a single item listener.
 */
package com.calbedor.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every view of an adapter and reports a tapped child with its position
 * (the position is also passed as the id; there is no AdapterView, so parent is null).
 */
public class CustomGalleryByLinearlayout extends LinearLayout implements View.OnClickListener {
	private AdapterView.OnItemClickListener onItemClickListener;

	public CustomGalleryByLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds the adapter's views after any children already present.
	 */
	public void setAdapter(Adapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// No recycled view is passed, so every call builds all getCount views anew.
			View view = adapter.getView(i, null, this);
			view.setOnClickListener(this);
			addView(view);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void onClick(View view) {
		if (onItemClickListener != null) {
			// The position is the child's index in the whole layout, so children present before
			// setAdapter shift it: with one earlier child, adapter item 0 reports 1.
			int position = indexOfChild(view);
			onItemClickListener.onItemClick(null, view, position, position);
		}
	}
}
