/*
 * Lists the prizes of the user named by the "tarUserid" extra, loading pages from the
 * gamefinishlist endpoint into an XListView. The first request and every pull-to-refresh fetch
 * page 1 and replace the adapter data. Each load-more increments page while it is below the
 * server's totlepage and appends the new entries to the list kept from earlier replies. Both
 * callbacks stop the list's refresh and load-more indicators once a reply arrives or fails.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.GiftAdapter;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 我的奖品
 * 
 */
public class MyJiangPinActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView title_center_tv;
	private ImageView title_left_iv;
	private XListView gift_listview;
	private int page = 1;// 刷新的页数
	private BiCiFinalHttp finalHttp = new BiCiFinalHttp();
	private GiftAdapter giftAdapter;
	private String userid;
	private String tarUserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_layout);
		// Read before the first request so it goes into its parameters; it is sent as given, with
		// no fallback to the signed-in user.
		tarUserid = getIntent().getStringExtra("tarUserid");
		initView();
		initData();
		requestGiftData();
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		gift_listview = (XListView) findViewById(R.id.gift_listview);
		gift_listview.setXListViewListener(this);
		gift_listview.setPullRefreshEnable(true);
		title_left_iv.setVisibility(View.VISIBLE);
		title_center_tv.setText(R.string.gift_title);

		title_left_iv.setOnClickListener(onClickListener);
	}

	private void initData() {
		giftAdapter = new GiftAdapter(instance);
		gift_listview.setAdapter(giftAdapter);
	}

	private void requestGiftData() {
		AjaxParams ajaxParams = new AjaxParams();
		// Sends the current page, which is 1 on the first load and after onRefresh; orderName and
		// orderType are always "0".
		ajaxParams.put("page", String.valueOf(page));
		ajaxParams.put("tarUserid", tarUserid);
		ajaxParams.put("orderName", "0");
		ajaxParams.put("orderType", "0");

		finalHttp.post("http://api.pedalapp.example/game/gamefinishlist/", ajaxParams, ajaxCallBack);
	}

	/**
	 * Same parameters as requestGiftData; only the callback differs, which appends instead of
	 * replacing.
	 */
	private void requestMoreGiftData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("page", String.valueOf(page));
		ajaxParams.put("tarUserid", tarUserid);
		ajaxParams.put("orderName", "0");
		ajaxParams.put("orderType", "0");

		finalHttp.post("http://api.pedalapp.example/game/gamefinishlist/", ajaxParams, moreAjaxCallBack);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == title_left_iv) {
				finish();
			}
		}
	};

	private List<GameInfo> gameInfos;
	/**
	 * Page count from the most recent reply; onLoadMore compares page against it.
	 */
	private int totlepage;

	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String t) {
			Map<String, Object> map = JsonUtil.parseMyGameData(t);
			// Replaces the list held by this activity, so a refresh drops pages appended earlier.
			gameInfos = (List<GameInfo>) map.get("gameInfos");
			totlepage = (Integer) map.get("totlepage");
			giftAdapter.setData(gameInfos);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onCallBackFailure() {
			clearListviewStatus();
		}
	};
	private BiCiAjaxCallBack moreAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String t) {
			Map<String, Object> map = JsonUtil.parseMyGameData(t);
			List<GameInfo> moreGameInfos = (List<GameInfo>) map.get("gameInfos");
			totlepage = (Integer) map.get("totlepage");
			// Appends to the list set by the first-page reply, so this relies on that reply having
			// arrived; the adapter then receives the whole list.
			gameInfos.addAll(moreGameInfos);
			giftAdapter.setData(gameInfos);
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onCallBackFailure() {
			clearListviewStatus();

		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		requestGiftData();
	}

	@Override
	public void onLoadMore() {
		// Loads only while pages remain: with totlepage 3, page goes 1 to 2 to 3, and at 3 the
		// call only stops the indicators.
		if (totlepage > page) {
			page++;
			requestMoreGiftData();
		} else {
			clearListviewStatus();
		}
	}

	private void clearListviewStatus() {
		// Both indicators are stopped whichever one was running, so one helper serves refresh,
		// load-more and failure.
		gift_listview.stopRefresh();
		gift_listview.stopLoadMore();
	}

}
