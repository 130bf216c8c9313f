/*
 * Pager adapter over a fixed list of fragments. restored lets activities reuse a page the
 * FragmentManager has re-created from saved state, and the constructor resets the static
 * positonData flags, which all instances share.
 */
package com.galnonor.bici.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter{

	private List<Fragment> fragments;
	public static boolean [] positonData = new boolean[3];
	
	public ViewPagerFragmentAdapter(FragmentManager fm,List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		positonData [0] = false;
		positonData [1] = false;
		positonData [2] = false;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * 系统重建界面时，pager 的页面沿用已恢复的 fragment（getItem 不再被调用）：有就返回它，否则返回给定的新页面。
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T restored(FragmentManager fm, int pagerId, int position, T fragment) {
		// FragmentPagerAdapter tags its pages as "android:switcher:" + pager view id + ":" + item
		// id, and the item id here is the position, e.g. pager id 7 at position 1 gives
		// "android:switcher:7:1".
		Fragment page = fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
		// The unchecked cast expects the restored page at that position to be of the same class as
		// the given fragment.
		return page != null ? (T) page : fragment;
	}

}
