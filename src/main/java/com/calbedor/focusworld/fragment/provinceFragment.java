/*
 * Shows the list of provinces and is the base for the city and area lists. createContentView
 * inflates the list, lets createAdapter pick the adapter and attaches a text view binder.
 * onActivityCreated then calls loadData, which starts the loader whose cursor onLoadFinished swaps
 * into the adapter. Subclasses change the loader id, the query in onCreateLoader and the click
 * action, each query aliasing a name column to _id. Tapping a province opens a cityFragment for it
 * on the back stack.
 */
package com.calbedor.focusworld.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.calbedor.focusworld.BaseActivity;
import com.calbedor.focusworld.R;
import com.calbedor.focusworld.dao.WeatherContentProvider;

import unnamed.DefaultViewBinder;
import unnamed.TextViewBinder;

/**
 * 省份列表的fragment
 * 
 */
public class provinceFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	protected DefaultViewBinder viewBinder;
	protected ListView listView;
	protected ECFSimpleCursorAdapter adapter;

	public static provinceFragment newInstance() {
		provinceFragment fragment = new provinceFragment();
		fragment.setArguments(null);
		return fragment;
	}

	@Override
	public final View createContentView(LayoutInflater inflater,
			ViewGroup container) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.list_fragment, container, false);
		listView = (ListView) view.findViewById(android.R.id.list);
		adapter = createAdapter();
		viewBinder = new TextViewBinder(getActivity());
		adapter.setViewBinder(viewBinder);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	protected ECFSimpleCursorAdapter createAdapter() {
		return new ECFSimpleCursorAdapter(getActivity(),
				new String[] { "_id" },
				new int[] { R.id.title_txt });
	}

	protected void loadData() {
		// initLoader reuses an existing loader with id 0 and its data, and only calls
		// onCreateLoader when none exists.
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after createContentView, so adapter is set before any cursor reaches
		// onLoadFinished.
		loadData();
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(),
				WeatherContentProvider.GEO_CONTENT_URI,
				new String[] { "prov_cn as _id" }, null, null,
				"area_id asc");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor c = (Cursor) adapter.getItem(position);
		String strName = c.getString(c.getColumnIndex("_id"));
		Bundle bundle = new Bundle();
		bundle.putString("prov_cn", strName);
		((BaseActivity) getActivity())
				.replaceFragmentWithBackStack(cityFragment
						.newCityFragment(bundle));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the adapter's reference to the cursor before the loader closes it.
		adapter.swapCursor(null);
	}

}
