/*
 * Asks before deleting a collected video on long press. The row's Rename and _id are read from the
 * adapter's cursor, and the _id, as a string, goes to DeleteCollectionListener as the confirm
 * action.
 */
package com.calbedor.focusworld;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class CollectionItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CllectionActivity activity;

	CollectionItemLongClickListener(final CllectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// cursorAt may give null; then no dialog appears, but the method still returns true.
		Cursor cursor = activity.collectionAdapter.cursorAt(position);
        if(cursor!=null){
        	String name=cursor.getString(cursor.getColumnIndex("Rename"));
        	String recordid=String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
        	 // The cancel button has no listener, so cancelling only closes the dialog. show()
        	 // does not block, so the notify below runs before any choice is made.
        	 new AlertDialog.Builder(activity).setTitle("是否删除收藏视频！")
     		.setMessage(name+"\n  将被删除！")
     		.setPositiveButton("确定",new DeleteCollectionListener(this,recordid))
     		.setNegativeButton("取消", null)
     		.show();
             activity.collectionAdapter.notifyDataSetChanged();
        }
		return true;
	}

}
