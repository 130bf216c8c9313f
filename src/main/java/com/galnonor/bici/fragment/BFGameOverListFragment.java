/*
 * Shows a paged list of completed challenges, requested with types 0, in an XListView.
 * Pull-to-refresh posts page 1 and replaces the list, while pull-up posts the next page and
 * appends to it. Both requests go to the same endpoint and differ only in page number and
 * callback. Each successful reply is parsed through JsonUtil, and changeListViewState compares
 * page with totlepage to switch load-more on or off. page, totlepage and the list go into the
 * saved state and are read back in onCreate, and tapping a row opens BFDetailsActivity with that
 * game's id.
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
import com.galnonor.bici.activity.BFDetailsActivity;
import com.galnonor.bici.adapter.CompletedChallengeAdapter;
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
 * BFGameOverListFragment说明 已完成的
 * 
 */
public class BFGameOverListFragment extends Fragment {

	private CompletedChallengeAdapter completedchallengeadapter;
	private XListView listview;
	/** 当前页 */
	private int page;
	/** 总页数 */
	private int totlepage;
	private ArrayList<BFGameModel> bfGameModels;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private Activity instance;

	/**
	 * Asks the list to start a refresh; does nothing until onCreateView has set listview.
	 */
	public void refreshData() {
		if (listview != null) {
			listview.starRefresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page", 0);
			totlepage = savedInstanceState.getInt("totlepage", 0);
			// Restores the list shown before recreation; without saved state bfGameModels stays
			// null until the first refresh reply.
			bfGameModels = (ArrayList<BFGameModel>) savedInstanceState
					.getSerializable("bfGameModels");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Needs the adapter built in onCreateView; redraws the rows from the data it already
		// holds.
		completedchallengeadapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("page", page);
		outState.putInt("totlepage", totlepage);
		outState.putSerializable("bfGameModels", bfGameModels);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragemnt_completed_challenge_layout, null);
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setXListViewListener(listViewListener);
		listview.setOnItemClickListener(listener);
		// Uses the activity stored in onAttach, which the fragment lifecycle runs before
		// onCreateView.
		completedchallengeadapter = new CompletedChallengeAdapter(instance);
		listview.setAdapter(completedchallengeadapter);
		// Hands over the restored list at once, or null when nothing was saved, before any request
		// has run.
		completedchallengeadapter.setData(bfGameModels);
		return view;
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			Intent intent = new Intent(instance, BFDetailsActivity.class);
			BFGameModel bfGameModel = (BFGameModel) parent
					.getItemAtPosition(position);
			// Rows with no model behind them are ignored, so no activity is started without a game
			// id.
			if (bfGameModel != null) {
				intent.putExtra("gameID", bfGameModel.getBf_id());
				startActivity(intent);
			}
		}

	};
	/** 下拉刷新与上拉加载的事件监听 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			requestCompletedChallengeList();
		}

		@Override
		public void onLoadMore() {
			requestMoreCompletedChallengeList();
		}
	};

	/**
	 * 
	 * requestCompletedChallengeList说明 获取已完成的bf列表
	 * 
	 */
	private void requestCompletedChallengeList() {
		// A refresh restarts at page 1, and its reply replaces the whole list rather than
		// appending.
		page = 1;
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("page", page + "");
		requestParams.addBodyParameter("types", "0");
		httpUtils.post("https://api.example/game/findbffortypes/",
				requestParams, requestCallBack);
	}

	/**
	 * 
	 * requestMoreCompletedChallengeList说明 获取更多已完成的bf列表
	 * 
	 */
	private void requestMoreCompletedChallengeList() {
		// page is raised before the post so the request asks for the next page; a failed reply
		// lowers it again.
		page += 1;
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("page", page + "");
		requestParams.addBodyParameter("types", "0");
		httpUtils.post("https://api.example/game/findbffortypes/",
				requestParams, requestMoreCallBack);
	}

	/** 异步请求常规数据的回调 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil
					.parseCompletedChallengeList(data);
			bfGameModels = (ArrayList<BFGameModel>) map
					.get("completedChallengeList");
			totlepage = (Integer) map.get("totlepage");
			changeListViewState(map);
			completedchallengeadapter.setData(bfGameModels);
		}

		@Override
		public void onReceiveSuccess() {
			// Both list indicators are stopped once a reply arrives, whatever it contains.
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
			HashMap<String, Object> map = JsonUtil
					.parseCompletedChallengeList(data);
			ArrayList<BFGameModel> moreBfGameModels = (ArrayList<BFGameModel>) map
					.get("completedChallengeList");
			totlepage = (Integer) map.get("totlepage");
			// Appends the new page to the rows already shown, so bfGameModels must already hold a
			// list from a refresh or the saved state.
			bfGameModels.addAll(moreBfGameModels);
			changeListViewState(map);
			completedchallengeadapter.setData(bfGameModels);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
			// Undoes the increment from requestMoreCompletedChallengeList so the next pull-up asks
			// for the same page again.
			page = page - 1;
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
			// With page 2 and totlepage 3, 2 < 3 keeps pull-up on; after page 3 loads, 3 >= 3
			// turns it off, as does a reply with totlepage 0.
			if (page >= totlepage) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * 
	 * clearListviewStatus说明 将ListView重置
	 * 
	 */
	private void clearListviewStatus() {
		// Stops both indicators whichever one is running, so the same method serves refresh and
		// load-more callbacks.
		listview.stopRefresh();
		listview.stopLoadMore();
	}

}
