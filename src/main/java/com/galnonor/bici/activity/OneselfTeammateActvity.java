/*
 * Loads the players of one game, chosen by the "gameid" intent extra and requested with operation
 * 3, into a paged XListView with pull-to-refresh and load-more. The first load and each refresh
 * reset to page 1 and replace the list through requestCallBack, while load-more advances page and
 * appends through morerequestCallBack. Both callbacks stop the list animations and close the
 * dialog. After parsing, load-more stays enabled only while page is below the server's totlepage.
 */
package com.galnonor.bici.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.OneselfTeammateAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

/*******************************************************************************
 * 游戏中本队队友列表
 ******************************************************************************/
public class OneselfTeammateActvity extends BaseActivity implements XListView.IXListViewListener{

	private Activity mContext = this;
	private ProgressDilogUtil progressBarUtil; //进图条
	private XListView listView;
	private BiCiHttpUtils httpUtils;
	private ArrayList<GameKankilModel> gameKankillist;
	private OneselfTeammateAdapter gameRanklistAdapter;
	/**
	 * Last page requested; it is advanced before a load-more request and rolled back if that
	 * request fails.
	 */
	private int page;
	private int totlepage;
	private TextView title_center_tv;
	private ImageView title_left_iv;
	private String gameid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneself_teammate_listview_item);
		gameid = getIntent().getStringExtra("gameid");
		// 先创建适配器，再绑定到列表
		initData();
		initView();
		requestGameRankilstData();
		
		
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_center_tv.setVisibility(View.VISIBLE);
		title_center_tv.setText(getString(R.string.self_teammter));
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		listView = (XListView) findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setAdapter(gameRanklistAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void initData() {
		progressBarUtil = new ProgressDilogUtil(instance);
		httpUtils = new BiCiHttpUtils();
		gameRanklistAdapter = new OneselfTeammateAdapter(mContext);
	}

	/**
	 * 请求游戏排名数据
	 */
	private void requestGameRankilstData(){
		// The first load and each refresh start over at page 1 and replace gameKankillist; with no
		// gameid, nothing is posted.
		page = 1;
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("page", "1");
		requestParams.addBodyParameter("operation", "3");
		if(!TextUtils.isEmpty(gameid)){
			requestParams.addBodyParameter("gameid", gameid);
			httpUtils.post("https://api.example/game/gameuserlist/",requestParams, requestCallBack);
		}
	}
	
	/**
	 * 请求游戏排名数据更多
	 */
	private void requestGameRankilstMoreData(){
		// page is incremented before the request, so the parameter names the next page; after page
		// 1 this asks for 2.
		progressBarUtil.showDialig();
		page++;
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("page", String.valueOf(page));
		requestParams.addBodyParameter("operation", "3");
		requestParams.addBodyParameter("gameid", gameid);
		httpUtils.post("https://api.example/game/gameuserlist/",requestParams, morerequestCallBack);
	}
	
	
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
			progressBarUtil.dismissDialig();
			
		}


		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
			progressBarUtil.dismissDialig();
			
		}

		@Override
		public void onCallBackSuccess(String data) {
			Map<String, Object> map = JsonUtil.parseGameRankilst(data);
			// The parsed list replaces the current one; when it is null, the adapter keeps showing
			// the old data.
			gameKankillist = (ArrayList<GameKankilModel>)map.get("list");
			changeListViewState(map);
			if (gameKankillist != null) {
				gameRanklistAdapter.setdata(gameKankillist, gameid);
			}
			
		}
		
	};
	
	private BiCiRequestCallBack<String> morerequestCallBack = new BiCiRequestCallBack<String>() {
		
		@Override
		public void onCallBackSuccess(String data) {
			Map<String, Object> map = JsonUtil.parseGameRankilst(data);
			ArrayList<GameKankilModel> moreGameKankillist = (ArrayList<GameKankilModel>)map.get("list");
			// New rows are appended to the existing list; if no first page was ever loaded,
			// gameKankillist is null and this page is dropped.
			if (gameKankillist != null && moreGameKankillist != null) {
				gameKankillist.addAll(moreGameKankillist);
			}
			changeListViewState(map);
			if (gameKankillist != null) {
				gameRanklistAdapter.setdata(gameKankillist, gameid);
			}
			
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
			progressBarUtil.dismissDialig();
			
		}
		

		@Override
		public void onReceiveFailure() {
			// Undoing the increment makes the next load-more ask for the same page: a failure on
			// page 3 leaves page at 2, so the retry requests 3 again.
			page--;// 加载失败，退回到已加载的页
			clearListviewStatus();
			progressBarUtil.dismissDialig();
			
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
	 * 根据总页数设置是否允许上拉加载更多
	 */
	private void changeListViewState(Map<String, Object> map){
		// With totlepage 3, page 3 disables load-more and page 2 enables it; a reply without
		// totlepage leaves the current setting.
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			if(page >= totlepage ){
				listView.setPullLoadEnable(false);
			}else {
				listView.setPullLoadEnable(true);
			}
		}
	}
	
	/**
	 * 清理listview刷新尾部刷新状态
	 */
	private void clearListviewStatus(){
		// Header and footer animations are both stopped, because each callback may follow either
		// gesture.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	


}
