/*
 * Shows a shop's details: intro, name, address, phone, weixin and summary, filled by setdata from
 * a GameModel. The game id comes back from the arguments in onCreate, and the host activity must
 * implement ShopDetailsInterface, which onAttach casts it to. setdata writes into views found in
 * onCreateView, so it must come after that. Tapping the address row passes 2 to the activity's
 * setCurrentIteCcallback, and tapping the phone row opens a phone dialog with the number shown.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.ShopDetailsInterface;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.util.DialogUtil;

import java.util.ArrayList;

public class ShopMassageFragment extends Fragment {
	private Activity mContext;
	private ShopDetailsInterface mShopDetailsInterface;
	private BiCiHttpUtils httpUtils;
	private String gameid;
	private TextView shop_intro_content_tv;
	private TextView shop_name_tv;
	private TextView shop_address_tv;
	private TextView shopo_tel_tv;
	private TextView shop_weixin_tv;
	private TextView shop_summary_tv;
	private RelativeLayout shop_weixin_rel;
	private RelativeLayout shop_tel_rel;
	private RelativeLayout shop_aaddress_rel;
	private ArrayList<GameKankilModel> gameKankillist;

	public ShopMassageFragment() {
	}

	/**
	 * gameid is kept in this field and in the arguments, from which a recreated fragment gets it back.
	 */
	public ShopMassageFragment(String gameid) {
		super();
		this.gameid = gameid;
		Bundle bundle = new Bundle();
		bundle.putString("gameid", gameid);
		setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		// The host activity must implement ShopDetailsInterface, or this cast throws a
		// ClassCastException.
		mShopDetailsInterface = (ShopDetailsInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by the one-argument constructor. With the empty constructor and
		// no arguments, getArguments() is null and this line throws.
		gameid = getArguments().getString("gameid");
		initdata();
	}

	public void setdata(GameModel gameModel) {
		String weixin = gameModel.getWeixin();
		String tel = gameModel.getPhone();
		shop_intro_content_tv.setText(gameModel.getDetail());
		shop_name_tv.setText(gameModel.getName());
		// An empty or null weixin or phone only hides its row here. Nothing in this class shows
		// the row again.
		if (TextUtils.isEmpty(weixin)) {
			shop_weixin_rel.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(tel)) {
			shop_tel_rel.setVisibility(View.GONE);
		}
		shop_address_tv.setText(gameModel.getAddress());
		// The phone text is set even when its row is hidden, and the tel click handler later reads
		// it back from this view.
		shopo_tel_tv.setText(gameModel.getPhone());
		shop_weixin_tv.setText(gameModel.getWeixin());
		shop_summary_tv.setText(gameModel.getSummary());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.shop_massage_layout, null);
		shop_intro_content_tv = (TextView) view
				.findViewById(R.id.shop_intro_content_tv);
		shop_name_tv = (TextView) view.findViewById(R.id.shop_name_tv);
		shop_address_tv = (TextView) view.findViewById(R.id.shop_address_tv);
		shopo_tel_tv = (TextView) view.findViewById(R.id.shopo_tel_tv);
		shop_weixin_tv = (TextView) view.findViewById(R.id.shop_weixin_tv);
		shop_summary_tv = (TextView) view.findViewById(R.id.shop_summary_tv);
		shop_aaddress_rel = (RelativeLayout) view
				.findViewById(R.id.shop_aaddress_rel);
		shop_tel_rel = (RelativeLayout) view.findViewById(R.id.shop_tel_rel);
		shop_weixin_rel = (RelativeLayout) view.findViewById(R.id.shop_weixin_rel);
		shop_tel_rel.setOnClickListener(onclicklistener);
		// Only the address and phone rows are clickable; the weixin row gets no listener.
		shop_aaddress_rel.setOnClickListener(onclicklistener);
		return view;
	}

	private void initdata() {
		httpUtils = new BiCiHttpUtils();
	}

	
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_aaddress_rel:
				mShopDetailsInterface.setCurrentIteCcallback(2);
				break;
				
			case R.id.shop_tel_rel:
				// Uses the number currently shown, so before setdata the dialog gets whatever text
				// the layout holds.
				String tel = shopo_tel_tv.getText().toString();
				DialogUtil.showTelDialog(mContext, tel);
				break;

			default:
				break;
			}
		}
	};

}
