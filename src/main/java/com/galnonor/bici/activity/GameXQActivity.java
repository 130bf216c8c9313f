/*
 * Shows one game's details and lets the user join it (alone or in a team) or quit it, keeping the
 * local game table and step counters in step with the server. onCreate reads the game id and a
 * stored password, then requestGameData fetches the game, and setData fills the screen and records
 * numType, which decides whether joining first asks for a team role. Joining runs synGame first.
 * If games are stored locally, the pending step difference is uploaded and only that upload's
 * success callback calls requestAddGame. The join and quit callbacks refresh GameDB, broadcast
 * "updategameinfo" and close the screen.
 */
package com.galnonor.bici.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.adapter.GameImageAdapter;
import com.galnonor.bici.db.GameDB;
import com.galnonor.bici.db.GamePwdDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.model.GamePwdModel;
import com.galnonor.bici.model.ImageLabelModel;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.RegExpUtil;
import com.galnonor.bici.util.SoftInputUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.http.AjaxParams;

/**
 * 活动详情
 */
public class GameXQActivity extends BaseActivity {

	private BiCiFinalHttp finalHttp;

	TextView mubiao, restgift, jieshao, guize, massages, address, content;

	/**
	 * Password read from GamePwdDB for this game in initData and sent with every getgame request.
	 */
	private String companyPassword;

	private TextView all_troops_btn;

	private RelativeLayout address_content, tle_massage,guize_content;

	/**
	 * Team name and password typed in the role dialogs; requestAddGame sends them only when
	 * numType is 1.
	 */
	private String teamName, teamPassword;

	/**
	 * gameid comes from the launching intent; userid is reloaded from preferences on every
	 * onResume, so a login done on another screen is seen by the next click.
	 */
	private String gameid, userid;

	ImageLabelModel imageInfo;

	private GameInfo gameInfo;

	private LinearLayout content_layout;

	private GameImageAdapter imageAdapter;

	private ViewPager viewPager;

	ImageView phone;

	Bundle bundle;

	/**
	 * Team role sent as "type" when numType is 1: "1" from the captain dialog, "2" from the member
	 * dialog, and "" for a plain join.
	 */
	private String job;

	SharedPreferences mSpre;

	Timer timer = new Timer();

	private DisplayMetrics dm = new DisplayMetrics();

	private PrefrenceUtil prefrence = BiCiApplication.prefrenceUtil;

	private GameDB gameDB;

	private GamePwdDB gamePwdDB;

	private TextView title_center_tv, title_right_tv;

	TextView tile;

	/**
	 * Copied from the loaded GameInfo in setData; 1 makes the start button open the role dialog
	 * and adds team fields to the join request. It stays 0 until the game data arrives.
	 */
	private int numType;

	TextView start_text, userall;

	private ImageView title_left_iv;

	public static final int ACTIVITY_LOGIN_RESULTID = 100;

