/*
 * Shows a paged list of messages from the server, where pull-to-refresh reloads page 1 and
 * load-more appends the next page. The list listener sends refresh to
 * requestCompletedChallengeList and load-more to requestMoreCompletedChallengeList, and each of
 * them posts the page number with its own callback. Both callbacks parse the reply with
 * JsonUtil.parseMsgList, update totlepage, switch load-more on or off through changeListViewState,
 * and hand the whole list to the adapter. Whichever way a request ends, the list's spinners stop.
 * page, totlepage and msgList are kept across recreation through the saved-state bundle.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.NotAcceptGameListAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.interfaces.OnReFreshListener;
import com.galnonor.bici.model.MsgModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class NotAcceptListFragment extends Fragment implements
		OnReFreshListener {
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private Activity instance;
	private XListView listview;
	private NotAcceptGameListAdapter notAcceptGameListAdapter;

	/**
	 * Last page asked for: set to 1 by a refresh, raised before each load-more, and lowered again
	 * when a load-more fails.
	 */
	private int page;
	private int totlepage;

	private ArrayList<MsgModel> msgList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the three values written in onSaveInstanceState; on first creation they stay
		// 0, 0 and null until the first refresh answers.
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page", 0);
			totlepage = savedInstanceState.getInt("totlepage", 0);
			msgList = (ArrayList<MsgModel>) savedInstanceState
					.getSerializable("msgList");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("page", page);
		outState.putInt("totlepage", totlepage);
		outState.putSerializable("msgList", msgList);
	}

	public void refreshData() {
		// Does nothing until onCreateView has set listview.
		if (listview != null) {
			listview.starRefresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.instance = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragemnt_completed_challenge_layout, null);
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setXListViewListener(listViewListener);
		// The adapter gets this fragment as its OnReFreshListener, which is how it can reach
		// OnCallBackReFresh.
		notAcceptGameListAdapter = new NotAcceptGameListAdapter(instance, this);
		listview.setAdapter(notAcceptGameListAdapter);
		return view;
	}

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

	private void requestCompletedChallengeList() {
		// A refresh always starts again at page 1, and its callback replaces msgList instead of
		// adding to it.
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", "" + page);
		httpUtils.post("https://api.example/getmsgbfbc/", params, requestCallBack);
	}

	private void requestMoreCompletedChallengeList() {
		// The page is raised before the reply arrives, so a later changeListViewState compares
		// against the page just loaded.
		page = page + 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", "" + page);
		httpUtils.post("https://api.example/getmsgbfbc/", params, requestMoreCallBack);
	}

	/**
	 * Turns load-more off once the last page is reached: page 2 with totlepage 2 disables it, and
	 * page 1 with totlepage 3 enables it. If the map has no "totlepage" key, the list is left as
	 * it was.
	 */
	private void changeListViewState(HashMap<String, Object> map) {
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			if (page >= totlepage) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
		}
	}

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseMsgList(data);
			// The new page replaces the whole list, so rows from earlier load-mores are dropped.
			msgList = (ArrayList<MsgModel>) map.get("msgModels");
			totlepage = (Integer) map.get("totlepage");
			changeListViewState(map);
			notAcceptGameListAdapter.setData(msgList);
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

	private BiCiRequestCallBack<String> requestMoreCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseMsgList(data);
			ArrayList<MsgModel> moreMsgModels = (ArrayList<MsgModel>) map
					.get("msgModels");
			totlepage = (Integer) map.get("totlepage");
			// Appends to the list already held, so the adapter always receives every page loaded
			// since the last refresh.
			msgList.addAll(moreMsgModels);
			changeListViewState(map);
			notAcceptGameListAdapter.setData(msgList);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
			// the requested page did not load, step back so it is asked for again
			page = page - 1;
		}
	};

	/**
	 * Both states are stopped whichever request finished, so one helper serves both callbacks and
	 * both outcomes.
	 */
	private void clearListviewStatus() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * Lets the adapter, which holds this fragment as its listener, ask for a fresh reload through
	 * refreshData.
	 */
	@Override
	public void OnCallBackReFresh() {
		refreshData();

	}

}
