/*
 * Puts a finished drawable on the list row's image if that image is still tagged with the
 * requested url; a row recycled for another item no longer matches, so the image is dropped.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.tools.android.LoadCallback;

final class ListImageCallback implements LoadCallback {
	
	final MapListAdapter adapter;
	
	private final View parentView;
	private final String imageUrl;
	
	ListImageCallback(MapListAdapter adapter, View parentView, String imageUrl) {
		this.adapter = adapter;
		this.parentView = parentView;
		this.imageUrl = imageUrl;
	}
	
	@Override
	public final void onLoaded(String url, Object content) {
		Drawable cachedImage = (Drawable) content;
		// parentView is the whole row, so the search reaches down to the ivImage view that getView
		// tagged.
		ImageView imageView = (ImageView) parentView.findViewWithTag(this.imageUrl);
		if((imageView != null) && (cachedImage != null)){
			imageView.setImageDrawable(cachedImage);		
		}
	}

}
