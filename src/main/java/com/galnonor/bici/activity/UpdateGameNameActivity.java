/*
 * Edits a game's name. The field is prefilled from the static BFDetailsActivity.game_name. On
 * confirm, the text is checked with RegExpUtil.matchTeamName and posted together with the game id
 * from the intent. On success, the new name is written back to the static field and the screen
 * closes. The clear icon is shown only while the field has text.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.util.RegExpUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 比赛名称更改
 */
public class UpdateGameNameActivity extends BaseActivity {

	private TextView cancel_tv;
	private TextView sure_tv;
	private EditText game_name_et;
	private ImageView cancel_iv;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	/**
	 * Read from the "gameId" extra and sent as "bfid".
	 */
	private String gameId;
	private String gameName;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_tv:
				finish();
				break;
			case R.id.sure_tv:
				// Kept in a field so the success callback writes back exactly the value that was
				// sent.
				gameName = game_name_et.getText().toString();
				// Text that fails the pattern does nothing: no request is sent and the screen
				// stays open.
				if (RegExpUtil.matchTeamName(gameName)) {
					requestUpdateGameName();
				}
				break;
			case R.id.cancel_iv:
				game_name_et.setText("");
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Visibility follows each change, so the icon hides as soon as the field becomes
			// empty, including after cancel_iv clears it.
			if (TextUtils.isEmpty(s)) {
				cancel_iv.setVisibility(View.GONE);
			} else {
				cancel_iv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			// Updates the shared static so BFDetailsActivity sees the new name without refetching.
			BFDetailsActivity.game_name = gameName;
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_gamename_layout);
		initView();
		initData();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		sure_tv = (TextView) findViewById(R.id.sure_tv);
		game_name_et = (EditText) findViewById(R.id.game_name_et);
		cancel_iv = (ImageView) findViewById(R.id.cancel_iv);
		game_name_et.addTextChangedListener(textWatcher);
		cancel_tv.setOnClickListener(clickListener);
		sure_tv.setOnClickListener(clickListener);
		cancel_iv.setOnClickListener(clickListener);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		gameId = getIntent().getStringExtra("gameId");
		game_name_et.setText(BFDetailsActivity.game_name);
		// Puts the cursor after the prefilled name. BFDetailsActivity.game_name must be non-null
		// here because length() is called on it.
		game_name_et.setSelection(BFDetailsActivity.game_name.length());

	}

	/**
	 * 请求更改比赛名称
	 */
	private void requestUpdateGameName() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("bfid", gameId);
		params.addBodyParameter("newname", gameName);
		httpUtils.post("https://api.example/game/updatebfbc/", params, requestCallBack);

	}
}
