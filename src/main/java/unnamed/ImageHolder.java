package unnamed;

import android.widget.ImageView;

/**
 * Stored as the item view's tag so a recycled view reuses its ImageView reference.
 */
final class ImageHolder {
	final ImageGalleryAdapter adapter;
	
	ImageHolder(ImageGalleryAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView image;
}
