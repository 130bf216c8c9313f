/*
 * One friend list page, where the type string picks which list the server returns. Pull-to-refresh
 * resets page to 1 and replaces the data through ajaxCallBack; load-more increments page and
 * appends through moreAjaxCallBack, rolling page back on failure. The totlepage in each response
 * decides whether load-more stays enabled. A receiver for follow and unfollow broadcasts,
 * registered for the fragment's lifetime, triggers a full refresh.
 */
package com.galnonor.bici.fragment;

import android.annotation.SuppressLint;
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
import com.galnonor.bici.adapter.FriendsAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好友 / 关注 / 粉丝 列表（FriendsActivity的三页）
 */
@SuppressLint("ValidFragment")
public class FriendsFragment extends Fragment implements XListView.IXListViewListener {
	private Activity mContext;
	// 好友类型: "1"好友, "2"关注, "3"粉丝 (即请求参数fritype)
	private String type;
	private XListView friends_listview;
	private FriendsAdapter friendsAdapter;
	private ArrayList<FriendsModel> friendsModels;
	private int page, totlepage;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private FriendBroadcastReceiver friendBroadcastReceiver = new FriendBroadcastReceiver();

	/**
	 * The empty constructor is kept for system re-creation; the other constructor puts the type in
	 * the arguments Bundle, which survives re-creation, and onCreate reads it back from there.
	 */
	public FriendsFragment() {
	}

	public FriendsFragment(String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getString("type");
		friendsAdapter = new FriendsAdapter(mContext, type);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("add_attention");
		intentFilter.addAction("cancel_attention");
		mContext.registerReceiver(friendBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(friendBroadcastReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_friends_layout, null);
		friends_listview = (XListView) view.findViewById(R.id.friends_listview);
		friends_listview.setAdapter(friendsAdapter);
		friends_listview.setOnItemClickListener(itemClickListener);
		friends_listview.setXListViewListener(this);
		// Load-more stays off until a response shows that more pages exist.
		friends_listview.setPullLoadEnable(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load uses refreshData, the same path the broadcast receiver uses.
		refreshData();
	}

	public void refreshData() {
		// Before onCreateView the list is null, so a broadcast that arrives before the view exists
		// is ignored.
		if (friends_listview != null) {
			friends_listview.starRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// page is reset before the request so that it asks for page 1.
		page = 1;
		requestFriendsData(ajaxCallBack);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; moreAjaxCallBack decrements it on failure, so if page 2
		// fails page returns to 1 and the next load-more asks for page 2 again.
		page++;
		requestFriendsData(moreAjaxCallBack);
	}

	private void requestFriendsData(BiCiRequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fritype", type);
		params.addBodyParameter("page", String.valueOf(page));
		httpUtils.post("https://app.example/user/friendslist/", params, callBack);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FriendsModel friendsModel = (FriendsModel) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, UserDetailsActivity.class);
			intent.putExtra("tarUserid", friendsModel.getUser_id());
			startActivity(intent);
		}
	};

	private BiCiRequestCallBack<String> ajaxCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String result) {
			HashMap<String, Object> map = JsonUtil.parseFriends(result);
			// This list object is the one moreAjaxCallBack appends to, so load-more needs an
			// earlier refresh to have succeeded.
			friendsModels = (ArrayList<FriendsModel>) map.get("friendsModels");
			friendsAdapter.setData(friendsModels);
			changeListViewState(map);
		}

		@Override
		public void onReceiveSuccess() {
			// Both receive outcomes stop the refresh and load-more indicators.
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}
	};

	private BiCiRequestCallBack<String> moreAjaxCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String result) {
			HashMap<String, Object> map = JsonUtil.parseFriends(result);
			// Appends the new page to the existing list and hands the same list back to the
			// adapter.
			friendsModels.addAll((List<FriendsModel>) map.get("friendsModels"));
			friendsAdapter.setData(friendsModels);
			changeListViewState(map);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
			page--;
		}
	};

	private void clearListviewStatus() {
		friends_listview.stopRefresh();
		friends_listview.stopLoadMore();
	}

	private void changeListViewState(HashMap<String, Object> map) {
		// A response without totlepage keeps the previous load-more state; otherwise, e.g. page 2
		// of 3 enables it and page 3 of 3 disables it.
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			friends_listview.setPullLoadEnable(page < totlepage);
		}
	}

	/**
	 * 关注或取消关注后重新加载
	 */
	private class FriendBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	}
}
