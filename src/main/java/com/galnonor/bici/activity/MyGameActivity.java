/*
 * Shows a paged list of games in a pull-to-refresh XListView. Pulling to refresh resets page to 1
 * and replaces the list through ajaxCallBack, while loading more advances page and appends the
 * next page through moreAjaxCallBack. The totlepage value from each response decides whether
 * loading more stays enabled, and both callbacks stop the list's refresh and load indicators when
 * a request ends.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.LvAdapter;
import com.galnonor.bici.db.GameDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class MyGameActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private XListView listView;
	private LvAdapter lvAdapter;
	private BiCiFinalHttp biCiFinalHttp;
	private GameDB gameDB;
	/**
	 * Number of the last page loaded or being loaded, starting at 1; onLoadMore moves it forward
	 * and a failed load moves it back.
	 */
	private int page = 1;
	/**
	 * Page count from the latest response; it is 0 before any response, so onLoadMore requests
	 * nothing until one arrives.
	 */
	private int totlepage;
	/**
	 * Full list shown by the adapter; the first-page response sets it and each later page grows it
	 * in place.
	 */
	private List<GameInfo> gameInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygame);
		initView();
		initData();
	}
	private void initView(){
		listView = (XListView) findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
	}
	private void initData(){
		gameDB = new GameDB(this);
		biCiFinalHttp = new BiCiFinalHttp();
		lvAdapter = new LvAdapter(instance);
		listView.setAdapter(lvAdapter);
		requestGameData();
	}
	private void requestGameData() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		String refreshTime = dateFormat.format(now);
		listView.setRefreshTime(refreshTime);
		AjaxParams ajaxParams = new AjaxParams();
		// Always asks for page 1 whatever page holds; onRefresh resets page so the two agree.
		ajaxParams.put("page", "1");
		biCiFinalHttp.post("http://api.sportsapp.example/game/findgameall/", ajaxParams, ajaxCallBack);
	}
	private void requestMoreData(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("page", String.valueOf(page));
		biCiFinalHttp.post("http://api.sportsapp.example/game/findgameall/", ajaxParams,
				moreAjaxCallBack);
	}
	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackFailure() {
			clearListviewStatus();
		}

		@Override
		public void onCallBackSuccess(String t) {
			Map<String, Object> map = JsonUtil.parseAllGameData(t);
			totlepage = (Integer) map.get("totlepage");
			gameInfos = (List<GameInfo>) map.get("games");
			lvAdapter.setData(gameInfos);
			// Example: totlepage 3 with page 1 leaves loading more on; once pages 2 and 3 are
			// appended, 3 >= 3 turns it off.
			if (page >= totlepage)
				listView.setPullLoadEnable(false);
			else
				listView.setPullLoadEnable(true);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
		
	};
	private BiCiAjaxCallBack moreAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackFailure() {
			// Keeps page on the last page actually appended, so the next load more asks for the
			// same page again.
			page--;// 加载失败，退回到已加载的页
			clearListviewStatus();
		}

		@Override
		public void onCallBackSuccess(String t) {
			Map<String, Object> map = JsonUtil.parseAllGameData(t);
			totlepage = (Integer) map.get("totlepage");
			List<GameInfo> pageGameInfos = (List<GameInfo>) map.get("games");
			// Appends to the list set by the first-page response and hands the whole list to the
			// adapter again.
			gameInfos.addAll(pageGameInfos);
			lvAdapter.setData(gameInfos);
			if (page >= totlepage)
				listView.setPullLoadEnable(false);
			else
				listView.setPullLoadEnable(true);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
		
	};
	@Override
	public void onRefresh() {
		listView.setPullRefreshEnable(true);
		page = 1;
		requestGameData();
	}

	@Override
	public void onLoadMore() {
		// With no further page no request will end the load, so the indicator is stopped at once.
		if(totlepage > page){
			// 加载下一页数据
			page++;
			requestMoreData();
		}else {
			clearListviewStatus();
		}
	}
	
	private void clearListviewStatus(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
