package unnamed;

import android.widget.ImageView;

/**
 * Stored as the item view's tag under the item layout's id (its plain tag is the image url), so a
 * recycled view reuses its ImageView reference.
 */
final class ImageHolder {
	final ImageGalleryAdapter adapter;
	
	ImageHolder(ImageGalleryAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView image;
}
