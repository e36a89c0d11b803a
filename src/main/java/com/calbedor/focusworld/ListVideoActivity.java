/*
 * Grid of videos for one column. The launching intent supplies "title" for the header, and its
 * extras, which carry an int "cid", become the loader's arguments. The loader queries the pandect
 * table for rows whose Columnid equals that value, newest _id first, and the callbacks swap its
 * cursor into the adapter.
 */
package com.calbedor.focusworld;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.calbedor.focusworld.dao.WeatherContentProvider;

public class ListVideoActivity extends BaseActivity implements
LoaderManager.LoaderCallbacks {
	// 视屏集合
	GridView videoGrid;
	// 视频适配器
	ECFSimpleCursorAdapter videoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_home_grid);
		// 返回按钮
		backImage = (ImageView) findViewById(R.id.homeFuncBack);
		// 返回键实现

		backImage.setOnClickListener(new ListVideoBackListener(this));
		TextView titleV=(TextView) findViewById(R.id.homeFuncTitle);
		titleV.setText(getIntent().getStringExtra("title"));
		videoGrid = ((GridView) this
				.findViewById(R.id.homeHorizontalListView));
		int imgWidth = this.getResources().getDimensionPixelSize(
				R.dimen.columnImageWidth);
		int imgHeight = this.getResources().getDimensionPixelSize(
				R.dimen.columnImageHeight);
		
		// Column names and view ids come as parallel arrays; image size comes from the column
		// dimension resources.
		videoAdapter= new ECFSimpleCursorAdapter(context, 
				new String[]{"Rename","Imgurl"}, new int[]{
				R.id.recommendGridItemView, R.id.recommendGridItemImage},
				imgWidth, imgHeight);
		videoGrid.setAdapter(videoAdapter);
		videoGrid.setOnItemClickListener(new VideoItemClickListener(this));
		// Loader id 0; getExtras() becomes args in onCreateLoader.
		this.getSupportLoaderManager().initLoader(0,getIntent().getExtras(),this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// getInt returns 0 when "cid" is missing, so the query then selects Columnid 0.
		int columnId = args.getInt("cid");
		return new CursorLoader(context,
					WeatherContentProvider.PANDECT_CONTENT_URI, null,
					"Columnid =?", new String[] { String
							.valueOf(columnId) }, "_id desc");
	}
	@Override
	public void onLoadFinished(Loader loader, Object data) { {
			Cursor cursor=(Cursor) data;
			// The loader owns this cursor and closes it itself, so the adapter only swaps it in.
			videoAdapter.swapCursor(cursor);
			videoAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference before the loader closes the old cursor.
		videoAdapter.swapCursor(null);
	}

}
