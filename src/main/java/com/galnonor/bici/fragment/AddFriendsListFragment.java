/*
 * Base for the two add-friend pages. Subclasses post a request with the shared ajaxCallBack, and a
 * successful response is parsed into Item rows that are stored in items and handed to
 * AddFreindsAdapter. items stays null until the first successful response, and subclasses test
 * this to load only once. A receiver for "add_attention", registered from onCreate to onDestroy,
 * patches matching rows in place, and tapping a person opens UserDetailsActivity.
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
import android.widget.ListView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.UserDetailsActivity;
import com.galnonor.bici.adapter.AddFreindsAdapter;
import com.galnonor.bici.adapter.Item;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;

import java.util.ArrayList;

/**
 * 微博好友、通讯录好友两页共用：服务器返回的待关注、待邀请和已添加的人（JsonUtil.parseAddFriendsData）
 */
public abstract class AddFriendsListFragment extends Fragment {
	/**
	 * Set in onAttach, so it is available from onCreate onward.
	 */
	protected Activity mContext;
	protected ListView addfriends_listview;
	private AddFreindsAdapter addFreindsAdapter;
	/**
	 * Null means nothing has loaded yet; subclasses read it to decide whether to request.
	 */
	protected ArrayList<Item> items;
	protected BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private FriendBroadcastReceiver friendBroadcastReceiver = new FriendBroadcastReceiver();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment in onCreate, so a re-created view reuses the same adapter and
		// its data.
		addFreindsAdapter = new AddFreindsAdapter(mContext);
		// Registered on the activity, so it must stay paired with the unregister in onDestroy.
		mContext.registerReceiver(friendBroadcastReceiver, new IntentFilter("add_attention"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(friendBroadcastReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_addfriends_list_layout, null);
		addfriends_listview = (ListView) view.findViewById(R.id.addfriends_listview);
		addfriends_listview.setAdapter(addFreindsAdapter);
		addfriends_listview.setOnItemClickListener(itemClickListener);
		return view;
	}

	protected BiCiRequestCallBack<String> ajaxCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String result) {
			// Each success replaces items completely rather than merging.
			items = JsonUtil.parseAddFriendsData(result);
			addFreindsAdapter.setData(items);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Item item = (Item) parent.getItemAtPosition(position);
			// 分组标题和待邀请的人没有用户页
			if (item.type == Item.ITEM && item.getFriendsModel().getFriendsType() != 1) {
				Intent intent = new Intent(mContext, UserDetailsActivity.class);
				intent.putExtra("tarUserid", item.getFriendsModel().getUser_id());
				startActivity(intent);
			}
		}
	};

	/**
	 * 关注成功后更新该用户的条目
	 */
	private class FriendBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			FriendsModel friendsModel = (FriendsModel) intent.getSerializableExtra("friendsModel");
			// There is nothing to patch before the first load, or when the broadcast model has no
			// user id.
			if (items == null || friendsModel.getUser_id() == null) {
				return;
			}
			// Every row with the same user id is updated, not only the first; the new model takes
			// over the old friendsType, e.g. a row of type 2 stays type 2.
			for (Item item : items) {
				FriendsModel old = item.getFriendsModel();
				if (old != null && friendsModel.getUser_id().equals(old.getUser_id())) {
					friendsModel.setFriendsType(old.getFriendsType());
					item.setFriendsModel(friendsModel);
				}
			}
			addFreindsAdapter.notifyDataSetChanged();
		}
	}
}