	/**
	 * Callback for the step upload in synGame; on success it marks today's steps as uploaded and
	 * then chains into the join request.
	 */
	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String resultStr) {

			/**
			 * 把刚才处理好的数据重置为默认处理状态
			 */
			prefrence.put("lastUploadTodayStep", prefrence.getInt("todayAllStep", 0));
			// Together with the line above, this makes the next synGame difference start from
			// zero: with todayAllStep 5200 the stored baseline becomes 5200, so a later count of
			// 5350 uploads 150.
			prefrence.put("step_d_value", 0);

			Map<String, Object> map = JsonUtil.parseActivitysGameInfo(resultStr);
			List<GameInfo> gameInfos = (List<GameInfo>) map.get("gameInfos");

			// The parsed game list replaces the stored games before the join is sent.
			gameDB.updateDataGameInfo(gameInfos);

			// Only reached after a successful upload, so a join requested while games are stored
			// waits for the sync; if the upload fails, no join is sent.
			requestAddGame();
		}

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackFailure() {
			dismissDialog();
		}
	};

	/**
	 * Callback for the getgame request; a response that parses to no GameInfo shows a
	 * network-failure toast and leaves content_layout hidden.
	 */
	private BiCiAjaxCallBack gameDataAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String resultStr) {

			Map<String, Object> map = JsonUtil.parseSingleGame(resultStr);

			gameInfo = (GameInfo) map.get("gameInfo");
			if (gameInfo == null) {
				BiCiApplication.showToast(R.string.net_fail);
				return;
			}
			setData(gameInfo);
		}

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackFailure() {
			dismissDialog();

		}
	};

	/**
	 * Callback for the join request (operation 1): it stores the returned game list, broadcasts
	 * "updategameinfo" so other screens can refresh, and closes this screen.
	 */
	private BiCiAjaxCallBack addGameAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String resultStr) {

			List<GameInfo> gameInfos = JsonUtil.parseMyGameInfo(resultStr);

			gameDB.updateDataGameInfo(gameInfos);

			Intent intent = new Intent("updategameinfo");
			sendBroadcast(intent);
			finish();

		}

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackFailure() {
			dismissDialog();
		}
	};

	/**
	 * Callback for the quit request (operation 3); besides the refresh broadcast it also sends
	 * "closeactivity" before this screen finishes.
	 */
	private BiCiAjaxCallBack exitAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String resultStr) {

			List<GameInfo> gameInfos = JsonUtil.parseMyGameInfo(resultStr);

			gameDB.updateDataGameInfo(gameInfos);

			Intent intent = new Intent();
			intent.setAction("updategameinfo");
			sendBroadcast(intent);

			Intent itn2 = new Intent();
			itn2.setAction("closeactivity");
			sendBroadcast(itn2);

			finish();

		}

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackFailure() {
			dismissDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamedetails);

		instance = this;

		// initView must run first because requestGameData and the callbacks use the views it
		// finds; initData must run before the request because it sets finalHttp, gameid and
		// companyPassword.
		initView();
		initData();

		requestGameData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		userid = BiCiApplication.prefrenceUtil.getString("userid", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 201:// 登录成功（LoginActivity的结果码）
			// Reload the game details now that a user has logged in.
			requestGameData();
			break;

		default:
			break;
		}

	}

	private void initView() {

		content_layout = (LinearLayout) findViewById(R.id.content_layout);

		mubiao = (TextView) findViewById(R.id.mubiao_id);

		restgift = (TextView) findViewById(R.id.last_time_id);

		start_text = (TextView) findViewById(R.id.start_text_id);

		jieshao = (TextView) findViewById(R.id.game_jieshao_id);

		guize = (TextView) findViewById(R.id.game_guize_id);

		massages = (TextView) findViewById(R.id.game_home_id);

		address = (TextView) findViewById(R.id.game_adress_id);

		phone = (ImageView) findViewById(R.id.phone_id);

		tile = (TextView) findViewById(R.id.tile_id);

		viewPager = (ViewPager) findViewById(R.id.view_pager);

		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);

		title_right_tv = (TextView) findViewById(R.id.title_right_tv);

		title_center_tv = (TextView) findViewById(R.id.title_center_tv);

		all_troops_btn = (TextView) findViewById(R.id.all_troops_btn);

		address_content = (RelativeLayout) findViewById(R.id.address_content);

		tle_massage = (RelativeLayout) findViewById(R.id.tle_massage);

		guize_content=(RelativeLayout) findViewById(R.id.guize_content);

		title_left_iv.setImageResource(R.drawable.title_back_selector);

		title_right_tv.setText(R.string.exit_game);

		title_center_tv.setText(R.string.game_details_title);

		title_left_iv.setVisibility(View.VISIBLE);

		title_left_iv.setOnClickListener(MyOnClickListener);

		title_right_tv.setOnClickListener(MyOnClickListener);

		tle_massage.setOnClickListener(MyOnClickListener);

		all_troops_btn.setOnClickListener(MyOnClickListener);

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// The banner keeps a 1.8:1 width-to-height ratio, rounded half up: a 480-pixel-wide screen
		// gives 480 / 1.8 = 266.67, so a height of 267; 1080 gives 600.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, new BigDecimal(screenWidth / 1.8).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

		viewPager.setLayoutParams(layoutParams);
		// Hidden until setData runs, so empty fields never show while the request is pending.
		content_layout.setVisibility(View.GONE);

	}

	private void initData() {
		finalHttp = new BiCiFinalHttp();
		gameDB = new GameDB(instance);
		gamePwdDB = new GamePwdDB(instance);
		Intent intent = getIntent();
		String action = intent.getAction();
		gameid = intent.getStringExtra("gameid");

		// A VIEW intent replaces the extra with the link's gameid query parameter; a link without
		// that parameter leaves gameid null.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				gameid = uri.getQueryParameter("gameid");
			}
		}
		flag = intent.getStringExtra("flag");

		// 转义单引号，防止拼接查询条件时被注入
		String escapedGameId = gameid == null ? null : gameid.replace("'", "''");
		// The escaped id is quoted into the condition, so a'b becomes gameId='a''b'.
		GamePwdModel gamePwdModel = gamePwdDB.querySingleGamePwd("gameId='" + escapedGameId + "'");

		companyPassword = gamePwdModel.getPassword();

	}

	String flag;

	/**
	 * Shows the loading dialog and posts gameid and companyPassword to getgame;
	 * gameDataAjaxCallBack then passes the result to setData.
	 */
	private void requestGameData() {

		showDiaLog();
		content_layout.setVisibility(View.GONE);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("gameid", gameid);
		ajaxParams.put("password", companyPassword);

		finalHttp.post("https://api.app.example/game/getgame/", ajaxParams, gameDataAjaxCallBack);

	}

	/**
	 * Shared by the title buttons, the phone row, the member list button, the exit reminder dialog
	 * and the start button, which setData attaches only for type 4 with gifts left.
	 */
	private View.OnClickListener MyOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				finish();
				break;

			case R.id.start_text_id:

				// With no logged-in user the login screen opens; a 201 result then makes
				// onActivityResult reload the game.
				if (userid == null || "".equals(userid)) {
					Intent intent = new Intent(instance, LoginActivity.class);
					startActivityForResult(intent, ACTIVITY_LOGIN_RESULTID);
				} else {

					// Team games ask for a role first; other games join without team data, so job
					// is cleared.
					if (numType == 1) {

						showAlert();

					} else {
						job = "";
						synGame();

					}
				}

				break;

			case R.id.all_troops_btn:

				Intent intent3 = new Intent(instance, GamePeopleActivity.class);
				// Reads gameInfo, so this depends on the game data having loaded; setData hides
				// the button for types 0, 1 and 2.
				String gameid = gameInfo.getGameid();
				intent3.putExtra("gameid", gameid);
				intent3.putExtra("flag", "1");
				startActivity(intent3);

				break;
			case R.id.tle_massage:

				// The row is visible only when the game has a phone number; ACTION_CALL dials
				// directly instead of opening the dialer and needs the CALL_PHONE permission.
				if (tile.getText().toString().length() != 0) {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tile.getText().toString()));
					startActivity(phoneIntent); // 启动
				}
				break;

			case R.id.exit_game_sure:

				requestExitGame();
				break;

			case R.id.title_right_tv:

				// The dialog is given this same listener; the exit_game_sure case above sends the
				// quit request.
				DialogUtil.showExitRemindDialog(instance, MyOnClickListener);

				break;

			}

		}
	};

	/**
	 * For the first stored game, uploads the steps counted since the last upload and then joins;
	 * if the local table is empty, the join is sent directly with no upload.
	 */
	private void synGame() {

		List<GameInfo> gameInfos = gameDB.queryAllGameInfo();

		if (gameInfos.size() <= 0) {
			requestAddGame();
		} else {
			showDiaLog();

			int lastUploadTodayStep = prefrence.getInt("lastUploadTodayStep", 0);
			int todayAllStep = prefrence.getInt("todayAllStep", 0);

			// Difference since the last upload: 5200 today minus 5000 last uploaded sends 200; a
			// negative result, as when todayAllStep falls below the stored baseline, is clamped to
			// 0.
			int step_D_value = todayAllStep - lastUploadTodayStep;

			if (step_D_value < 0) {
				step_D_value = 0;
			}

			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("totleSteps", step_D_value + "");
			ajaxParams.put("gameid", gameInfos.get(0).getGameid());
			// Sent as stored; ajaxCallBack resets it to 0 after a successful upload.
			ajaxParams.put("steps", String.valueOf(prefrence.getInt("step_d_value", 0)));
			ajaxParams.put("syntype", "gamexqactivity");

			finalHttp.post("https://api.app.example/syngame/", ajaxParams, ajaxCallBack);

		}

	}

	/**
	 * Join request (operation 1) for this screen's game; team games also send the role, team name
	 * and password from the dialogs. The member dialog never sets teamName, so it keeps whatever
	 * the captain dialog last stored, or null.
	 */
	private void requestAddGame() {

		showDiaLog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("gameid", gameid);
		ajaxParams.put("operation", "1");

		if (numType == 1) {

			ajaxParams.put("type", job);
			ajaxParams.put("groupname", teamName);
			ajaxParams.put("groupwd", teamPassword);
		}

		finalHttp.post("https://api.app.example/game/handlegame/", ajaxParams, addGameAjaxCallBack);
	}

	/**
	 * Quit request (operation 3); exitAjaxCallBack closes the loading dialog.
	 */
	private void requestExitGame() {

		showDiaLog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("gameid", gameid);
		ajaxParams.put("operation", "3");

		finalHttp.post("https://api.app.example/game/handlegame/", ajaxParams, exitAjaxCallBack);

	}

	/**
	 * Fills the detail views, hiding the rule, phone and address rows when their text is empty,
	 * and sets up the start button by game type.
	 */
	private void setData(GameInfo gameInfo) {

		content_layout.setVisibility(View.VISIBLE);

		String targetshow = gameInfo.getTargetshow();

		// Falls back to the numeric goal when no display text is given.
		if (TextUtils.isEmpty(targetshow)) {
			targetshow = gameInfo.getGoal() + "";
		}

		mubiao.setText(targetshow);

		jieshao.setText(gameInfo.getGameinfo() + "");

		massages.setText(gameInfo.getGamedetail() + "");

		if (!TextUtils.isEmpty(gameInfo.getGamerule())) {
			guize.setText(gameInfo.getGamerule() + "");
			guize_content.setVisibility(View.VISIBLE);
		} else {
			guize_content.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(gameInfo.getGamephone())) {
			tile.setText(gameInfo.getGamephone() + "");
			tle_massage.setVisibility(View.VISIBLE);
		} else {
			tle_massage.setVisibility(View.GONE);
		}

		// 如果地址为空。就隐藏。。
		if (!TextUtils.isEmpty(gameInfo.getGameaddress())) {
			address_content.setVisibility(View.VISIBLE);
			address.setText(gameInfo.getGameaddress() + "");
		} else {
			address_content.setVisibility(View.GONE);
		}

		// Shown as remaining/total, for example 3/10.
		restgift.setText(gameInfo.getRestgift() + "/" + gameInfo.getTotalgift());

		imageAdapter = new GameImageAdapter(instance, gameInfo);
		viewPager.setAdapter(imageAdapter);

		int type = gameInfo.getType();
		// Saved for the click handler and requestAddGame.
		numType = gameInfo.getNumType();

		// Type 2 marks the game complete and disables the button. Types 0 and 1 show the running
		// text and the exit title button. Type 4 shows the join text and attaches the click
		// handler only while gifts remain. Other types leave the button as it was.
		if (type == 2) {

			start_text.setText(getString(R.string.game_complete));
			start_text.setClickable(false);
			all_troops_btn.setVisibility(View.GONE);

		} else if (type == 1 || type == 0) {

			all_troops_btn.setVisibility(View.GONE);

			title_right_tv.setVisibility(View.VISIBLE);
			start_text.setText(getString(R.string.activing));

		} else if (type == 4) {

			start_text.setText(getString(R.string.game_go));

			// 当剩余礼品数量等于0时，不加入。不等于0加入
			if (gameInfo.getRestgift() > 0) {
				start_text.setOnClickListener(MyOnClickListener);
			} else {
				start_text.setText(getString(R.string.gift_over));
			}

			title_right_tv.setOnClickListener(MyOnClickListener);
		}

	}

	/**
	 * Role choice for team games: the captain button opens showAlertduizhang and the member button
	 * opens showAlertzuyuan, each closing this dialog after opening the next.
	 */
	public void showAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_confirmpwd);

		// 允许弹窗中的输入框弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		Button duizhang = (Button) window.findViewById(R.id.duizhang_id);

		Button zuyuan = (Button) window.findViewById(R.id.zuyuan_id);

		duizhang.setText("我要当队长");

		zuyuan.setText("我要加入队伍");

		TextView title = (TextView) window.findViewById(R.id.title);
		title.setText("选择角色");

		Button cancel = (Button) window.findViewById(R.id.cancel);

		duizhang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertduizhang();
				dlg.cancel();
			}

		});
		zuyuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = "活动规则";
				String message = "输入一个暗号作为你所加入团队的公用密码";
				String okText = "加入团队";
				showAlertzuyuan(title, message, okText);
				dlg.cancel();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Captain dialog: the name and password must both pass RegExpUtil, or the dialog stays open
	 * with no message; when both pass, job becomes "1" and synGame starts the sync and join.
	 */
	public void showAlertduizhang() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_duizhang);
		// 允许弹窗中的输入框弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView title = (TextView) window.findViewById(R.id.title);
		final EditText name = (EditText) window.findViewById(R.id.duiname_id);
		final EditText anhao = (EditText) window.findViewById(R.id.anhao_id);

		title.setText("组队规则");

		SoftInputUtil.showInputMethod(this, name);

		Button cancel = (Button) window.findViewById(R.id.cancel);
		Button ok = (Button) window.findViewById(R.id.ok);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				teamName = name.getText().toString();
				teamPassword = anhao.getText().toString();

				if (RegExpUtil.matchTeamName(teamName) && RegExpUtil.matchPassword(teamPassword)) {
					job = "1";
					synGame();
					dlg.cancel();
				}

			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Member dialog reuses the captain layout with the name field hidden, so only the password is
	 * read. An empty password shows a toast; otherwise job becomes "2" and synGame runs.
	 */
	public void showAlertzuyuan(String title, String message, String okText) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_duizhang);

		// 允许弹窗中的输入框弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView titleTextView = (TextView) window.findViewById(R.id.title);
		TextView guize = (TextView) window.findViewById(R.id.guize_id);
		final EditText name = (EditText) window.findViewById(R.id.duiname_id);
		final EditText anhao = (EditText) window.findViewById(R.id.anhao_id);

		SoftInputUtil.showInputMethod(this, anhao);

		titleTextView.setText(title);

		Button cancel = (Button) window.findViewById(R.id.cancel);
		Button ok = (Button) window.findViewById(R.id.ok);

		name.setVisibility(View.GONE);

		guize.setText(message);

		ok.setText(okText);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teamPassword = anhao.getText().toString();
				// 暗号不能为空
				if (TextUtils.isEmpty(teamPassword)) {
					BiCiApplication.showToast(R.string.passeord_not_empty);
				} else {
					job = "2";
					synGame();
					dlg.cancel();
				}

			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
}
