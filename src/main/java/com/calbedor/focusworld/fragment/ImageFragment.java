/*
 * Shows one large image that fills its parent, in a view built in code with a fixed background.
 * When imageUrl is set, the image is requested from ImageLoader at the screen width and a fixed
 * detail height. A drawable returned at once is shown directly; otherwise ImageLoadListener sets
 * it later, finding the view by its URL tag. imageUrl survives recreation through the saved-state
 * bundle.
 */
package com.calbedor.focusworld.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.focusworld.R;
import com.calbedor.tools.android.AndroidUtils;

import unnamed.ImageLoader;

/**
 * 用于显示大图的Fragment
 * 
 */
public final class ImageFragment extends Fragment {

	/**
	 * Must be set before the view is created; a null or empty value shows only the background.
	 * It is kept in the saved state, so a recreated fragment shows the same image.
	 */
	public String imageUrl;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a first creation the bundle is null, so imageUrl keeps the value the caller set.
		if (savedInstanceState != null)
			imageUrl = savedInstanceState.getString("imageUrl");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageUrl", imageUrl);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView mImageView = new ImageView(getActivity());
		mImageView.setBackgroundResource(R.drawable.image_detail_background);
		// -1 is MATCH_PARENT, so the view takes both the full width and the full height of its
		// parent.
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		if (imageUrl != null && !imageUrl.equals("")) {
			// The tag lets ImageLoadListener find this view by URL when a load finishes later.
			mImageView.setTag(imageUrl);
			int width = AndroidUtils.getScreenRect(getActivity()).width();
			int height = getActivity().getResources().getDimensionPixelSize(
					R.dimen.image_detail_height);
			Drawable drawable = ImageLoader.getInstance().loadDrawable(
					imageUrl, new ImageLoadListener(this, mImageView), width,
					height);
			if (drawable != null)
				mImageView.setImageDrawable(drawable);
		}

		return mImageView;
	}

}
