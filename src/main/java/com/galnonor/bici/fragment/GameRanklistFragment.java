/*
 * Shows a paged leaderboard for one game in a pull-to-refresh XListView. setData stores the game
 * and fetches page 1, and the list's refresh and load-more gestures come back through onRefresh
 * and onLoadMore to post a first-page or next-page request. Both response handlers parse the body
 * into a map with "list" and "totlepage", keep one list in gameKankillist, hand it to the adapter,
 * and turn load-more on or off by comparing page with totlepage. The adapter is built in onCreate
 * and the handlers touch listView, so setData and its responses assume onCreate and onCreateView
 * have already run.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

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
import java.util.Map;

public class GameRanklistFragment extends Fragment implements IXListViewListener{

	private GameRanklistAdapter gameRanklistAdapter;
	private Activity mContext ;
	private XListView listView;
	private ArrayList<GameKankilModel> gameKankillist;
	private String gameid;
	private BiCiHttpUtils httpUtils;
	private GameModel gameModel;
	/**
	 * 1-based number of the last page requested; reset on refresh, raised on load-more and stepped
	 * back when that request fails.
	 */
	private int page ;
	private int totlepage ;
	/**
	 * The game id is stored before requesting because the first-page request is only sent when it
	 * is non-empty.
	 */
	public void setData(GameModel gameModel){
		this.gameModel = gameModel;
		gameid = gameModel.getGame_id();
		requestGameRankilstData();
	}
	
	
	private OnItemClickListener itemClickListener =new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}


	}; 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =View.inflate(mContext, R.layout.ranklist_layout, null);
		listView = (XListView) view.findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setAdapter(gameRanklistAdapter);
		listView.setOnItemClickListener(itemClickListener);
		return view;
	}
	
	
	/**
	 * Runs from onCreate, which follows onAttach, so mContext already holds the attached activity
	 * when the adapter is built.
	 */
	private void initData() {
		httpUtils = new BiCiHttpUtils();
		gameRanklistAdapter = new GameRanklistAdapter(mContext);
	}
	
	
	/**
	 * Paging goes back to the first page even when gameid is empty and no request is posted.
	 */
	private void requestGameRankilstData(){
		 page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", "1");
		params.addBodyParameter("operation", "1");
		if(!TextUtils.isEmpty(gameid)){
		params.addBodyParameter("gameid", gameid);
		httpUtils.post("http://rank.service.example/game/gameuserlist/", params, requestCallBack);
		}
	}
	
	/**
	 * page is raised before it is sent, so a load-more after page 2 asks for page 3.
	 */
	private void requestGameRankilstMoreData(){
		 page ++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("operation", "1");
		params.addBodyParameter("gameid", gameid);
		httpUtils.post("http://rank.service.example/game/gameuserlist/", params, morerequestCallBack);
	}
	
	
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onReceiveSuccess() {
			// Stops both the refresh and the load-more indicator, whichever gesture started the
			// request.
			clearListviewStatus();
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}

		@Override
		public void onCallBackSuccess(String content) {
			 Map<String, Object> map = JsonUtil.parseGameRankilst(content);
			// The list is replaced, not merged, so pages appended by earlier load-mores are
			// dropped on refresh.
			gameKankillist = (ArrayList<GameKankilModel>)map.get("list");
			 changeListViewState(map);
			if (gameKankillist != null) {
				gameRanklistAdapter.setdata(gameKankillist, gameid);
			}
		}

	};
	
	private BiCiRequestCallBack<String> morerequestCallBack = new BiCiRequestCallBack<String>() {


		@Override
		public void onCallBackSuccess(String content) {
			Map<String, Object> map = JsonUtil.parseGameRankilst(content);
			ArrayList<GameKankilModel> moregameKankillist = (ArrayList<GameKankilModel>)map.get("list");
			// Rows are appended only when an earlier first page produced a list; otherwise this
			// page's rows are not kept.
			if (gameKankillist != null && moregameKankillist != null) {
				gameKankillist.addAll(moregameKankillist);
			}
			 changeListViewState(map);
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
			// After a failed request for page 3, page returns to 2, so the next load-more asks for
			// page 3 again.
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
		requestGameRankilstMoreData();
	}
	
	/**
	 * A response without "totlepage" leaves load-more as it was. With page 3 and totlepage 3
	 * load-more is switched off; with page 2 and totlepage 3 it stays on.
	 */
	private void changeListViewState(Map<String, Object> map) {
		if(map.containsKey("totlepage")){
			 totlepage = (Integer) map.get("totlepage");
			if(page >= totlepage){ // 当前页超过总页数
				listView.setPullLoadEnable(false);
			}else{ //	当前页小于总页数
				listView.setPullLoadEnable(true);
			}
		}
	}
	
	private void clearListviewStatus(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
