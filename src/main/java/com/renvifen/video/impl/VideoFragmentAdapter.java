package com.renvifen.video.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** ViewPager 的页面: 按顺序显示给定的 fragment */
public class VideoFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public VideoFragmentAdapter(Context context, List<Fragment> fragments,
			FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
