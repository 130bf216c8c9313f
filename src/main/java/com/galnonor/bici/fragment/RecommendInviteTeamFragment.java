/*
 * Shows a pull-to-refresh list of recommended friends to invite to a team. Each resume starts a
 * refresh, which posts to the recommend endpoint, and the parsed friends go into the adapter.
 * Tapping a row hands that friend to the OnSelectFriendsListener, which comes from the constructor
 * or else from the host activity in onAttach. The user state map passes through the fragment
 * arguments into the adapter's team data in onCreate. The order of calls matters: onAttach stores
 * the activity before onCreate builds the adapter with it, and setSelectMap only works once
 * onCreate has run.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.InviteTeammatesAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.interfaces.OnSelectFriendsListener;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendInviteTeamFragment extends Fragment {
	private Activity instance;
	private InviteTeammatesAdapter inviteTeammatesAdapter;
	private XListView gamelist_lv;
	private OnSelectFriendsListener selectFriendsListener;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private ArrayList<FriendsModel> friendsModels;
	private HashMap<String, Integer> userStateMap;

	/**
	 * A pull-down refresh re-requests the whole list. Load-more does nothing, and initView turns
	 * pull-up loading off anyway.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			requestRecommendList();

		}

		@Override
		public void onLoadMore() {

		}
	};

	public RecommendInviteTeamFragment() {
	}

	/**
	 * The state map is also kept in the arguments, so a fragment the system recreates with the
	 * no-argument constructor reads it back in onCreate; the listener is then the host activity.
	 */
	public RecommendInviteTeamFragment(
			OnSelectFriendsListener selectFriendsListener,
			HashMap<String, Integer> userStateMap) {
		this.selectFriendsListener = selectFriendsListener;
		this.userStateMap = userStateMap;
		Bundle bundle = new Bundle();
		bundle.putSerializable("userStateMap", userStateMap);
		setArguments(bundle);
	}

	/**
	 * Needs onCreate to have built the adapter; called earlier, inviteTeammatesAdapter is null and
	 * this throws a NullPointerException.
	 */
	public void setSelectMap(HashMap<String, FriendsModel> selectHashMap) {
		inviteTeammatesAdapter.setSelectMap(selectHashMap);
	}

	public void refreshData() {
		// The list view exists only after onCreateView, so an earlier call does nothing.
		if (gamelist_lv != null) {
			gamelist_lv.starRefresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the no-argument constructor and no arguments set, this is skipped and userStateMap
		// stays null when the adapter gets it.
		if (getArguments() != null) {
			userStateMap = (HashMap<String, Integer>) getArguments().getSerializable("userStateMap");
		}
		// instance was set in onAttach, which the framework calls before onCreate.
		inviteTeammatesAdapter = new InviteTeammatesAdapter(instance);
		inviteTeammatesAdapter.setTeamData(userStateMap);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
		// A listener passed to the constructor wins. Otherwise the host activity must implement
		// OnSelectFriendsListener, or this cast throws a ClassCastException.
		if (selectFriendsListener == null) {
			selectFriendsListener = (OnSelectFriendsListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_recommend_invite_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		gamelist_lv = (XListView) view.findViewById(R.id.listview);
		gamelist_lv.setAdapter(inviteTeammatesAdapter);
		gamelist_lv.setOnItemClickListener(itemClickListener);
		gamelist_lv.setXListViewListener(listViewListener);
		// Only refresh is offered, which is why onLoadMore can stay empty.
		gamelist_lv.setPullLoadEnable(false);
	}

	public void requestRecommendList() {
		httpUtils.post("https://api.example/user/tuijian/", requestCallBack);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FriendsModel friendsModel = (FriendsModel) parent
					.getItemAtPosition(position);
			// A null item skips the callback, but the adapter is still notified, so the rows
			// redraw either way.
			if (friendsModel != null) {
				selectFriendsListener.OnCallBackReFriendsModel(friendsModel);
			}
			inviteTeammatesAdapter.notifyDataSetChanged();
		}
	};

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			// If the parsed map has no "friendsModels" entry, friendsModels becomes null and that
			// null is what the adapter receives.
			HashMap<String, Object> map = JsonUtil.parseFriends(data);
			friendsModels = (ArrayList<FriendsModel>) map.get("friendsModels");
			inviteTeammatesAdapter.setData(friendsModels);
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
		gamelist_lv.stopRefresh();
		gamelist_lv.stopLoadMore();
	}
}
