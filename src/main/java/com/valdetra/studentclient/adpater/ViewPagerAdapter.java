package com.valdetra.studentclient.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments with an optional title each. A null title list gives pages without
 * titles.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<String> titles;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles == null || position >= titles.size()) {
			return null;
		}
		return titles.get(position);
	}
}
