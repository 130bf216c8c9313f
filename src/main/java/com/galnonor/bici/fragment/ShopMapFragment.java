/*
 * Shows a shop's name and address from a GameModel. setData and onCreateView may run in either
 * order: each stores its part and calls showData, which writes only once both the model and the
 * views exist.
 */
package com.galnonor.bici.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameModel;

/**
 * 商家详情第三页：商家名称和地址
 */
@SuppressLint("ValidFragment")
public class ShopMapFragment extends Fragment {
	private Activity mContext;
	private TextView shop_map_name_tv;
	private TextView shop_map_address_tv;
	private GameModel gameModel;

	public ShopMapFragment() {
	}

	/**
	 * Stores the context directly so mContext is set even before attach; onAttach then overwrites
	 * it with the attaching activity.
	 */
	public ShopMapFragment(Activity context) {
		this.mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_shop_map_layout, null);
		shop_map_name_tv = (TextView) view.findViewById(R.id.shop_map_name_tv);
		shop_map_address_tv = (TextView) view.findViewById(R.id.shop_map_address_tv);
		showData();
		return view;
	}

	/**
	 * 可在onCreateView之前调用，数据在视图创建后显示
	 */
	public void setData(GameModel gameModel) {
		this.gameModel = gameModel;
		showData();
	}

	private void showData() {
		// Only the address view is checked because both views are assigned together in
		// onCreateView.
		if (gameModel != null && shop_map_address_tv != null) {
			shop_map_name_tv.setText(gameModel.getName());
			shop_map_address_tv.setText(gameModel.getAddress());
		}
	}
}
