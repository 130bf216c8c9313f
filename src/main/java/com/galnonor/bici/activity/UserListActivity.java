/*
 * Lists the users of one group in a game, page by page, with pull-to-refresh and pull-to-load-more
 * on an XListView. The gameid and groupname extras choose the group and set the title. page and
 * totlepage track paging. A first-page response replaces gameUserModels, and later pages are
 * appended to it. Tapping a row opens MyHomeActivity for that user, unless it is the signed-in
 * user. Every response path stops both list indicators so the pull gestures never stay stuck.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.adapter.GameUserItemAdapter;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameUserDataModel;
import com.galnonor.bici.info.GameUserModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;
import com.galnonor.bici.widget.XListView.IXListViewListener;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class UserListActivity extends BaseActivity implements IXListViewListener {
	private TextView title_center_tv;
	private ImageView title_left_iv;
	private XListView user_listview;
	private GameUserItemAdapter  gameUserItemAdapter;
	private BiCiFinalHttp biCiFinalHttp = new BiCiFinalHttp();
	private List<GameUserModel> gameUserModels;
	/**
	 * page is 1-based. totlepage stays 0 until the first response arrives, so onLoadMore requests
	 * nothing before then.
	 */
	private int  page=1,totlepage;
	private String  gameid, groupname, tarUserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlist_layout);
		initView();
		initData();
		requestTeamUser();
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_left_iv.setImageResource(R.drawable.title_back_selector);
		user_listview = (XListView) findViewById(R.id.user_listview);
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(clickListener);
	}
	private void initData() {
		Intent intent = getIntent();
		gameid = intent.getStringExtra("gameid");
		groupname = intent.getStringExtra("groupname");
		title_center_tv.setText(groupname);
		gameUserItemAdapter = new GameUserItemAdapter(instance,gameid);
		user_listview.setAdapter(gameUserItemAdapter);
		user_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				// The list position is shifted down by one before indexing gameUserModels, so
				// position 1 maps to get(0).
				tarUserid = gameUserModels.get(index - 1).getUserid();
				Intent intent = new Intent(UserListActivity.this,
						MyHomeActivity.class);
				intent.putExtra("tarUserid", tarUserid);
				// Compared against the stored "userid" preference (default empty), so tapping your
				// own row does nothing.
				if (!tarUserid.equals(BiCiApplication.prefrenceUtil
						.getString("userid", "")))
					startActivity(intent);

			}
		});
		user_listview.setXListViewListener(this);
		// Load-more starts enabled, and the first-page response then turns it on or off.
		user_listview.setPullRefreshEnable(true);
		user_listview.setPullLoadEnable(true);
	}
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			UserListActivity.this.finish();
		}
	};
	/**
	 * 获取队伍中的人
	 */
	private void requestTeamUser() {
		// Only first-page loads show the dialog; both callbacks still call dismissDialog.
		showDiaLog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("gameid", gameid);
		ajaxParams.put("groupname", groupname);
		ajaxParams.put("page", String.valueOf(page));
		biCiFinalHttp.post("http://api.cycle-app.example/game/groupusers/",ajaxParams,ajaxCallBack);
	}
	private void requestMoreData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("gameid", gameid);
		ajaxParams.put("groupname", groupname);
		ajaxParams.put("page", String.valueOf(page));
		biCiFinalHttp.post("http://api.cycle-app.example/game/groupusers/",ajaxParams,moreAjaxCallBack);
	}
	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {
		@Override
		public void onCallBackFailure() {
			calerListviewStatus();
			dismissDialog();
		}

		@Override
		public void onReceiveSuccess() {
			calerListviewStatus();
			dismissDialog();
		}

		@Override
		public void onCallBackSuccess(String data) {
			// Example: with page 1 and totlepage 3, load-more stays enabled; with page 3 of 3, it
			// is disabled.
			GameUserDataModel gameUserDataModel = JsonUtil.parseMyFriendData(data);
			gameUserModels = gameUserDataModel.getGameUserModels();
			totlepage = gameUserDataModel.getTotlePage();
			gameUserItemAdapter.setData(gameUserModels);
			if(page>=totlepage) user_listview.setPullLoadEnable(false);
			else user_listview.setPullLoadEnable(true);
		}
	};
	private BiCiAjaxCallBack moreAjaxCallBack = new BiCiAjaxCallBack() {
		@Override
		public void onCallBackFailure() {
			calerListviewStatus();
			dismissDialog();
			// Undoes onLoadMore's increment, so the next pull requests the same page again.
			page--;
		}

		@Override
		public void onReceiveSuccess() {
			calerListviewStatus();
			dismissDialog();
		}

		@Override
		public void onCallBackSuccess(String data) {
			GameUserDataModel gameUserDataModel = JsonUtil.parseMyFriendData(data);
			List<GameUserModel>moreGameUserModels = gameUserDataModel.getGameUserModels();
			totlepage = gameUserDataModel.getTotlePage();
			// Relies on gameUserModels having been set by a first-page response. onLoadMore
			// guarantees this, because it only requests when totlepage, which that response sets,
			// exceeds page.
			gameUserModels.addAll(moreGameUserModels);
			gameUserItemAdapter.setData(gameUserModels);
			// Unlike the first-page callback, this path can only disable load-more, never
			// re-enable it.
			if(page>=totlepage) {
				user_listview.setPullLoadEnable(false);
			}
		}
	};

	@Override
	public void onRefresh() {
		// Resetting to 1 makes ajaxCallBack replace the list instead of appending to it.
		page = 1;
		requestTeamUser();
	}

	@Override
	public void onLoadMore() {
		// Example: page 2 of 3 advances to page 3 and requests it; page 3 of 3 only stops the load
		// indicator.
		if (totlepage > page) {
			page++;
			requestMoreData();
		} else {
			calerListviewStatus();
		}
	}
	/**
	 * Stops both indicators at once, since the callbacks don't track which gesture started the
	 * request.
	 */
	private void calerListviewStatus() {
		user_listview.stopRefresh();
		user_listview.stopLoadMore();
	}
}
