/*
 * Supplies one ImageView per cursor row to a scrolling AdapterView, reading the cursor's "Imgurl",
 * "Rename" and "_id" columns. When the cursor has more than one row, getCount reports
 * Integer.MAX_VALUE and getItem and getItemId wrap each position onto a row by modulo, so the rows
 * repeat endlessly; rowCount gives the real count. getView tags each image with its url and asks
 * ImageLoader for a drawable. A cached drawable is shown at once; otherwise an ImageLoadCallback,
 * given the view and url, sets the image on whichever view still carries that tag. The context
 * must be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbedor.focusworld.R;
import com.calbedor.tools.android.AppLogger;

public final class ImageGalleryAdapter extends BaseAdapter {
	
	protected Context context;
	protected Cursor cursor;
	/**
	 * Filled once in the constructor; getView reads widthPixels from it for every item.
	 */
	protected DisplayMetrics metrics;

	String siteDomain = null;
	
	public ImageGalleryAdapter(Cursor cursor, Context context) {
		this.cursor = cursor;
		this.context = context;
		// The cast on the next line throws ClassCastException unless the context is an Activity.
		metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		SharedPreferences pref = this.context.getSharedPreferences("data", Context.MODE_PRIVATE);
		siteDomain = "http://" + pref.getString("sitedomain", "");
	}
	
	public final int rowCount(){
		// A null, closed or empty cursor all count as zero rows.
		if(cursor == null || cursor.isClosed() || cursor.getCount() == 0 ){
			return 0;
		}else{
			return cursor.getCount();
		}
	}
	
	/**
	 * Has no null check and does no wrapping, so position must be a real row index from 0 to
	 * rowCount()-1.
	 */
	public final String getNameAt(int position){
		cursor.moveToPosition(position);
		return cursor.getString(cursor.getColumnIndex("Rename"));
	}
	
	/**
	 * A null cursor is ignored and the current one kept; otherwise the old cursor is closed, so
	 * the adapter owns every cursor passed in.
	 */
	public final void swapCursor(Cursor cs){
		if(cs != null){
			if(this.cursor != null){
				this.cursor.close();
			}
			this.cursor = cs;
		}
	}

	// more than one row reports an endless count so the gallery wraps around
	@Override
	public final int getCount() {
		if(cursor == null || cursor.isClosed() || cursor.getCount() == 0 ){
			return 0;
		}else{
			// A single row reports 1 so it is not repeated.
			if(cursor.getCount() == 1)
				return 1;
			else
				return Integer.MAX_VALUE;
		}
	}

	@Override
	public final Object getItem(int position) {
		if(cursor == null || cursor.isClosed() || cursor.getCount() == 0 ){
			return null;
		}
		// Example: with 3 rows, position 7 maps to row 7 % 3 = 1.
		int pos = position % cursor.getCount();
		cursor.moveToPosition(pos);
		// Returns the shared cursor moved to that row, so it must be read before anything moves it
		// again.
		return cursor;
	}
	
	@Override
	public final long getItemId(int position) {
		if(cursor == null || cursor.isClosed() || cursor.getCount() == 0 ){
			return 0;
		}
		int pos = position % cursor.getCount();
		cursor.moveToPosition(pos);
		// Uses the same wrapped row as getItem, so repeated copies of a row share one id.
		return cursor.getLong(cursor.getColumnIndex("_id"));
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ImageHolder holder = null;
		
		if(view == null){
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			view = inflater.inflate(R.layout.image_gallery_demo_item, null);
			holder = new ImageHolder(this);
			holder.image = (ImageView) view;
			// The holder goes under a keyed tag, which leaves the plain tag free for the url that
			// the load callback searches for.
			view.setTag(R.layout.image_gallery_demo_item, holder);
		}else{
			holder = (ImageHolder) view.getTag(R.layout.image_gallery_demo_item);
		}
		
		int deviceWidth = metrics.widthPixels;
			
		int gallery_default_item_width = (int) context.getResources().getDimension(R.dimen.gallery_default_item_width);
		// The minimum height comes from a dimension resource, while the minimum width is the full
		// screen width.
		int deviceHeight = gallery_default_item_width;
			
		holder.image.setMinimumWidth(deviceWidth);
		holder.image.setMinimumHeight(deviceHeight);
		// The placeholder background stays behind whatever drawable is set later.
		holder.image.setBackgroundResource(R.drawable.photo);
			
			// getItem performs the modulo wrap and leaves the cursor on the row read next.
			Cursor cur = (Cursor) getItem(position);
			
			String imgUrl = cur.getString(cur.getColumnIndex("Imgurl"));
			if(imgUrl.length() > 0){
				String url = imgUrl;
				holder.image.setTag(url);
				int width = metrics.widthPixels;
				// The decode size asked of the loader is a third of the screen width; for example,
				// 1080 px wide gives height 360.
				int height = width / 3;
				
				
				AppLogger.log("runv","height="+height);
				
				if(url != null && !url.equals("")){
					holder.image.setTag(url);
					// The url is tagged before the call, so the callback can find this view even
					// if the load finishes later.
					Drawable cachedImage = ImageLoader.getInstance().loadDrawable(url, new ImageLoadCallback(this, view, url), width, height);
					if(cachedImage != null){
						holder.image.setImageDrawable(cachedImage);
					}
				}
				
			}else{
				// A recycled view drops the previous row's url and image.
				holder.image.setTag(null);
				holder.image.setImageDrawable(null);
			}
		
		return view;		
	}

}
