/*
 * Shows a paged, pull-to-refresh list of shop games. When the view is created it requests page 1
 * with fixed min and max body parameters. A refresh resets to page 1 and replaces gameModels,
 * while load-more advances page and appends to it. Each response's totlepage decides whether
 * pull-up loading stays enabled, and both success and failure stop the list's refresh and load
 * indicators. Tapping a row opens a shop detail, a brand list or a web page, chosen by the item's
 * brand fields. The left title icon asks the host activity, which must implement
 * OnCallCloseDrawer, to close its drawer.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.BrandShopListActivity;
import com.galnonor.bici.activity.ShopDetailsActivity;
import com.galnonor.bici.activity.WebViewActivity;
import com.galnonor.bici.adapter.ShopListAdapter;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.interfaces.OnCallCloseDrawer;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Title: ShopListFragment Description: 商店列表
 */
public class ShopListFragment extends Fragment {
	private OnCallCloseDrawer callCloseDrawer;
	private ImageView title_left_iv;
	private ImageView title_right_iv;
	private XListView shop_lv;
	private ShopListAdapter shopListAdapter;
	private BiCiHttpUtils httpUtils;
	private ArrayList<GameModel> gameModels;
	private Activity instance;
	/**
	 * totlepage holds the last total reported by a response, and page is the last page requested.
	 * Together they decide whether more pages can be loaded.
	 */
	private int totlepage;
	private int page;
	/**
	 * Sent as text with every request and never changed in this class, so each page carries max
	 * "10000000" and min "0".
	 */
	private int max = 10000000;
	private int min = 0;

	private AdapterView.OnItemClickListener lv_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// position 0 is the list header
			GameModel gameModel = gameModels.get(position - 1);
			// With no brand id the row always opens the detail screen by game id. Otherwise
			// brandtype chooses: "game" opens the detail screen, "gamelist" opens the brand list
			// and "url" opens a web view. Any other brandtype does nothing.
			String brandid = gameModel.getBrandid();
			if (TextUtils.isEmpty(brandid)) {
				Intent intent = new Intent(instance, ShopDetailsActivity.class);
				intent.putExtra("gameid", gameModels.get(position - 1)
						.getGame_id());
				startActivity(intent);
			} else {
				String brandtype = gameModel.getBrandtype();
				if ("game".equals(brandtype)) {
					Intent intent = new Intent(instance,
							ShopDetailsActivity.class);
					intent.putExtra("gameid", gameModel.getGame_id());
					startActivity(intent);
				} else if ("gamelist".equals(brandtype)) {
					Intent intent = new Intent(instance,
							BrandShopListActivity.class);
					intent.putExtra("brandid", gameModel.getBrandid());
					intent.putExtra("brandtype", gameModel.getBrandtype());
					startActivity(intent);
				} else if ("url".equals(brandtype)) {
					Intent intent = new Intent(instance,
							WebViewActivity.class);
					intent.putExtra("url", gameModel.getPath());
					intent.putExtra("title", getString(R.string.brand_title));
					startActivity(intent);
				}
			}
		}
	};
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			requestShopList();

		}

		@Override
		public void onLoadMore() {
			requestMoreShopList();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = new BiCiHttpUtils();
		// instance was set in onAttach, which runs before onCreate.
		shopListAdapter = new ShopListAdapter(instance);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
		// The host must implement OnCallCloseDrawer, or this cast throws a ClassCastException when
		// the fragment attaches.
		callCloseDrawer = (OnCallCloseDrawer) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_layout, null);
		initView(view);
		// Runs on every view creation, so each time the view is rebuilt the list reloads from page
		// 1.
		requestShopList();
		return view;
	}

	private void initView(View v) {
		shop_lv = (XListView) v.findViewById(R.id.shop_lv);
		shop_lv.setAdapter(shopListAdapter);
		shop_lv.setXListViewListener(listViewListener);
		TextView title_center_tv = (TextView) v
				.findViewById(R.id.title_center_tv);
		title_center_tv.setText(R.string.shoplist_title);
		title_left_iv = (ImageView) v.findViewById(R.id.title_left_iv);
		title_right_iv = (ImageView) v.findViewById(R.id.title_right_iv);
		// The right icon only gets an image here; no click listener is set for it.
		title_right_iv.setImageResource(R.drawable.filter_image_selector);
		title_left_iv.setOnClickListener(clickListener);
		shop_lv.setOnItemClickListener(lv_listener);
		title_left_iv.setVisibility(View.VISIBLE);
	}

	private void requestShopList() {
		// Resetting page here lets changeListViewState compare totlepage against 1 when the
		// response arrives.
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("max", max + "");
		params.addBodyParameter("min", min + "");
		httpUtils.post("https://api.example/game/findbuylist/", params,
				requestCallBack);
	}

	private void requestMoreShopList() {
		// page advances before the request is sent; a failed request puts it back.
		page++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("max", max + "");
		params.addBodyParameter("min", min + "");
		httpUtils.post("https://api.example/game/findbuylist/", params,
				requestMoreCallBack);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == title_left_iv) {
				callCloseDrawer.OnCallCloseDrawer();
			}
		}
	};
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseGameList(data);
			// When the response has no "gameModels" entry, the previous list is kept and set on
			// the adapter again.
			if (map.containsKey("gameModels")) {
				gameModels = (ArrayList<GameModel>) map.get("gameModels");
			}
			changeListViewState(map);
			shopListAdapter.setData(gameModels);
		}

		@Override
		public void onReceiveFailure() {
			clearListviewStatus();
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};
	private BiCiRequestCallBack<String> requestMoreCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			HashMap<String, Object> map = JsonUtil.parseGameList(data);
			if (map.containsKey("gameModels")) {
				// New items are appended to the list from the last refresh, so that refresh must
				// have stored a gameModels list first.
				ArrayList<GameModel> moreGameModels = (ArrayList<GameModel>) map.get("gameModels");
				gameModels.addAll(moreGameModels);
			}
			changeListViewState(map);
			// The whole combined list is handed to the adapter, not just the new page.
			shopListAdapter.setData(gameModels);
		}

		@Override
		public void onReceiveFailure() {
			page--;// 加载失败，退回到已加载的页
			clearListviewStatus();
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};

	private void changeListViewState(HashMap<String, Object> map) {
		// For example, page 2 with totlepage 3 keeps pull-up enabled, while page 3 of 3 disables
		// it. With no "totlepage" entry the setting stays as it was.
		if (map.containsKey("totlepage")) {
			totlepage = (Integer) map.get("totlepage");
			if (page >= totlepage) {
				shop_lv.setPullLoadEnable(false);
			} else {
				shop_lv.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * Called on success and on failure of both requests, so the refresh and load indicators always
	 * stop whichever one was running.
	 */
	private void clearListviewStatus() {
		shop_lv.stopRefresh();
		shop_lv.stopLoadMore();
	}
}
