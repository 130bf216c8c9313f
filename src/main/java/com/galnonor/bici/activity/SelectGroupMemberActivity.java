/*
 * Lets the user pick a friend from a paged friends list and hands that friend back to the caller.
 * requestFriendsData loads page 1 on create and on pull-down and ajaxCallBack replaces
 * friendsModels, while requestMoreFriendsData and moreAjaxCallBack append later pages; page and
 * totlepage decide whether load-more is offered. Tapping a row toggles its checkbox, records the
 * state in the adapter's static selection map and makes the row the adapter's selected item,
 * setting result 200 with that friend. The OK button reads the same selection and finishes with
 * result 100, or shows a toast when nothing is selected.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.SelectGroupUserAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.ToastTools;
import com.galnonor.bici.widget.HorizontalListView;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 选择群聊成员 **/

public class SelectGroupMemberActivity extends BaseActivity {
	private XListView xListView;
	/**
	 * Last page requested; reset to 1 by each full load and stepped back when a load-more fails.
	 */
	private int page;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private SelectGroupUserAdapter selectUserAdapter;
	private int totlepage;
	private ImageView title_left_iv;
	private TextView title_center_tv;
	private Button ok_btn;

	private HorizontalListView horizontallistview;

	private LinearLayout dynamic_addview_linearlayout;
	/**
	 * Set from a result delivered with request code 200.
	 */
	private FriendsModel challengeFriend;

	/**
	 * Friends loaded so far, indexed by the adapter's data position; null until the first page
	 * arrives.
	 */
	private ArrayList<FriendsModel> friendsModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group_user_layout);

		initView();
		initData();
		requestFriendsData();
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.listview);
		xListView.setXListViewListener(listViewListener);
		xListView.setOnItemClickListener(itemClickListener);
		xListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		ok_btn = (Button) findViewById(R.id.ok_btn);

		this.title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		this.title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		this.horizontallistview = (HorizontalListView) findViewById(R.id.horizon_listview);

		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(clickListener);
		title_center_tv.setText(R.string.friends);

		ok_btn.setOnClickListener(clickListener);
	}

	private void initData() {
		selectUserAdapter = new SelectGroupUserAdapter(instance);
		xListView.setAdapter(selectUserAdapter);
		// initData runs after initView, so this replaces the single-choice mode set there.
		xListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				instance.finish();
				break;
			case R.id.ok_btn:
				// getSelect gives -1 when no row is selected; then, or when no friends are loaded,
				// only a toast is shown and the screen stays open.
				int postion = selectUserAdapter.getSelect();

				if (friendsModels != null && friendsModels.size() > 0 && postion != -1) {
					FriendsModel friendsModel = friendsModels.get(postion);

					Intent intent = new Intent();
					intent.putExtra("friendsModel", friendsModel);
					// Result code 100 carries the chosen friend back and closes the screen, unlike
					// the 200 result set on each tap, which leaves it open.
					setResult(100, intent);
					finish();
				} else {
					ToastTools.showToast(R.string.no_select_user);
				}

				break;
			}
		}
	};

	/*** 加载好友列表 **/

	private void requestFriendsData() {
		page = 1;

		RequestParams params = new RequestParams();
		// Same endpoint and fritype as load-more, so both requests page through one list.
		params.addBodyParameter("fritype", "1");
		params.addBodyParameter("page", String.valueOf(page));

		httpUtils.post("https://api.example/user/friendslist/", params, ajaxCallBack);
	}

	/*** 加载更多好友列表 **/

	private void requestMoreFriendsData() {
		// page advances before the request is sent, so it holds the last page requested; a failed
		// request steps it back.
		page++;

		RequestParams rsParams = new RequestParams();
		rsParams.addBodyParameter("fritype", "1");
		rsParams.addBodyParameter("page", String.valueOf(page));

		httpUtils.post("https://api.example/user/friendslist/", rsParams,
				moreAjaxCallBack);
	}

	private BiCiRequestCallBack<String> ajaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String result) {

			HashMap<String, Object> map = JsonUtil.parseFriends(result);
			friendsModels = (ArrayList<FriendsModel>) map.get("friendsModels");
			// Read here and again in changeListViewState; with page 1 and totlepage 1, load-more
			// is disabled.
			totlepage = (Integer) map.get("totlepage");

			changeListViewState(map);
			selectUserAdapter.setData(friendsModels);
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};

	private BiCiRequestCallBack<String> moreAjaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String result) {
			HashMap<String, Object> map = JsonUtil.parseFriends(result);
			List<FriendsModel> moreFriendsModels = (List<FriendsModel>) map
					.get("friendsModels");
			totlepage = (Integer) map.get("totlepage");

			// Appends to the list from the first page, so adapter positions keep matching
			// friendsModels indices.
			friendsModels.addAll(moreFriendsModels);

			selectUserAdapter.setData(friendsModels);

			// Runs after the append, so load-more is judged against the page just loaded: page 2
			// of 2 turns it off.
			changeListViewState(map);
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
			// Undoes the increment in requestMoreFriendsData so a retry asks for the same page.
			page--;
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// Row state is reached through the view's tag, so each row view must carry a
			// SelectGroupUserAdapter.ViewHolder as its tag or the cast fails.
			SelectGroupUserAdapter.ViewHolder holder = (SelectGroupUserAdapter.ViewHolder) view.getTag();
			// The checkbox in the row is toggled first, and its new state is then stored in the
			// adapter's map, keyed by the adapter position (the header is row 0).
			holder.item_user_ctv.toggle();
			boolean isChecked = holder.item_user_ctv.isChecked();
			SelectGroupUserAdapter.getIsSelected().put(pos - 1, isChecked).booleanValue();
			// pos - 1 turns the list position into the data index, so the first friend row at pos
			// 1 is index 0.
			itemisChecked(pos - 1, isChecked);
		}
	};

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			requestFriendsData();
		}

		@Override
		public void onLoadMore() {
			requestMoreFriendsData();
		}
	};

	/*** 清除LISTVIEW状态 **/
	private void clearListviewStatus() {
		this.xListView.stopRefresh();
		this.xListView.stopLoadMore();
	}

	/*** 判断ListView 什么状态 **/
	private void changeListViewState(HashMap<String, Object> map) {
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			// page 1 with totlepage 3 enables load-more and page 3 of 3 disables it.
			if (page >= totlepage) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && data != null) {
			challengeFriend = (FriendsModel) data.getSerializableExtra("friendsModel");
		}
	}

	/**
	 * 判断item是否被选中
	 * 
	 * @param position
	 *            　位置
	 * @param isChecked
	 *            　是否被选中
	 */
	private void itemisChecked(int position, boolean isChecked) {
		// The adapter decides the selected index; it is read back with getSelect instead of
		// reusing position, and -1 there means nothing is selected, which shows a toast.
		selectUserAdapter.setSelect(position);
		int postion = selectUserAdapter.getSelect();

		if (friendsModels != null && friendsModels.size() > 0 && postion != -1) {
			FriendsModel friendsModel = friendsModels.get(postion);

			Intent intent = new Intent();
			intent.putExtra("friendsModel", friendsModel);
			// Only the result is set and the activity stays open; a later OK press replaces it
			// with code 100.
			setResult(200, intent);
		} else {
			ToastTools.showToast(R.string.no_select_user);
		}
	}

}
