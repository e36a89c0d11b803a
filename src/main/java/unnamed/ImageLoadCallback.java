/*
 * Sets a finished drawable on the view under parentView whose tag still equals the requested url;
 * a view recycled for another url no longer matches, so the late image is dropped.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.tools.android.LoadCallback;

final class ImageLoadCallback implements LoadCallback {
	
	final ImageGalleryAdapter adapter;
	
	private final View parentView;
	private final String url;
	
	ImageLoadCallback(ImageGalleryAdapter adapter, View parentView, String url) {
		this.adapter = adapter;
		this.parentView = parentView;
		this.url = url;
	}
	
	@Override
	public final void onLoaded(String url, Object content) {
		Drawable cachedImage = (Drawable) content;
		// findViewWithTag also checks parentView itself, which in the gallery is the ImageView.
		ImageView imageView = (ImageView) parentView.findViewWithTag(this.url);
		if((imageView != null) && (cachedImage != null)){
			imageView.setImageDrawable(cachedImage);
		}
	}

}
