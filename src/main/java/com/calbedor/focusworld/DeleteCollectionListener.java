/*
 * Handles the positive button of a delete-favorite dialog: it appends itemPath to the collect
 * content URI and asks the content resolver to delete that row. It then shows a success toast if
 * any row was removed and a failure toast if none was.
 */
package com.calbedor.focusworld;

import android.content.DialogInterface;
import android.net.Uri;

import com.calbedor.focusworld.dao.WeatherContentProvider;

final class DeleteCollectionListener implements DialogInterface.OnClickListener {
	final CollectionItemLongClickListener owner;
	
	DeleteCollectionListener(final CollectionItemLongClickListener owner, final String itemPath) {
		this.owner = owner;
		this.itemPath = itemPath;
	}
	
	private final String itemPath;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Uri uri = Uri.withAppendedPath(WeatherContentProvider.COLLECT_CONTENT_URI,
				itemPath);
		// delete returns the number of removed rows, so zero selects the failure branch.
		if (this.owner.activity.getContentResolver().delete(uri,
				null, null) > 0) {
			this.owner.activity.showToast("删除收藏成功！");
			this.owner.activity.collectionAdapter.notifyDataSetChanged();
		} else {
			this.owner.activity.showToast("删除收藏失败！");
		}
	}
}
