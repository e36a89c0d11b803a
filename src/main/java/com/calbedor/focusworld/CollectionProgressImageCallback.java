/*
 * Delivers a loaded image to a row of the progress list, updating the ImageView only when its tag
 * still matches the loaded path and the data is a non-null drawable.
 */
package com.calbedor.focusworld;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calbedor.tools.android.LoadCallback;

final class CollectionProgressImageCallback implements LoadCallback {
	final CollectionProgressAdapter adapter;

	CollectionProgressImageCallback(final CollectionProgressAdapter adapter, final ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	private final ImageView imageView;

	@Override
	public final void onLoaded(String path, Object data) {
		final Drawable image = (Drawable) data;
		// Only update a view that is still tagged with the loaded path
		final ImageView picImage = (ImageView) this.imageView.findViewWithTag(path);

		// A plain ImageView finds itself by tag only when its tag equals path; the cast needs a
		// BitmapDrawable.
		if (picImage != null && image != null) {
			picImage.setImageDrawable(image);
			((BitmapDrawable) picImage.getDrawable()).setAntiAlias(true);
		}
	}
}
