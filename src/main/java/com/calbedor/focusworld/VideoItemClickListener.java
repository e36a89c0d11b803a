/*
 * Opens VideoPlayerActivity for a tapped list row. It passes on the cid extra that started
 * ListVideoActivity (0 if absent), the tapped position as index, and a type of 0.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class VideoItemClickListener implements AdapterView.OnItemClickListener {

	final ListVideoActivity activity;
	
	VideoItemClickListener(ListVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity.context, VideoPlayerActivity.class);
		intent.putExtra("cid", activity.getIntent().getIntExtra("cid", 0));
		intent.putExtra("index", position);
		intent.putExtra("type", 0);
		activity.startActivity(intent);
	}

}
