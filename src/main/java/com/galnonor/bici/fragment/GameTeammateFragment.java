/*
 * Lists ranking entries for a game in an XListView with the same paging scheme as the leaderboard.
 * setData picks an operation code and loads page 1, refresh reloads page 1, and load-more asks for
 * the next page only while totlepage is ahead of page. Each response merges rows into
 * gameKankillist, attaches a newly built GameRanklistAdapter to the list, and updates whether
 * load-more stays enabled. The handlers touch listView, so they assume onCreateView has run.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.GameRanklistAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.galnonor.bici.widget.XListView.IXListViewListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameTeammateFragment extends Fragment implements
		IXListViewListener {
	private Activity mContext;
	private XListView listView;
	private String gameid;
	/**
	 * Code sent with every page request; chosen once in setData and reused for load-more.
	 */
	private String operation;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private GameModel gameModel;
	private int page;
	/**
	 * Total page count from the last response; stays 0 until one arrives, which keeps onLoadMore
	 * from sending anything.
	 */
	private int totlepage;
	private ArrayList<GameKankilModel> gameKankillist;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setData(GameModel gameModel) {
		this.gameModel = gameModel;
		gameid = gameModel.getGame_id();
		// An is_many of 0 selects "2"; any other value, including 1, selects "3".
		if (gameModel.getIs_many() == 0) {
			operation = "2";
		} else {
			operation = "3";
		}
		requestGameRankilstData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.ranklist_layout, null);
		listView = (XListView) view.findViewById(R.id.listview);
		listView.setXListViewListener(this);
		return view;
	}

	/**
	 * page goes back to 1 even when gameid is empty and nothing is posted.
	 */
	private void requestGameRankilstData() {
		page = 1;
		RequestParams params = new RequestParams();

		params.addBodyParameter("page", "1");
		if (!TextUtils.isEmpty(gameid)) {
			params.addBodyParameter("gameid", gameid);
			params.addBodyParameter("operation", operation);

			httpUtils.post("http://rank.service.example/game/gameuserlist/", params, requestCallBack);
		}
	}

	private void requestGameRankilstMoreData() {
			RequestParams params = new RequestParams();
			// Pre-increment: page is raised before its value is sent, so after page 1 the request
			// carries "2".
			params.addBodyParameter("page", String.valueOf(++page));
			params.addBodyParameter("operation", operation);
			params.addBodyParameter("gameid", gameid);
			httpUtils.post("http://rank.service.example/game/gameuserlist/", params,
					morerequestCallBack);
		
	}

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}

		@Override
		public void onCallBackSuccess(String content) {
			// Any exception from parsing or the cast is caught and printed, leaving gameKankillist
			// and the adapter as they were.
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map = JsonUtil.parseGameRankilst(content);
				gameKankillist = (ArrayList<GameKankilModel>) map.get("list");
				GameRanklistAdapter gameRanklistAdapter = new GameRanklistAdapter(
						mContext);
				// The new adapter is attached before the null check, so a response without a list
				// still replaces the adapter shown before.
				listView.setAdapter(gameRanklistAdapter);
				if (gameKankillist != null) {
					gameRanklistAdapter.setdata(gameKankillist, gameid);
					// Load-more state is only updated when the response carried a list.
					changeListViewState(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private BiCiRequestCallBack<String> morerequestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String content) {
				Map<String, Object> map = new HashMap<String, Object>();
				map = JsonUtil.parseGameRankilst(content);
				ArrayList<GameKankilModel> moreGameKankillist = (ArrayList<GameKankilModel>) map.get("list");
				// Rows are appended only if the first page produced a list; otherwise this page's
				// rows are not kept.
				if (gameKankillist != null && moreGameKankillist != null) {
					gameKankillist.addAll(moreGameKankillist);
				}
				if (map.containsKey("totlepage")) {
					totlepage = (Integer) map.get("totlepage");
				}
				GameRanklistAdapter gameRanklistAdapter = new GameRanklistAdapter(
						mContext);
				changeListViewState(map);
				listView.setAdapter(gameRanklistAdapter);
				if (gameKankillist != null) {
					gameRanklistAdapter.setdata(gameKankillist, gameid);
				}
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			// A failed request for page 4 steps page back to 3, so the next load-more asks for
			// page 4 again.
			page--;// 加载失败，退回到已加载的页
			clearListviewStatus();
		}
	};

	@Override
	public void onRefresh() {
		requestGameRankilstData();
	}

	@Override
	public void onLoadMore() {
		// With page 2 and totlepage 2 nothing is sent; with totlepage 3 the request asks for page
		// 3.
		if(totlepage > page){
			requestGameRankilstMoreData();
		}
	}

	private void changeListViewState(Map<String, Object> map) {
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			// With page 3 and totlepage 3 load-more is switched off; with page 1 and totlepage 3
			// it stays on.
			if (page >= totlepage) { // 当前页超过总页数
				listView.setPullLoadEnable(false);
			} else { // 当前页小于总页数
				listView.setPullLoadEnable(true);
			}
		}
	}

	private void clearListviewStatus() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
