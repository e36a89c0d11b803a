/*
 * Receives a finished image load and puts the drawable into the ImageView tagged with the
 * fragment's current imageUrl, searched for under the view given at construction.
 */
package com.calbedor.focusworld.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.tools.android.LoadCallback;

/**
 * Loading listener to replace view.
 */
final class ImageLoadListener implements LoadCallback {

	private final View view;
	final ImageFragment fragment;
	
	ImageLoadListener(ImageFragment objFragment, View obj) {
		fragment = objFragment;
		view = obj;
	}

	@Override
	public final void onLoaded(String url, Object imageDrawable) {
		Drawable obj = (Drawable) imageDrawable;
		// findViewWithTag also matches the view itself; a null result or a null drawable leaves
		// the image unchanged.
		ImageView mImageView = (ImageView) (view.findViewWithTag(fragment.imageUrl));
		if (mImageView != null) {
			if (obj != null)
				mImageView.setImageDrawable(obj);
		}
	}
}
