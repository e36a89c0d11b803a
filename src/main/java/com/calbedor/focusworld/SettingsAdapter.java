/*
 * Supplies the MySetActivity list from a list of maps holding Name and Pic entries. Each row
 * inflates a new item layout, sets the name and gives the collection button a listener bound to
 * that position. The picture comes from ImageLoader with an ImageTagCallback for the image view.
 * Positions past the end of the list get an empty layout.
 */
package com.calbedor.focusworld;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import unnamed.ImageLoader;

public final class SettingsAdapter extends BaseAdapter {

	final MySetActivity activity;
	Context context;
	private List<Map<String, Object>> items;
	private LayoutInflater inflater;

    public SettingsAdapter(MySetActivity activity,Context context, List pItemList) {
		this.activity = activity;
		this.context=context;
		items=pItemList;
    	Activity parent=(Activity)context;
    	inflater=(LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		
		// Reports at least 10 rows, so the list is padded: 3 items give 10 rows, 7 of them blank,
		// while 12 items give 12.
		return items.size()>10 ? items.size() : 10;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself rather than the map, so callers get an Integer.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new layout, including the blank ones
		// past the items.
		View itemLayout = inflater.inflate(R.layout.myset_item, null);
		if (position < items.size()) {
			String name = items.get(position).get("Name").toString();
			String pic = items.get(position).get("Pic").toString();
			TextView txtView=((TextView)itemLayout.findViewById(R.id.chanel_item_name));
			txtView.setText( name );

			ImageView imgVeiw=(ImageView)itemLayout.findViewById(R.id.chanel_img);
			TextView collectionBtn=((TextView)itemLayout.findViewById(R.id.live_item_collection));
			collectionBtn.setBackgroundResource(R.drawable.live_collection_btn);
			collectionBtn.setOnClickListener(new SettingsDownloadClickListener(this, position));
			if(pic!=null){
				imgVeiw.setTag(pic);
				Drawable cacheImage = ImageLoader.getInstance().loadDrawable(pic, new ImageTagCallback(this,imgVeiw));
				
				// When loadDrawable returns null, the push_picture placeholder is shown. Otherwise
				// the returned drawable is shown center-cropped with anti-aliasing.
				if(cacheImage == null) {
					imgVeiw.setImageResource(R.drawable.push_picture);
				} else {
					imgVeiw.setImageDrawable(cacheImage);
					imgVeiw.setScaleType(ImageView.ScaleType.CENTER_CROP);
					((BitmapDrawable)imgVeiw.getDrawable()).setAntiAlias(true);
				}
				itemLayout.setTag(itemLayout);
			}
		}
		return itemLayout;
	}
}
