/*
 * Gives fragments one layout hook: onCreateView ignores the saved state and returns whatever the
 * subclass builds in createContentView from the inflater and container.
 */
package com.calbedor.focusworld.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 定义Fragment基类，实现 {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}方法，
 * 子类可以实现 {@link #createContentView(LayoutInflater, ViewGroup)}方法创建布局
 * 
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// savedInstanceState is not passed on, so subclasses must restore state elsewhere.
		return createContentView(inflater, container);
	}

	/**
	 * 子类实现此方法来创建fragment的布局
	 */
	public abstract View createContentView(LayoutInflater inflater,
			ViewGroup container);

}
