/*
 * Lists the games a user took part in from the mecanyugame endpoint, using the "tarUserid" extra
 * or, when it is absent, the signed-in user's id. The first request and pull-to-refresh ask for
 * page 1 and replace the list. Load-more advances page while it is below totlepage and appends,
 * moving page back by one if that request fails. Viewing a user other than oneself changes the
 * title, and any passed id sets the adapter flag to "2".
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.adapter.MyParticipateGameAdapter;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 我参与活动的比赛
 * 
 */
public class MyParticipateGameActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView title_center_tv, title_right_tv;
	private ImageView title_left_iv;
	private XListView listView;
	private int page = 1;// 刷新的页数
	private BiCiFinalHttp biCiFinalHttp;
	private PrefrenceUtil prefrenceUtil;
	private String tarUserid;
	private MyParticipateGameAdapter adapter;
	/**
	 * Starts as an empty list so appends have a target; it is replaced by each first-page reply.
	 */
	private List<GameInfo> gameInfos = new ArrayList<GameInfo>();
	private int totlepage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygame_layout);

		prefrenceUtil = BiCiApplication.prefrenceUtil;
		tarUserid = getIntent().getStringExtra("tarUserid");
		initView();
		initData();
		requestGameData();
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);

		// The friend title appears only when an id is given and it differs from the signed-in
		// user's; an empty id or one's own id shows the own-games title.
		if (!TextUtils.isEmpty(tarUserid) && !tarUserid.equals(prefrenceUtil.getString("userid", ""))) {
			title_center_tv.setText(R.string.friend_title);
		} else {
			title_center_tv.setText(R.string.mygame_title);
		}
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		title_left_iv.setVisibility(View.VISIBLE);

		title_left_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		biCiFinalHttp = new BiCiFinalHttp();
		adapter = new MyParticipateGameAdapter(instance);
		listView.setAdapter(adapter);
	}

	private void requestGameData() {
		AjaxParams ajaxParams = new AjaxParams();
		// With no id the signed-in user's id is sent; with one, the adapter receives flag "2"
		// before any data is bound.
		if (TextUtils.isEmpty(tarUserid)) {
			ajaxParams.put("tarUserid", prefrenceUtil.getString("userid", ""));
		} else {
			ajaxParams.put("tarUserid", tarUserid);
			adapter.setFlag("2");
		}

		// Always page 1, matching the reset done in onRefresh.
		ajaxParams.put("page", "1");
		biCiFinalHttp.post("http://api.pedalapp.example/game/mecanyugame/", ajaxParams, ajaxCallBack);
	}

	private void requestMoreGameData() {
		AjaxParams ajaxParams = new AjaxParams();
		if (TextUtils.isEmpty(tarUserid)) {
			ajaxParams.put("tarUserid", prefrenceUtil.getString("userid", ""));
		} else {
			title_right_tv.setVisibility(View.GONE);
			ajaxParams.put("tarUserid", tarUserid);
		}
		// 用来表示查询哪一页的比赛
		ajaxParams.put("page", String.valueOf(page));
		biCiFinalHttp.post("http://api.pedalapp.example/game/mecanyugame/", ajaxParams, moreAjaxCallBack);
	}

	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String t) {
			Map<String, Object> map = JsonUtil.parseMyGameData(t);
			// Replaces the list, so a refresh discards pages appended earlier; the indicators are
			// stopped after the new data is bound.
			gameInfos = (List<GameInfo>) map.get("gameInfos");
			totlepage = (Integer) map.get("totlepage");
			adapter.setData(gameInfos);
			clearListviewStatus();
		}

	};

	private BiCiAjaxCallBack moreAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String t) {
			Map<String, Object> map = JsonUtil.parseMyGameData(t);
			totlepage = (Integer) map.get("totlepage");
			List<GameInfo> pageGameInfos = (List<GameInfo>) map.get("gameInfos");
			// Appends the new page to the accumulated list and rebinds all of it.
			gameInfos.addAll(pageGameInfos);
			adapter.setData(gameInfos);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onCallBackFailure() {
			// For example, if page moved from 2 to 3 and the request fails, page returns to 2, so
			// the next load-more asks for page 3 again.
			page--;// 加载失败，退回到已加载的页
			clearListviewStatus();
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		requestGameData();
	}

	@Override
	public void onLoadMore() {
		// With totlepage 4 and page 4 no request is made and only the indicators are stopped.
		if (totlepage > page) {
			page++;
			requestMoreGameData();
		} else {
			clearListviewStatus();
		}
	}

	private void clearListviewStatus() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
