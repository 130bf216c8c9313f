/*
 * Shows one game's shop details, looked up by the "gameid" intent extra. The details response
 * fills three pager fragments, the image pager and the target and title views. Those views stay
 * hidden until that response arrives. The title images and the details pager stay in step through
 * chageTitleState, which both page selection and title clicks reach. Buying needs a stored userid,
 * otherwise login is started. Confirming the buy dialog runs a step sync whose handler result
 * posts the buy request, and a successful buy updates the local user record, may show a code
 * dialog and reloads the details.
 */
package com.galnonor.bici.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.DeailsImageAdapter;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.fragment.ShopConversionFragment;
import com.galnonor.bici.fragment.ShopMapFragment;
import com.galnonor.bici.fragment.ShopMassageFragment;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.SynStepUtil;
import com.galnonor.bici.util.ToastTools;
import com.lidroid.xutils.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopDetailsActivity extends BaseFragmentActivity implements
		ShopDetailsInterface {

	private ViewPager details_viewpager, images_viewpager;
	private ViewPagerFragmentAdapter fragmentAdapter;
	private ImageView shop_xinxi_title_iv, shop_duihuan_title_iv, back_iv,
	shop_map_title_iv;
	private ProgressDilogUtil progressBarUtil;
	private DeailsImageAdapter gameImageAdapter;
	private ShopMassageFragment shopmassagefragment;
	private ShopConversionFragment conversionfragment;
	private ShopMapFragment mapfragment;
	private TextView buy_tv, target_tv, game_name_tv;
	private Dialog buy_dialog, buy_success_dialog;
	private UserModel userModel;
	private UserDB userDB;
	private SynStepUtil synStepUtil;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	/**
	 * Filled by getMetrics in initView, and only its width is used, to size the image pager.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private LinearLayout shop_detail_layout;
	/**
	 * Read from the intent in onCreate and sent as the only body parameter of both the details
	 * request and the buy request.
	 */
	private String gameid;
	/**
	 * Starts as an empty model so the buy dialog can read getTarget before details arrive; each
	 * successful details response replaces it.
	 */
	private GameModel gameModel = new GameModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_details_layout);
		httpUtils = new BiCiHttpUtils();
		// Must be set before initData, which passes it as the context for the progress dialog, the
		// adapters, ShopMapFragment and UserDB.
		instance = this;
		gameid = getIntent().getStringExtra("gameid");
		// Order matters: initView binds the views that initData configures, and requestShopDetails
		// needs the progress dialog and fragments created in initData.
		this.initView();
		this.initData();
		requestShopDetails();

	}

	private void initView() {
		this.details_viewpager = (ViewPager) this
				.findViewById(R.id.details_viewpager);
		this.images_viewpager = (ViewPager) this
				.findViewById(R.id.images_viewpager);
		this.shop_xinxi_title_iv = (ImageView) this
				.findViewById(R.id.shop_xinxi_title_iv);
		this.shop_duihuan_title_iv = (ImageView) this
				.findViewById(R.id.shop_duihuan_title_iv);
		this.shop_map_title_iv = (ImageView) this
				.findViewById(R.id.shop_map_title_iv);
		this.buy_tv = (TextView) this.findViewById(R.id.buy_tv);
		this.target_tv = (TextView) this.findViewById(R.id.target_tv);
		this.game_name_tv = (TextView) this.findViewById(R.id.game_name_tv);
		shop_detail_layout = (LinearLayout) this
				.findViewById(R.id.shop_detail_layout);
		this.back_iv = (ImageView) this.findViewById(R.id.back_iv);
		// With three pages, a limit of 2 keeps every fragment alive, so the setdata calls in
		// requestCallBack reach pages that are not on screen.
		this.details_viewpager.setOffscreenPageLimit(2);
		shop_xinxi_title_iv.setOnClickListener(clickListener);
		shop_duihuan_title_iv.setOnClickListener(clickListener);
		shop_map_title_iv.setOnClickListener(clickListener);
		buy_tv.setOnClickListener(clickListener);
		back_iv.setOnClickListener(clickListener);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Height is width divided by 1.78, rounded half up; for a 1080 pixel wide screen, 1080 /
		// 1.78 = 606.74, so the pager is 1080 by 607.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth,
				new BigDecimal(screenWidth / 1.78).setScale(0,
						BigDecimal.ROUND_HALF_UP).intValue());
		images_viewpager.setLayoutParams(layoutParams);

	}

	private void initData() {
		progressBarUtil = new ProgressDilogUtil(instance);
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Each fragment comes from ViewPagerFragmentAdapter.restored with the pager id, its
		// position and a new instance, and the references kept here are the ones that later
		// receive setdata.
		shopmassagefragment = ViewPagerFragmentAdapter.restored(getSupportFragmentManager(), R.id.details_viewpager, 0, new ShopMassageFragment(gameid));
		conversionfragment = ViewPagerFragmentAdapter.restored(getSupportFragmentManager(), R.id.details_viewpager, 1, new ShopConversionFragment());
		mapfragment = ViewPagerFragmentAdapter.restored(getSupportFragmentManager(), R.id.details_viewpager, 2, new ShopMapFragment(instance));
		fragments.add(shopmassagefragment);
		fragments.add(conversionfragment);
		fragments.add(mapfragment);
		fragmentAdapter = new ViewPagerFragmentAdapter(
				getSupportFragmentManager(), fragments);
		this.details_viewpager.setAdapter(fragmentAdapter);
		this.details_viewpager.setOnPageChangeListener(pageChangeListener);
		// Opens on the conversion page (index 1), and the title state is set explicitly to match
		// it.
		this.details_viewpager.setCurrentItem(1);
		chageTitleState(1);
		gameImageAdapter = new DeailsImageAdapter(instance);
		this.images_viewpager.setAdapter(gameImageAdapter);
		userDB = new UserDB(instance);
		// Loads the local user for the stored userid, or for an empty id when nobody is logged in;
		// its remainder is shown in the buy dialog, which is only built when a userid exists.
		userModel = userDB.querySingleUsersInfo(PrefrenceUtil.getString(
				"userid", ""));
		// Sync results are delivered to this activity's handler, which decides whether the
		// purchase goes ahead.
		this.synStepUtil = new SynStepUtil(handler);

	}

	/**
	 * fragment改变的时候
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			chageTitleState(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 改变title状态
	 * 
	 * @param index
	 */
	public void chageTitleState(int index) {
		// Index 0 is info, 1 is conversion, 2 is map; any other index leaves the selection
		// unchanged.
		if (index == 0) {
			shop_xinxi_title_iv.setSelected(true);
			shop_duihuan_title_iv.setSelected(false);
			shop_map_title_iv.setSelected(false);
		} else if (index == 1) {
			shop_xinxi_title_iv.setSelected(false);
			shop_duihuan_title_iv.setSelected(true);
			shop_map_title_iv.setSelected(false);
		} else if (index == 2) {
			shop_xinxi_title_iv.setSelected(false);
			shop_duihuan_title_iv.setSelected(false);
			shop_map_title_iv.setSelected(true);
		}
	}

	/**
	 * 监听点击
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the title images, buy, back and the buy dialog's OK button; the
			// dialog button is matched by id because only the dialog holds a reference to it.
			if (v == shop_xinxi_title_iv) {
				details_viewpager.setCurrentItem(0);
			} else if (v == shop_duihuan_title_iv) {
				details_viewpager.setCurrentItem(1);
			} else if (v == shop_map_title_iv) {
				details_viewpager.setCurrentItem(2);
			} else if (v == buy_tv) {
				if (TextUtils.isEmpty(PrefrenceUtil.getString(
						"userid", ""))) {
					Intent intent = new Intent(instance, LoginActivity.class);
					// Request code 201 makes onActivityResult close this screen when login
					// returns, whatever the result code.
					startActivityForResult(intent, 201);
				} else {
					// The dialog shows the user's remainder and the game's target and gets this
					// same listener, so its ok_btn comes back into this method.
					buy_dialog = DialogUtil.getBuyDialog(instance, ""
							+ userModel.getRemainder(), "" + gameModel.getTarget(),
							clickListener);
					buy_dialog.show();
				}
			} else if (v.getId() == R.id.ok_btn) {
				buy_dialog.dismiss();
				// Starts the step sync instead of buying directly; the purchase is posted only
				// when handler receives SYNSUCCESS.
				synStepUtil.chageStep(0, true);
			} else if (v == back_iv) {
				finish();
			}
		}
	};

	/**
	 * 处理步数同步结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a successful sync posts the buy request; a failed one shows the no-network
			// toast, and other message codes are ignored.
			if (msg.what == SynStepUtil.SYNSUCCESS) {
				requestBuyGame();
			} else if (msg.what == SynStepUtil.SYNFAILED) {
				ToastTools.showToast(R.string.no_net);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login request code is handled, and any result for it ends this activity.
		if (requestCode == 201) {
			finish();
		}
	}

	/**
	 * 请求游戏详情
	 */
	private void requestShopDetails() {
		// The dialog is dismissed in onReceiveSuccess or onReceiveFailure of requestCallBack.
		progressBarUtil.showDialig();
		RequestParams params = new RequestParams();
		params.addBodyParameter("gameid", gameid);
		httpUtils.post("http://api.shop.example/game/fundbuygame/", params, requestCallBack);
	}

	/**
	 * 请求结果回调
	 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
			// Without details the screen has nothing to show, so a failed request closes it.
			finish();
		}

		@Override
		public void onCallBackSuccess(String result) {
			// The details layout becomes visible only once data has arrived.
			shop_detail_layout.setVisibility(View.VISIBLE);
			gameModel = JsonUtil.parseDetailsList(result);
			// 设置游戏信息
			shopmassagefragment.setdata(gameModel);
			// 设置游戏规则
			conversionfragment.setdata(gameModel);
			// 设置游戏图片
			gameImageAdapter.setData(gameModel);
			// 设置地图信息
			mapfragment.setData(gameModel);
			// 设置目标参考
			String targetShow = gameModel.getTargetshow();
			// Falls back to the numeric target when no display text is given; for example, an
			// empty targetshow with a target of 5000 shows "5000".
			if (TextUtils.isEmpty(targetShow)) {
				targetShow = "" + gameModel.getTarget();
			}
			target_tv.setText(targetShow);
			// 设置游戏标题
			game_name_tv.setText(gameModel.getName());
		}
	};

	/**
	 * 购买游戏
	 */
	private void requestBuyGame() {
		// Posted only from handler after a successful step sync, with the same gameid as the
		// details request.
		RequestParams params = new RequestParams();
		params.addBodyParameter("gameid", gameid);
		httpUtils.post("http://api.shop.example/game/buygame/", params, buyRequestCallBack);
	}

	/**
	 * 购买回调
	 */
	private BiCiRequestCallBack<String> buyRequestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onCallBackSuccess(String result) {
			// parseCode returns a map whose "userModel" entry is always read and written to the
			// local database, while "codename" is optional and decides whether the success dialog
			// appears.
			HashMap<String, Object> objs = JsonUtil.parseCode(result);
			userModel = (UserModel) objs.get("userModel");
			UserDB userDB = new UserDB(instance);
			userDB.updateUsersInfo(userModel);
			if (objs.containsKey("codename")) {
				buy_success_dialog = DialogUtil.getBuySuccessDialog(instance,
						(String) objs.get("codename"));
				buy_success_dialog.show();
			}
			// Reloads the details after a purchase, which shows the progress dialog again and
			// refreshes every fragment.
			requestShopDetails();
		}
	};

	@Override
	public void setCurrentIteCcallback(int index) {
		details_viewpager.setCurrentItem(index);
	}
}
