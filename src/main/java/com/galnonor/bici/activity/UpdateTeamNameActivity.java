/*
 * Edits a team's name in a game. The field is prefilled from the static
 * BFDetailsActivity.team_name. On confirm, the text is checked with RegExpUtil.matchTeamName and
 * posted as "newgroupname" along with the game id from the intent as "bfid". On success, the new
 * name is written back to the static field and the screen closes. The clear icon is shown only
 * while the field has text.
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
 * 战队名称更改
 */
public class UpdateTeamNameActivity extends BaseActivity {

	private TextView cancel_tv;
	private TextView sure_tv;
	private EditText team_name_et;
	private ImageView cancel_iv;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	/**
	 * Read from the "gameId" extra and sent as "bfid".
	 */
	private String gameId;
	private String teamName;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_tv:
				finish();
				break;
			case R.id.sure_tv:
				// Kept in a field so the success callback stores exactly the name that was sent.
				teamName = team_name_et.getText().toString();
				// A name that fails the pattern does nothing: no request is sent and no message is
				// shown.
				if (RegExpUtil.matchTeamName(teamName)) {
					requestUpdateTeamName();
				}
				break;
			case R.id.cancel_iv:
				team_name_et.setText("");
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The icon hides as soon as the field becomes empty, including after cancel_iv clears
			// it.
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
			// Updates the shared static so BFDetailsActivity shows the new team name without
			// another request.
			BFDetailsActivity.team_name = teamName;
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_teamname_layout);
		initView();
		initData();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		sure_tv = (TextView) findViewById(R.id.sure_tv);
		team_name_et = (EditText) findViewById(R.id.team_name_et);
		cancel_iv = (ImageView) findViewById(R.id.cancel_iv);
		team_name_et.addTextChangedListener(textWatcher);
		cancel_tv.setOnClickListener(clickListener);
		sure_tv.setOnClickListener(clickListener);
		cancel_iv.setOnClickListener(clickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		gameId = getIntent().getStringExtra("gameId");
		team_name_et.setText(BFDetailsActivity.team_name);
		// Puts the cursor after the prefilled name. BFDetailsActivity.team_name must be non-null
		// because length() is called on it.
		team_name_et.setSelection(BFDetailsActivity.team_name.length());
	}

	/**
	 * 请求更改战队名称
	 */
	private void requestUpdateTeamName() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("bfid", gameId);
		params.addBodyParameter("newgroupname", teamName);
		httpUtils.post("https://api.example/game/updategroup/", params, requestCallBack);
	}
}
