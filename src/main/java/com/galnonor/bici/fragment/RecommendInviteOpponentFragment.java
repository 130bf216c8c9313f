/*
 * Lets the user pick an opponent from a recommended list, reloaded each time the fragment resumes
 * through the list's refresh. One request fills the list with no paging, and its callback replaces
 * friendsModels and the adapter data. Tapping a row hands that FriendsModel back to the calling
 * activity as its result and finishes the activity.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.InviteOpponentAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendInviteOpponentFragment extends Fragment {
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private Activity instance;
	private XListView gamelist_lv;
	private InviteOpponentAdapter inviteOpponentAdapter;
	private ArrayList<FriendsModel> friendsModels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses instance from onAttach, which the fragment lifecycle runs before onCreate.
		inviteOpponentAdapter = new InviteOpponentAdapter(instance);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	public void refreshData() {
		// Does nothing until initView has set gamelist_lv, so the first resume after view creation
		// starts the load.
		if (gamelist_lv != null) {
			gamelist_lv.starRefresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.instance = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend_invite_layout,
				null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		gamelist_lv = (XListView) view.findViewById(R.id.listview);
		gamelist_lv.setAdapter(inviteOpponentAdapter);
		gamelist_lv.setOnItemClickListener(itemClickListener);
		gamelist_lv.setXListViewListener(listViewListener);
		// Load-more is off, which matches the empty onLoadMore below.
		gamelist_lv.setPullLoadEnable(false);
	}

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			requestRecommendList();
		}

		@Override
		public void onLoadMore() {

		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's model is taken from the list by the clicked position rather than from
			// friendsModels.
			FriendsModel friendsModel = (FriendsModel) parent
					.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.putExtra("friendsModel", friendsModel);
			// The caller must check for result code 100 and read the "friendsModel" extra to get
			// the chosen user.
			instance.setResult(100, intent);
			instance.finish();
		}
	};

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseFriends(data);
			// Each reply replaces the previous list.
			friendsModels = (ArrayList<FriendsModel>) map.get("friendsModels");
			inviteOpponentAdapter.setData(friendsModels);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}
	};

	public void requestRecommendList() {
		httpUtils.post("https://api.example/user/tuijian/", requestCallBack);
	}

	/**
	 * Both states are stopped after a success or a failure, so the spinner never stays running.
	 */
	private void clearListviewStatus() {
		gamelist_lv.stopRefresh();
		gamelist_lv.stopLoadMore();
	}
}
