/*
 * Plays a collected video when its row is tapped, as long as the activity's networkAvailable flag
 * says a network is up.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	final CllectionActivity activity;

	CollectionItemClickListener(final CllectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!activity.networkAvailable){
        	activity.showToast("无可用网络，请检查网络设置！");
        }else{
        	// The tapped row's position goes in as index, with cid 0 and type 1. Without a network
        	// only a toast appears and nothing starts.
        	Intent intent = new Intent(this.activity,VideoPlayerActivity.class);
			intent.putExtra("cid", 0);
			intent.putExtra("index", position);
			intent.putExtra("type", 1);
			activity.startActivity(intent);
        }
	}

}
