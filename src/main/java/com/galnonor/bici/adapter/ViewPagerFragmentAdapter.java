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

}
