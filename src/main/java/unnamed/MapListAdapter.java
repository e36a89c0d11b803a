/*
 * Shows a list of string-keyed maps, one row per map, with the title taken from "Rename" and the
 * image from the url in "Imgurl". Positions are list indexes and also serve as item ids. getView
 * reuses rows through a ListItemHolder kept in the row's plain tag, tags the image with its url,
 * and asks ImageLoader for a drawable sized to the app_item dimensions. A cached drawable is shown
 * at once; otherwise a ListImageCallback is handed the row and url. The context must be an
 * Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.focusworld.R;

import java.util.ArrayList;
import java.util.Map;

public final class MapListAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Held by reference, so getCount and getItem see any change the caller makes to the same list.
     */
    protected ArrayList<Map<String, Object>> items;
    protected DisplayMetrics metrics;
    
    String siteDomain = null;

    public MapListAdapter(ArrayList<Map<String, Object>> items, Context context) {
            this.items = items;
            this.context = context;
            // The getMetrics call on the next line needs an Activity, so any other context throws
            // ClassCastException.
            metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            SharedPreferences pref = this.context.getSharedPreferences("data", Context.MODE_PRIVATE);
		    siteDomain = "http://" + pref.getString("sitedomain", "");
    }
    
    @Override
    public final int getCount() {
            // items must be non-null.
            return items.size();
    }

    @Override
    public final Object getItem(int position) {
            // position must lie in 0..size()-1, or the list throws IndexOutOfBoundsException.
            return  items.get(position);
    }

    @Override
    public final long getItemId(int position) {
            // An id equals the position, so ids follow the list order rather than the items
            // themselves.
            return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
            ListItemHolder holder = null;

            if(view == null){
                    LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                    view = inflater.inflate(R.layout.media_list_layout_item, null);
                    holder = new ListItemHolder(this);
                    holder.image = (ImageView) view.findViewById(R.id.ivImage);
                    holder.title = (TextView) view.findViewById(R.id.tvTitle);
                    
                    // The holder uses the row's plain tag; the image's own plain tag carries the
                    // url.
                    view.setTag(holder);
            }else{
                    holder = (ListItemHolder) view.getTag();
            }

            context.getResources().getDimension(R.dimen.gallery_default_item_width);
                        
            int imgW = (int) context.getResources().getDimension(R.dimen.app_item_width);
            // The same width and height set the image's minimum size and are passed to the loader
            // as the decode size.
            int imgH = (int) context.getResources().getDimension(R.dimen.app_item_height);
            
            holder.image.setMinimumWidth(imgW);
            holder.image.setMinimumHeight(imgH);
                    
            if(items == null || items.size() == 0){
                holder.image.setBackgroundResource(R.drawable.loading);
                holder.title.setText("");
            }else{
            	Map<String, Object> item = (Map<String, Object>) getItem(position);
            	// Each map needs non-null "Imgurl" and "Rename" values; toString turns any value
            	// to text, so a number 3 that Gson parsed as 3.0 gives "3.0".
            	String imgUrl = item.get("Imgurl").toString();
            	String rename = item.get("Rename").toString();
            	
            	holder.title.setText(rename);
            	
		    	// Tagging before the load lets the callback find this image later.
		    	if(imgUrl != null && !imgUrl.equals("")){
		    		holder.image.setTag(imgUrl);
		    		if(imgUrl != null && !imgUrl.equals("")){
						holder.image.setTag(imgUrl);
						// A recycled row gets a new callback for its new url, and any earlier
						// callback stops matching the row.
						Drawable cachedImage = ImageLoader.getInstance().loadDrawable(imgUrl, new ListImageCallback(this, view, imgUrl), imgW, imgH);
						if(cachedImage != null){
							holder.image.setImageDrawable(cachedImage);	
						}
		    		}
					
		    	}else{
		    		// A recycled row drops the previous item's url and image.
		    		holder.image.setTag(null);
		    		holder.image.setImageDrawable(null);
		    	}
            	
            }

            return view;
    }
    
}
