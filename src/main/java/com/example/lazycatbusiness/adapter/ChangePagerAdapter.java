/*
 * Hands a ViewPager the fragment at each position from a list fixed at construction.
 * FragmentPagerAdapter keeps the created fragments in the FragmentManager.
 */
package com.example.lazycatbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages a fixed list of fragments. */
public class ChangePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Its order sets the page order, and its size sets the page count.
	 */
	private final List<Fragment> fragments;

	public ChangePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
