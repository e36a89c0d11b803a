/*
 * Lists the places of one district, named by the district_cn argument, on provinceFragment's list
 * under loader id 2. Tapping a name checks the weather table for a city whose name contains it. If
 * none is found, ClearCacheService is started with command 3 and that name; otherwise a toast says
 * the city is already shown. Either way the activity finishes.
 */
package com.calbedor.focusworld.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calbedor.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.calbedor.focusworld.R;
import com.calbedor.focusworld.dao.WeatherContentProvider;
import com.calbedor.focusworld.service.ClearCacheService;

/**
 * 地区列表的fragment
 * 
 */
public class areaFragment extends provinceFragment {
	public static areaFragment newAreaFragment(Bundle bundle) {
		areaFragment fragment = new areaFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected final ECFSimpleCursorAdapter createAdapter() {
		return new ECFSimpleCursorAdapter(getActivity(),
				new String[] { "_id" },
				new int[] { R.id.title_txt });
	}

	@Override
	protected final void loadData() {
		getActivity().getSupportLoaderManager().initLoader(2, null, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Restarting on attach drops any loader left under id 2 from an earlier district, so the
		// query runs with this fragment's arguments.
		getActivity().getSupportLoaderManager().restartLoader(2, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// name_cn is aliased to _id so that it fills the column the adapter binds to the title
		// text.
		return new CursorLoader(getActivity(),
				WeatherContentProvider.GEO_CONTENT_URI,
				new String[] { "name_cn as _id" },
				"district_cn = ?",
				new String[] { getArguments().getString("district_cn") },
				"area_id asc");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor c = (Cursor) adapter.getItem(position);
		String strName = c.getString(c.getColumnIndex("_id"));
		boolean cityExists = false;
		// The match is a substring LIKE, so a name contained anywhere in a stored city name counts
		// as already present.
		Cursor cursor = getActivity().getContentResolver().query(WeatherContentProvider.WEATHER_CONTENT_URI,
				new String[] { "_id" }, "cityName like ?", new String[] { "%" + strName + "%" }, null);
		if (cursor != null) {
			cityExists = cursor.getCount() > 0;
			cursor.close();
		}
		if (cityExists) {
			if (!getActivity().isFinishing()) {
				Toast.makeText(getActivity(), "该城市现在已展示的城市！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(getActivity(), ClearCacheService.class);
			intent.putExtra("cityname", strName);
			intent.putExtra("cmd", 3);
			getActivity().startService(intent);
		}
		getActivity().finish();
	}
}
