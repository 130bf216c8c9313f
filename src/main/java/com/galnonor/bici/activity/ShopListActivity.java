/*
 * Lists purchasable games in a pull-to-refresh XListView, loaded page by page, and opens the right
 * screen for a tapped item. A refresh resets page to 1 and replaces the list, while load-more
 * increments page and appends to it. Both send the same max and min values, and
 * changeListViewState turns load-more off once page reaches totlepage. Items without a brandid
 * open ShopDetailsActivity, and branded items are routed by brandtype to details, a brand list or
 * a web view. For company brand lists the password comes from GamePwdDB or from a dialog, and a
 * dialog-entered password is stored only after the brand request succeeds.
 */
package com.galnonor.bici.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ShopListAdapter;
import com.galnonor.bici.db.GamePwdDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.model.GamePwdModel;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.ToastTools;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopListActivity extends BaseActivity {

	private BiCiHttpUtils httpUtils;
	private ImageView title_right_iv, title_left_iv;
	private XListView shop_lv;
	/**
	 * page is the last requested page and totlepage the count from the latest response; max and
	 * min are fixed values sent with every list request.
	 */
	private int page, totlepage, max = 10000000, min = 0;
	private ShopListAdapter shopListAdapter;
	private ArrayList<GameModel> gameModels;
	private ProgressDilogUtil progressDilog;
	private Dialog verifyGamePassDialog;
	private GamePwdDB gamePwdDB;
	private String brandid, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_shop_layout);
		this.initView();
		this.initData();
		shop_lv.starRefresh();
	}

	private void initView() {
		shop_lv = (XListView) this.findViewById(R.id.shop_lv);
		shop_lv.setXListViewListener(listViewListener);
		((TextView) this.findViewById(R.id.title_center_tv))
				.setText(R.string.shoplist_title);
		title_left_iv = (ImageView) this.findViewById(R.id.title_left_iv);
		title_right_iv = (ImageView) this.findViewById(R.id.title_right_iv);
		title_right_iv.setImageResource(R.drawable.filter_image_selector);
		title_left_iv.setOnClickListener(clickListener);
		shop_lv.setOnItemClickListener(lv_listener);
		title_left_iv.setVisibility(View.VISIBLE);
	}

	private void initData() {
		httpUtils = new BiCiHttpUtils();
		shopListAdapter = new ShopListAdapter(instance);
		shop_lv.setAdapter(shopListAdapter);
		progressDilog = new ProgressDilogUtil(instance);
		gamePwdDB = new GamePwdDB(instance);
	}

	/**
	 * 请求商品列表
	 */
	private void requestShopList() {
		// Reset so a refresh always asks for the first page and changeListViewState compares
		// totlepage against 1.
		page = 1;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("max", "" + max);
		params.addBodyParameter("min", "" + min);
		httpUtils.post("http://api.shop.example/game/findbuylist/", params, requestCallBack);
	}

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

	/**
	 * 请求更多的游戏列表
	 */
	private void requestMoreShopList() {
		// Incremented before posting, so the request and the later totlepage check both use the
		// new value; after page 1, load-more asks for page 2.
		page++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("max", "" + max);
		params.addBodyParameter("min", "" + min);
		httpUtils.post("http://api.shop.example/game/findbuylist/", params, requestMoreCallBack);

	}

	/**
	 * 监听点击
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				finish();
				break;
			// This button lives in the password dialog built by DialogUtil.verifyGamePass, which
			// receives this listener.
			case R.id.verify_ok_btn:
				EditText content_et = (EditText) verifyGamePassDialog
						.findViewById(R.id.content_et);
				// The password is trimmed, so input made only of spaces counts as empty; an empty
				// password keeps the dialog open and shows a toast.
				pwd = content_et.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					ToastTools.showToast(R.string.gamepass_not_null);
				} else {
					verifyGamePassDialog.dismiss();
					requestBrandShopList();
				}
				break;
			}
		}
	};

	/**
	 * 获取游戏列表的CallBack
	 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onCallBackSuccess(String resultString) {
			// The parsed map may carry "gameModels" and "totlepage"; each is applied only when
			// present.
			HashMap<String, Object> objs = JsonUtil.parseGameList(resultString);
			if (objs.containsKey("gameModels")) {
				gameModels = (ArrayList<GameModel>) objs.get("gameModels");
				shopListAdapter.setData(gameModels);
			}
			changeListViewState(objs);
		}

		@Override
		public void onReceiveFailure() {
			// Both the failure and the success callback end the refresh and load-more states, so
			// the list never stays spinning.
			clearListviewStatus();
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}
	};

	/**
	 * 结束listview的刷新和加载状态
	 */
	private void clearListviewStatus() {
		shop_lv.stopRefresh();
		shop_lv.stopLoadMore();
	}

	/**
	 * 请求更多游戏列表的CallBack
	 */
	private BiCiRequestCallBack<String> requestMoreCallBack = new BiCiRequestCallBack<String>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onCallBackSuccess(String resultString) {
			HashMap<String, Object> objs = JsonUtil.parseGameList(resultString);
			if (objs.containsKey("gameModels")) {
				ArrayList<GameModel> moreGameModels = (ArrayList<GameModel>) objs
						.get("gameModels");
				// Appends to the list set by the last refresh, so a refresh must have delivered
				// gameModels before load-more runs.
				gameModels.addAll(moreGameModels);
				shopListAdapter.setData(gameModels);
			}
			changeListViewState(objs);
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

	/**
	 * 根据结果改变listview底部状态
	 */
	private void changeListViewState(HashMap<String, Object> objs) {
		if (objs.containsKey("totlepage")) {
			// With page 2 and totlepage 2 load-more is turned off, and with page 1 and totlepage 3
			// it stays on; without a "totlepage" entry the footer keeps its state.
			totlepage = (Integer) objs.get("totlepage");
			if (page >= totlepage) {
				shop_lv.setPullLoadEnable(false);
			} else {
				shop_lv.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * listview监听
	 */
	private AdapterView.OnItemClickListener lv_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The tapped model is read through the adapter view at the clicked position.
			GameModel gameModel = (GameModel) arg0.getItemAtPosition(arg2);
			brandid = gameModel.getBrandid();
			if (TextUtils.isEmpty(brandid)) {
				Intent intent = new Intent(instance, ShopDetailsActivity.class);
				// The game id comes from the backing list at arg2 - 1, so clicked position 1 maps
				// to list index 0.
				intent.putExtra("gameid",
						gameModels.get(arg2 - 1).getGame_id());
				startActivity(intent);
			} else {
				String brandType = gameModel.getBrandtype();
				if ("game".equals(brandType)) {
					Intent intent = new Intent(instance,
							ShopDetailsActivity.class);
					intent.putExtra("gameid", gameModel.getGame_id());
					startActivity(intent);
				} else if ("gamelist".equals(brandType)) {
					// An iscompany value of 1 means the brand list needs a password, taken from
					// the local cache or asked for in a dialog.
					if (gameModel.getIscompany() == 1) {
						// 转义单引号，避免拼接查询条件时被注入
						GamePwdModel gamePwdModel = gamePwdDB.querySingleGamePwd("gameId='"+brandid.replace("'", "''")+"'");
						pwd = gamePwdModel.getPassword();
						if (TextUtils.isEmpty(pwd)) {
							// The dialog's OK button is handled in clickListener, which checks the
							// input and then posts requestBrandShopList.
							verifyGamePassDialog = DialogUtil.verifyGamePass(
									instance, clickListener);
						} else {
							Intent intent = new Intent(instance,
									BrandShopListActivity.class);
							intent.putExtra("brandid", brandid);
							intent.putExtra("pwd", pwd);
							startActivity(intent);
						}
					} else {
						// Other brand lists open with the brand type and no password.
						Intent intent = new Intent(instance,
								BrandShopListActivity.class);
						intent.putExtra("brandid", gameModel.getBrandid());
						intent.putExtra("brandtype", gameModel.getBrandtype());
						startActivity(intent);
					}

				} else if ("url".equals(brandType)) {
					// The "url" type opens the item's path in a web view; any other brand type
					// does nothing.
					Intent intent = new Intent(instance,
							WebViewActivity.class);
					intent.putExtra("url", gameModel.getPath());
					intent.putExtra("title", getString(R.string.brand_title));
					startActivity(intent);
				}
			}

		}
	};

	/**
	 * 请求品牌商家列表
	 */
	private void requestBrandShopList() {
		// Always asks for page 1 and sends the password from the dialog; the password is saved
		// only in brandRequestCallBack's success path.
		RequestParams params = new RequestParams();
		params.addBodyParameter("brandid", brandid);
		params.addBodyParameter("page", "1");
		params.addBodyParameter("pwd", pwd);
		httpUtils.post("http://api.shop.example/game/findforbarnd/", params, brandRequestCallBack);
	}

	/**
	 * 请求商家列表的CallBack
	 */
	private BiCiRequestCallBack<String> brandRequestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String resultString) {
			// Stores the password under the brandid as gameId for the current userid, so the next
			// tap finds it in GamePwdDB and skips the dialog.
			GamePwdModel gamePwdModel = new GamePwdModel();
			gamePwdModel.setGameId(brandid);
			gamePwdModel.setPassword(pwd);
			gamePwdModel.setUserId(PrefrenceUtil.getString("userid", ""));
			gamePwdDB.UpdateGamePwd(gamePwdModel);
			Intent intent = new Intent(instance, BrandShopListActivity.class);
			intent.putExtra("brandid", brandid);
			intent.putExtra("pwd", pwd);
			startActivity(intent);
		}

		@Override
		public void onReceiveFailure() {
			progressDilog.dismissDialig();
		}

		@Override
		public void onReceiveSuccess() {
			progressDilog.dismissDialig();
		}
	};
}
