/*
 * Searches users by keyword and pages through the results in a pull-to-refresh list. Pressing the
 * keyboard's search action calls starRefresh on the list, and onRefresh sends page 1 through
 * requestResult to ajaxCallBack, which replaces friendsModels. Pulling up calls requestMoreResult,
 * whose moreAjaxCallBack appends the next page to that same list. page, totlepage and content are
 * shared by both request paths and decide whether load-more stays enabled. A receiver registered
 * in onCreate and removed in onDestroy swaps in updated models for listed users, and tapping a row
 * opens that user's details.
 */
package com.galnonor.bici.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.SearchFriendsAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.ToastTools;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索好友
 * 
 */
public class SearchFriendsActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private EditText search_et;
	private XListView result_listview;

	private TextView cancel_tv;

	/**
	 * Results of the current search, replaced by each first-page response and grown by each
	 * load-more response; null until the first search succeeds, which the receiver checks before
	 * scanning it.
	 */
	private List<FriendsModel> friendsModels;

	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private SearchFriendsAdapter searchFriendsAdapter;

	/**
	 * Page count from the last response that carried totlepage; compared with page to decide
	 * whether load-more is offered.
	 */
	private int totlepage;
	/**
	 * Last page requested: reset to 1 by each new search, raised before each load-more and lowered
	 * again if that request fails.
	 */
	private int page;
	/**
	 * Keyword of the last new search; load-more reuses it instead of rereading the text field, so
	 * later edits to the box do not change which search is being paged.
	 */
	private String content;

	private FriendBroadcastReceiver friendBroadcastReceiver = new FriendBroadcastReceiver();

	private ImageView search_no_friends_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);

		// Registered before the views exist; onDestroy unregisters this same receiver instance.
		registerReceiver();

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(friendBroadcastReceiver);
	}

	private void initView() {
		this.search_et = (EditText) findViewById(R.id.search_et);

		this.result_listview = (XListView) findViewById(R.id.result_listview);
		this.cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		this.search_no_friends_iv = (ImageView) findViewById(R.id.search_no_friends_iv);

		this.result_listview.setXListViewListener(this);
		// Load-more stays off until a response reports more pages than the one requested.
		this.result_listview.setPullLoadEnable(false);
		this.result_listview.setOnItemClickListener(itemClickListener);

		this.search_et.setOnEditorActionListener(editorActionListener);

		this.cancel_tv.setOnClickListener(clickListener);

	}

	private void initData() {
		searchFriendsAdapter = new SearchFriendsAdapter(instance);
		result_listview.setAdapter(searchFriendsAdapter);
	}

	/***
	 * 注册一些广播
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("add_attention");
		intentFilter.addAction("cancel_attention");
		instance.registerReceiver(friendBroadcastReceiver, intentFilter);
	}

	/***
	 * 请求搜索到的数据
	 */
	private void requestResult() {
		content = search_et.getText().toString();

		// An empty keyword only shows a toast; no request is sent, and page and the shown results
		// keep their values.
		if (TextUtils.isEmpty(content)) {
			ToastTools.showToast(R.string.searche_content_not_null);
		} else {
			page = 1;
			RequestParams params = new RequestParams();
			params.addBodyParameter("keyword", content);
			params.addBodyParameter("page", "" + page);

			httpUtils.post("https://api.example/user/searchuser/", params,
					this.ajaxCallBack);
		}
	}

	/***
	 * 请求更多的数据
	 */
	private void requestMoreResult() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", content);
		// Pre-increment, so after the first search (page 1) this requests page 2, and page always
		// holds the last page requested; a failed request steps it back.
		params.addBodyParameter("page", "" + (++page));

		httpUtils.post("https://api.example/user/searchuser/", params,
				this.moreAjaxCallBack);
	}

	/***
	 * 点击搜索之后，加载最新数据，下拉刷新
	 */
	@Override
	public void onRefresh() {
		requestResult();
	}

	/***
	 * 上拉加载更多数据
	 */
	@Override
	public void onLoadMore() {
		requestMoreResult();
	}

	/**
	 * Handles add_attention and cancel_attention broadcasts carrying a serialized friendsModel. It
	 * finds the first listed user with the same user_id, replaces that entry with the broadcast
	 * copy and gives the list to the adapter again so the row reflects the new model; users not in
	 * the results are ignored.
	 */
	private class FriendBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			FriendsModel friendsModel = (FriendsModel) intent
					.getSerializableExtra("friendsModel");

			if (friendsModels != null) {
				for (int i = 0; i < friendsModels.size(); i++) {
					FriendsModel itemFriendsModel = friendsModels.get(i);
					if (itemFriendsModel.getUser_id().equals(
							friendsModel.getUser_id())) {
						friendsModels.set(i, friendsModel);
						searchFriendsAdapter.setData(friendsModels);
						break;
					}
				}
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			Intent intent = new Intent(instance, UserDetailsActivity.class);
			// pos is one higher than the data index, so row 1 shows friendsModels.get(0); only the
			// user id is passed to the details screen.
			intent.putExtra("tarUserid", friendsModels.get(pos - 1)
					.getUser_id());

			instance.startActivity(intent);
		}

	};

	/***
	 * ONCLICK
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == cancel_tv) {
				finish();
			}
		}
	};

	/***
	 * 只监听搜索的点击时间
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			// Only the IME search action is handled and consumed by returning true; other actions
			// return false so the text field handles them normally.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}

				// The keyboard is hidden first so it does not cover the results; the search then
				// goes through the list's refresh rather than a direct request here.
				result_listview.starRefresh();
				flag = true;
			}
			return flag;
		}
	};

	/***
	 * 请求数据的CALLBACK
	 */
	private BiCiRequestCallBack<String> ajaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String result) {
			HashMap<String, Object> map = JsonUtil.parseFriends(result);
			friendsModels = (List<FriendsModel>) map.get("friendsModels");

			// An empty result shows the no-friends image; INVISIBLE rather than GONE keeps its
			// layout space when results exist.
			if (friendsModels.size() <= 0) {
				search_no_friends_iv.setVisibility(View.VISIBLE);
			} else {
				search_no_friends_iv.setVisibility(View.INVISIBLE);
			}

			/***
			 * 判断是否还有下一页
			 */
			changeListViewState(map);

			searchFriendsAdapter.setData(friendsModels);
		}

		/***
		 * 如果请求失败了
		 */
		@Override
		public void onReceiveFailure() {
			// Both outcomes end the pull-to-refresh and load-more indicators, so the list is not
			// left in a loading state once the request ends.
			clearListviewStatus();
		}

		/***
		 * 成功将下拉刷新去掉
		 */
		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};

	/***
	 * 请求更多数据的回调
	 */
	private BiCiRequestCallBack<String> moreAjaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String result) {
			HashMap<String, Object> map = JsonUtil.parseFriends(result);
			List<FriendsModel> moreFriendsModels = (List<FriendsModel>) map
					.get("friendsModels");

			/***
			 * 判断是否还有下一页
			 */
			changeListViewState(map);

			// Appends to the list object from the first page, which the adapter is then given
			// again.
			friendsModels.addAll(moreFriendsModels);

			searchFriendsAdapter.setData(friendsModels);

			// Same check as changeListViewState, repeated after the append: with page 3 and
			// totlepage 3 load-more turns off, with page 2 of 3 it stays on.
			if (page >= totlepage) {
				result_listview.setPullLoadEnable(false);
			} else {
				result_listview.setPullLoadEnable(true);
			}
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
			// Undoes the increment in requestMoreResult so the next pull asks for the same page
			// again; for example, page 2 failing leaves page at 1 and the retry requests 2.
			page--;
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};

	/***
	 * 清除LISTVIEW状态
	 */
	private void clearListviewStatus() {
		this.result_listview.stopRefresh();
		this.result_listview.stopLoadMore();
	}

	/***
	 * 判断ListView 什么状态
	 */
	private void changeListViewState(HashMap<String, Object> map) {
		// Responses without totlepage leave both totlepage and the load-more setting unchanged.
		// Example: a first search reporting totlepage 4 gives page 1 below 4, so load-more is
		// enabled.
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			if (page >= totlepage) {
				result_listview.setPullLoadEnable(false);
			} else {
				result_listview.setPullLoadEnable(true);
			}
		}
	}

}
