/*
 * Receives the item list for MySetActivity. A message with what 1 carries the list in obj, which
 * is stored on the activity and then displayed. Any other message only writes a log entry.
 */
package com.calbedor.focusworld;

import android.os.Handler;
import android.os.Message;

import com.calbedor.tools.android.AppLogger;

import java.util.List;
import java.util.Map;

final class MySetHandler extends Handler {

	final MySetActivity activity;
	
	MySetHandler(MySetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	
		if(msg.what==1){

			activity.itemList=(List<Map<String,Object>>) msg.obj;
			MySetActivity.showItemList(activity);
		}	else{
			AppLogger.log("listshow","没数据");
		}
	}
	
}
