/*
 * Lists the districts of one province, named by the prov_cn argument, using loader id 1 on the
 * list built by provinceFragment. Tapping a district pushes an areaFragment for it onto the back
 * stack, passing the name as district_cn.
 */
package com.calbedor.focusworld.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.focusworld.BaseActivity;
import com.calbedor.focusworld.dao.WeatherContentProvider;

/**
 * 城市列表的fragment
 * 
 */
public class cityFragment extends provinceFragment {
	public static cityFragment newCityFragment(Bundle bundle) {
		cityFragment fragment = new cityFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected final void loadData() {
		getActivity().getSupportLoaderManager().initLoader(1, null, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Restarts rather than reuses id 1, so a loader kept from another province's list is
		// replaced by one that queries this fragment's prov_cn.
		getActivity().getSupportLoaderManager().restartLoader(1, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(),
				WeatherContentProvider.GEO_CONTENT_URI,
				new String[] { "district_cn as _id" },
				"prov_cn = ?",
				new String[] { getArguments().getString("prov_cn") },
				"area_id asc");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor c = (Cursor) adapter.getItem(position);
		// The _id column holds district_cn through the query alias, so this is the district name.
		String strName = c.getString(c.getColumnIndex("_id"));
		Bundle bundle = new Bundle();
		bundle.putString("district_cn", strName);
		((BaseActivity) getActivity())
				.replaceFragmentWithBackStack(areaFragment
						.newAreaFragment(bundle));
	}

}
