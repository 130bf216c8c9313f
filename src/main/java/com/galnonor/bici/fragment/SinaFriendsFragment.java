package com.galnonor.bici.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.AuthorizeSinaActivity;
import com.galnonor.bici.activity.UserDetailsActivity;
import com.galnonor.bici.adapter.AddFreindsAdapter;
import com.galnonor.bici.adapter.Item;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 新浪微博好友（授权微博时上传给服务器的好友，见AuthorizeSinaToServerUtil）
 */
public class SinaFriendsFragment extends Fragment {
	private Activity mContext;
	private Button sina_bind_btn;
	private ListView addfriends_listview;
	private AddFreindsAdapter addFreindsAdapter;
	private ArrayList<Item> items;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private FriendBroadcastReceiver friendBroadcastReceiver = new FriendBroadcastReceiver();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFreindsAdapter = new AddFreindsAdapter(mContext);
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
		sina_bind_btn = (Button) view.findViewById(R.id.sina_bind_btn);
		addfriends_listview = (ListView) view.findViewById(R.id.addfriends_listview);
		addfriends_listview.setAdapter(addFreindsAdapter);
		addfriends_listview.setOnItemClickListener(itemClickListener);
		sina_bind_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AuthorizeSinaActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 未绑定微博时显示绑定按钮，绑定后（从授权界面返回）加载一次
		String wb_open_id = new UserDB(mContext).querySingleUsersInfo(
				PrefrenceUtil.getString("userid", "")).getWb_open_id();
		boolean bound = !TextUtils.isEmpty(wb_open_id);
		sina_bind_btn.setVisibility(bound ? View.GONE : View.VISIBLE);
		addfriends_listview.setVisibility(bound ? View.VISIBLE : View.GONE);
		if (bound && items == null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", wb_open_id);
			httpUtils.post("http://app.example/user/findweb/", params, ajaxCallBack);
		}
	}

	private BiCiRequestCallBack<String> ajaxCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String result) {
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
			if (items == null || friendsModel.getUser_id() == null) {
				return;
			}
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
