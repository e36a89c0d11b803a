/*
 * Finishes a background image load for one ImageView and remembers the url the load was started
 * for, so a stale result can be told apart.
 */
package com.calbedor.commonframework.view.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calbedor.tools.android.LoadCallback;

/**
 * Sets a loaded drawable on imageView if its tag still equals imageUrl; a null drawable is
 * ignored.
 */
final class ImageViewCallback implements LoadCallback {
	private final ImageView imageView;
	private final String imageUrl;

	ImageViewCallback(ImageView imageView, String imageUrl) {
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void onLoaded(String url, Object content) {
		// The url argument is not consulted; only the remembered imageUrl is compared with the
		// view's current tag.
		if (content != null && imageUrl.equals(imageView.getTag())) {
			imageView.setImageDrawable((Drawable) content);
		}
	}
}
