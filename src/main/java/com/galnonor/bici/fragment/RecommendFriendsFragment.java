/*
 * Shows recommended users, reloading them each time the fragment resumes, with the fragment itself
 * acting as the list's refresh listener. A refresh posts one request, and its callback parses the
 * reply with JsonUtil.parseFriends and replaces both friendsModels and the adapter data. A
 * receiver registered in onCreate and unregistered in onDestroy listens for "add_attention" and
 * "cancel_attention" broadcasts. It swaps the matching user into the list so follow state shown in
 * the rows stays current. Tapping a row opens UserDetailsActivity for that user.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.UserDetailsActivity;
import com.galnonor.bici.adapter.RecommendFriendsAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;

import java.util.HashMap;
import java.util.List;

public class RecommendFriendsFragment extends Fragment implements
		XListView.IXListViewListener {

	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private Activity mContext;
	private XListView recommend_listview;
	/**
	 * Stays null until the first successful reply; the receiver checks for null, and the item
	 * click reads it by index.
	 */
	private List<FriendsModel> friendsModels;
	private RecommendFriendsAdapter recommendFriendsAdapter;

	private FriendBroadcastReceiver friendBroadcastReceiver = new FriendBroadcastReceiver();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	/**
	 * Registered on the activity, so it must be paired with the unregister in onDestroy, or the
	 * receiver stays registered after the fragment is gone.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("add_attention");
		intentFilter.addAction("cancel_attention");
		mContext.registerReceiver(friendBroadcastReceiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is made once here, before any view exists, and each new view from
		// onCreateView reuses it.
		recommendFriendsAdapter = new RecommendFriendsAdapter(mContext);
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(friendBroadcastReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_recommend_layout,
				null);
		this.recommend_listview = (XListView) view
				.findViewById(R.id.recommend_listview);
		this.recommend_listview.setOnItemClickListener(itemClickListener);
		this.recommend_listview.setXListViewListener(this);
		// No paging: load-more is switched off and onLoadMore is empty.
		this.recommend_listview.setPullLoadEnable(false);
		this.recommend_listview.setAdapter(recommendFriendsAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the user details screen reloads the list.
		onRefreshData();
	}

	public void onRefreshData() {
		if (recommend_listview != null) {
			recommend_listview.starRefresh();
		}
	}

	public void requestRecommendData() {
		httpUtils.post("https://api.example/user/recommenduser/", ajaxCallBack);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(mContext, UserDetailsActivity.class);
			// position 0 is the list's refresh header
			intent.putExtra("tarUserid", friendsModels.get(position - 1)
					.getUser_id());
			mContext.startActivity(intent);
		}
	};

	@Override
	public void onRefresh() {
		requestRecommendData();
	}

	@Override
	public void onLoadMore() {
	}

	private BiCiRequestCallBack<String> ajaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseFriends(data);
			friendsModels = (List<FriendsModel>) map.get("friendsModels");
			recommendFriendsAdapter.setData(friendsModels);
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

	private void clearListviewStatus() {
		// Both states are stopped, although only refresh is ever used here.
		recommend_listview.stopRefresh();
		recommend_listview.stopLoadMore();
	}

	private class FriendBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			FriendsModel friendsModel = (FriendsModel) intent
					.getSerializableExtra("friendsModel");
			if (friendsModels != null) {
				for (int i = 0; i < friendsModels.size(); i++) {
					FriendsModel itemFriendsModel = friendsModels.get(i);
					// Users are matched by user_id, for example an incoming model whose id equals
					// item 4's replaces item 4, and the adapter is reset. The loop stops at the
					// first match; with no match, or before any data has loaded, nothing changes.
					if (itemFriendsModel.getUser_id().equals(
							friendsModel.getUser_id())) {
						friendsModels.set(i, friendsModel);
						recommendFriendsAdapter.setData(friendsModels);
						break;
					}
				}
			}
		}
	}

}
