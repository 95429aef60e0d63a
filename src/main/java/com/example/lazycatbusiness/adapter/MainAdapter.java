/*
 * Adds nothing to ChangePagerAdapter; it pages the caller's fragments in the order given.
 */
package com.example.lazycatbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The messages tab's pages. */
public class MainAdapter extends ChangePagerAdapter {

	public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
