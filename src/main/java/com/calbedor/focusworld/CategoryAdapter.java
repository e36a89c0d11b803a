/*
 * Backs a list of categories with a Cursor: getCount and getItem read one shared cursor, and
 * getView reads each row's Columnid and Cname to fill a title and a gallery. Clicks go to
 * CategoryTitleClickListener and CategoryGalleryItemClickListener, each given this adapter and the
 * row's column id, and those listeners read context and activity back from it. changeCursor closes
 * the cursor it replaces, so the adapter is responsible for closing whatever cursor it holds.
 */
package com.calbedor.focusworld;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.widget.gallery.CustomGalleryByLinearlayout;

import java.util.ArrayList;
import java.util.Map;

import unnamed.MapListAdapter;

/**
 * List adapter with one row per cursor row. Each row shows the column name and a gallery filled
 * from QueryListByColumnid with a limit argument of 10.
 */
public final class CategoryAdapter extends BaseAdapter {
    /**
     * Shared by every call: getItem repositions it, so after any call it sits on the last
     * requested row.
     */
    Cursor cursor;
    Context context;
    /**
     * Package-visible so the click listeners can reach the activity's database, network flag and
     * startActivity.
     */
    final PandectActivity activity;

    private LayoutInflater inflater;

    public CategoryAdapter(PandectActivity activity,Context paramContext, Cursor paramCursor) {
        this.activity = activity;
        this.context = paramContext;
        this.cursor = paramCursor;
        this.inflater = ((LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    /**
     * A null argument is ignored and the current cursor stays open; otherwise the old cursor is
     * closed before the new one is stored and the list is told to redraw.
     */
    public final void changeCursor(Cursor paramCursor) {
        if (paramCursor != null) {
            if (this.cursor != null)
                this.cursor.close();
            this.cursor = paramCursor;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 for a missing or closed cursor, so the list never reads from a closed cursor;
     * otherwise the cursor's row count.
     */
    public final int getCount() {
        if (this.cursor != null) {
            if (this.cursor.isClosed())
                return 0;
            if (this.cursor.getCount() == 0)
                return 0;
            return this.cursor.getCount();
        }
        return 0;
    }

    /**
     * Returns the adapter's own cursor moved to that row, so callers must read from it before the
     * next getItem moves it again.
     */
    public final Object getItem(int paramInt) {
        this.cursor.moveToPosition(paramInt);
        return this.cursor;
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        Cursor localCursor = (Cursor) getItem(paramInt);
        // Columnid decides whether the row is filled; a row whose id equals
        // PandectActivity.columnId is returned without setting its title or gallery, keeping
        // whatever the inflated or recycled view shows.
        int i = localCursor.getInt(localCursor.getColumnIndex("Columnid"));
        View localView1;
        if (paramView == null) {
            localView1 = this.inflater.inflate(R.layout.vertical_gallery_item, null);
            // The view stores itself as its tag, and a recycled view is taken back from that tag.
            localView1.setTag(localView1);
        } else {
            localView1 = (View) paramView.getTag();
        }
        if (i != PandectActivity.columnId) {
            
            TextView localTextView = (TextView) localView1.findViewById(R.id.title);
            String str = localCursor.getString(localCursor.getColumnIndex("Cname"));
            localTextView.setText(str);
            localTextView.setOnClickListener(new CategoryTitleClickListener(this, i,str));
            ArrayList<Map<String, Object>> localArrayList = (ArrayList<Map<String, Object>>) this.activity.database.QueryListByColumnid(i, 10);
            CustomGalleryByLinearlayout localCustomGalleryByLinearlayout = (CustomGalleryByLinearlayout) localView1.findViewById(R.id.menu_gallery);
            // The gallery is rebuilt on every bind, with old children removed and a fresh
            // MapListAdapter over the new list, so a recycled row does not keep another category's
            // items.
            localCustomGalleryByLinearlayout.removeAllViews();
            localCustomGalleryByLinearlayout.setAdapter(new MapListAdapter(localArrayList, this.context));
            localCustomGalleryByLinearlayout.setOnItemClickListener(new CategoryGalleryItemClickListener(this, i));
        }
        return localView1;
    }
}
