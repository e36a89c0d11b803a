/*
 * Handles push messages for the app. When a push arrives, the column named in its extra object is
 * saved through PandectLoadTask. The stored rows of that column are then scanned for the pushed
 * resource, and that row's stored fields are written back into extra. The scan leaves the
 * resource's list position in the index field, which createPushIntent reads together with extra to
 * build an intent for VideoPlayerActivity. Because index is a shared field, it holds the result of
 * the most recent scan.
 */
package com.calbedor.focusworld.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.calbedor.component.push.PushConfig;
import com.calbedor.component.push.PushService;
import com.calbedor.focusworld.AppConfig;
import com.calbedor.focusworld.R;
import com.calbedor.focusworld.VideoPlayerActivity;
import com.calbedor.focusworld.dao.WeatherContentProvider;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PandectLoadTask;

public class FocusWordPushService extends PushService {
	Context context;
	int index = 0;
	
	static {
        // Runs once when the class loads, so the push app id and server address are set before any
        // service instance exists.
        PushConfig.appId = AppConfig.appId;
        PushConfig.serverUrl = "http://push.example/v1/push.aspx";
    }
	
	@Override
	protected final int getIconResId() {
		return R.drawable.icon;
	}

	@Override
	protected final Intent createPushIntent(JSONObject json, long notificationId) {
		Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
		JSONObject extra = json.optJSONObject("extra");
		intent.putExtra("Rename", extra.optString("Rename"));
		intent.putExtra("columntype", extra.optString("columntype"));
		intent.putExtra("datatype", 0);
		intent.putExtra("cid", extra.optInt("columnid"));
		intent.putExtra("title_c", extra.optString("columntitle"));
		intent.putExtra("title_e", "");
		intent.putExtra("index", index);
		intent.putExtra("Imgurl", extra.optString("Imgurl"));
		intent.putExtra("rowid", notificationId);
		intent.putExtra("type", 0);
		return intent;
	}
	@Override
	protected final void onPushReceived(JSONObject json) {
		JSONObject extra = json.optJSONObject("extra");
		// optInt gives 0 when the key is absent or not a number.
		int columnId = extra.optInt("columnid");
		int resId = extra.optInt("resid");
		PandectLoadTask.savePandect(context, columnId);
		// Rows for the column, newest _id first, so index counts positions in that order.
		Cursor cur = getContentResolver().query(WeatherContentProvider.PANDECT_CONTENT_URI, null, "Columnid=?",
				new String[] {String.valueOf(columnId)}, "_id desc");
		
		if (cur != null) {
			// Reset only when the query returns a cursor; if no row matches, index ends equal to
			// the row count, e.g. 5 after 5 rows.
			index = 0;
			// index ends as the position of the matching resource in the list
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				if (resId == cur.getInt(cur
						.getColumnIndex("Resid"))) {
					try {
						extra.put("Columnid", cur.getString(cur
								.getColumnIndex("Columnid")));
						extra.put("Resid", cur.getString(cur
								.getColumnIndex("Resid")));
						extra.put("Musavepath", cur.getString(cur
								.getColumnIndex("Musavepath")));
						extra.put("Imgurl", cur.getString(cur
								.getColumnIndex("Imgurl")));
						extra.put("Rename", cur.getString(cur
								.getColumnIndex("Rename")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Stops at the first match, leaving index at its zero-based position, e.g.
					// the third row gives 2.
					break;
				} else {
					index++;
				}
			}
			cur.close();
		}
	}
	
	@Override
	public void onCreate() {
		// Set before super.onCreate starts the push thread, which hands it to savePandect.
		context = this;
		super.onCreate();
	}
}
