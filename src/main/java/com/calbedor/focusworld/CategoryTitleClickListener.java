/*
 * Opens ListVideoActivity when a category title is tapped, passing the column id as cid and the
 * displayed name as title; unlike the gallery listener, no network check is made first.
 */
package com.calbedor.focusworld;

import android.content.Intent;
import android.view.View;

final class CategoryTitleClickListener implements View.OnClickListener  {
    private final int columnId;
    final CategoryAdapter adapter;
    private final String  columnName;

    CategoryTitleClickListener(CategoryAdapter cla, int paramInt,String paramString) {
        adapter = cla;
        this.columnId = paramInt;
        this.columnName = paramString;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.adapter.context, ListVideoActivity.class);
        localIntent.putExtra("cid", this.columnId);
        localIntent.putExtra("title",this.columnName);
        adapter.activity.startActivity(localIntent);
    }
}
