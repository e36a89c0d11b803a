/*
 * Caches a list row's image and title views so a recycled row skips the lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class ListItemHolder {
	ListItemHolder(MapListAdapter adapter) {
		this.adapter = adapter;
	}
	
	final MapListAdapter adapter;
	public ImageView image;
        public TextView title;
}
