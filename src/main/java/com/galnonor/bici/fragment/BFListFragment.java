/*
 * Shows a paged list of games, requested with types 1, in an XListView and asks for a refresh on
 * every resume. A refresh posts page 1 and replaces the list, showing no_game_tv when the reply
 * has no games; pull-up posts the next page and appends. After each successful reply
 * changeListViewState compares page with totlepage to allow or stop further pull-ups, and a failed
 * load-more steps page back. requestUrl and totlepage are kept in the saved state. Tapping a row
 * opens BFDetailsActivity with that game's id, and onDestroy stops the adapter's countdown.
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
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.BFDetailsActivity;
import com.galnonor.bici.adapter.BFListAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.BFGameModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * BFListFragment说明 bf列表
 * 
 */
public class BFListFragment extends Fragment {

	private BFListAdapter bfListAdapter;
	/** 当前页 */
	private int page;
	/** 总页数 */
	private int totlepage;
	private XListView gamelist_lv;
	private ArrayList<BFGameModel> gameModels;
	private TextView no_game_tv;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private Activity instance;
	private String requestUrl;

	public void refreshData() {
		if (gamelist_lv != null) {
			gamelist_lv.starRefresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the adapter here, using the activity set in onAttach, which runs first, so
		// initView can attach it to the list.
		bfListAdapter = new BFListAdapter(instance);
		if (savedInstanceState != null) {
			requestUrl = savedInstanceState.getString("requestUrl");
			// page is not saved, because the refresh started on resume sets it back to 1.
			totlepage = savedInstanceState.getInt("totlepage");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks the list to refresh each time the fragment resumes, including on return from the
		// details screen.
		refreshData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the adapter's countdown once the fragment is destroyed so it does not keep running
		// for rows no longer shown.
		bfListAdapter.stopCountdown();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("requestUrl", requestUrl);
		outState.putInt("totlepage", totlepage);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_gamelist_layout, null);
		initView(view);
		return view;
	}

	/**
	 * 
	 * initView说明 初始化控件
	 *
	 */
	private void initView(View view) {
		gamelist_lv = (XListView) view.findViewById(R.id.gamelist_lv);
		no_game_tv = (TextView) view.findViewById(R.id.no_game_tv);
		gamelist_lv.setAdapter(bfListAdapter);
		gamelist_lv.setOnItemClickListener(itemClickListener);
		gamelist_lv.setXListViewListener(listViewListener);
	}

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			requestGameList();
		}

		@Override
		public void onLoadMore() {
			requestMoreGameList();
		}

	};

	/** 刷新内容 */
	public void requestGameList() {
		// Resets to page 1; the reply replaces gameModels instead of appending to it.
		page = 1;
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("page", page + "");
		requestParams.addBodyParameter("types", "1");
		httpUtils.post("https://api.example/game/findbffortypes/",
				requestParams, requestCallBack);
	}

	/** 刷新更多内容 */
	private void requestMoreGameList() {
		page = page + 1;
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("page", page + "");
		requestParams.addBodyParameter("types", "1");
		httpUtils.post("https://api.example/game/findbffortypes/",
				requestParams, requestMoreCallBack);
	}

	/** 数据列表点击事件监听 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(instance, BFDetailsActivity.class);
			BFGameModel bfGameModel = (BFGameModel) parent
					.getItemAtPosition(position);
			if (bfGameModel != null) {
				intent.putExtra("gameID", bfGameModel.getBf_id());
				startActivity(intent);
			}
		}
	};

	/** 异步请求常规数据的回调 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseNewBFListData(data);
			// The rows are replaced only when the reply carries bfGameModels; otherwise the old
			// rows stay, but the pull-up state is still updated.
			if (map.containsKey("bfGameModels")) {
				gameModels = (ArrayList<BFGameModel>) map
						.get("bfGameModels");
				bfListAdapter.setData(gameModels);
				// An empty first page shows the no-games text, and any rows hide it again.
				if (gameModels.size() < 1)
					no_game_tv.setVisibility(View.VISIBLE);
				else
					no_game_tv.setVisibility(View.GONE);
			}
			changeListViewState(map);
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

	/** 异步请求更多数据的回调 */
	private BiCiRequestCallBack<String> requestMoreCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseNewBFListData(data);
			if (map.containsKey("bfGameModels")) {
				ArrayList<BFGameModel> moreGameModels = (ArrayList<BFGameModel>) map
						.get("bfGameModels");
				// Requires gameModels from an earlier refresh; the new page is appended and the
				// adapter receives the whole list.
				gameModels.addAll(moreGameModels);
				bfListAdapter.setData(gameModels);
			}
			changeListViewState(map);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			// Steps page back so a retry asks again for the page that failed.
			page = page - 1;
			clearListviewStatus();
		}
	};

	/**
	 * 
	 * changeListViewState说明 根据map中的数据,改变ListView的状态
	 * 
	 * @param map
	 *            包含数据的Map
	 * 
	 */
	private void changeListViewState(HashMap<String, Object> map) {
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			// With page 1 and totlepage 1 pull-up is disabled; with totlepage 4 it stays enabled
			// until page reaches 4.
			if (page >= totlepage) {
				gamelist_lv.setPullLoadEnable(false);
			} else {
				gamelist_lv.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * 
	 * clearListviewStatus说明 将ListView重置
	 * 
	 */
	private void clearListviewStatus() {
		// Stops both indicators so one method serves both callbacks.
		gamelist_lv.stopRefresh();
		gamelist_lv.stopLoadMore();
	}

}
