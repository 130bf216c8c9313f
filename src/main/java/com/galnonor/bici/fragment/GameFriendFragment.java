/*
 * Shows one game's paged list of users, fetched from the server, in an XListView with
 * pull-to-refresh and pull-to-load-more. requestMyFriend loads page 1 and replaces the list
 * through ajaxCallBack. onLoadMore increments page and requestMoreMyFriend appends through
 * moreFriendsAjaxCallBack, which steps page back on failure. Both callbacks store totalPage and
 * disable load-more once page reaches it. Tapping a row opens either a group's user list or a
 * user's home screen, depending on operation and the game's numType.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.activity.MyHomeActivity;
import com.galnonor.bici.activity.UserListActivity;
import com.galnonor.bici.adapter.GameUserItemAdapter;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.info.GameUserDataModel;
import com.galnonor.bici.info.GameUserModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class GameFriendFragment extends Fragment implements XListView.IXListViewListener{
	private Context context;
	/**
	 * The 1-based page last requested; requestMyFriend resets it to 1.
	 */
	private int page = 1;
	/**
	 * Zero until the first response arrives, so onLoadMore requests nothing before then.
	 */
	private int totalPage;
	/**
	 * All rows loaded so far: replaced on refresh, appended to on load-more, and set by the first
	 * successful response.
	 */
	private List<GameUserModel> gameUserModels;
	private GameUserItemAdapter gameUserItemAdapter;
	private XListView game_user_listview;
	private BiCiFinalHttp finalHttp = new BiCiFinalHttp();
	private GameInfo gameInfo;
	private Intent intent;
	private String operation;
	public GameFriendFragment(){}
	/**
	 * Puts both values into the arguments Bundle as well as the fields, so onCreate can restore
	 * them when the fragment is recreated through the no-argument constructor.
	 */
	public GameFriendFragment(GameInfo _gameInfo, String _operation){
		gameInfo = _gameInfo;
		operation = _operation;
		Bundle bundle = new Bundle();
		bundle.putSerializable("gameInfo", _gameInfo);
		bundle.putString("operation", _operation);
		setArguments(bundle);
	}
	/**
	 * ///// override method /////////
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores gameInfo and operation from the arguments, which outlive recreation while
		// fields set in a constructor do not.
		gameInfo = (GameInfo) getArguments().getSerializable("gameInfo");
		operation = getArguments().getString("operation");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.game_user_list_layout, null);
		game_user_listview = (XListView)view.findViewById(R.id.game_user_listview);
		gameUserItemAdapter = new GameUserItemAdapter(context, gameInfo.getGameid());
		game_user_listview.setAdapter(gameUserItemAdapter);
		game_user_listview.setXListViewListener(this);
		game_user_listview.setPullRefreshEnable(true);
		game_user_listview.setPullLoadEnable(true);
		game_user_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Operation "1" together with numType 1 opens UserListActivity for the tapped
				// row's group; any other combination opens MyHomeActivity for the tapped user.
				if("1".equals(operation) && gameInfo.getNumType() == 1){
					// The click position is one higher than the matching index in gameUserModels,
					// hence position-1.
					GameUserModel gameUserModel = gameUserModels.get(position-1);
					intent = new Intent(context, UserListActivity.class);
					intent.putExtra("gameid", gameInfo.getGameid());
					intent.putExtra("groupname", gameUserModel.getGroupName());
					startActivity(intent);
				}else{
					GameUserModel gameUserModel = gameUserModels.get(position-1);
					intent = new Intent(context, MyHomeActivity.class);
					intent.putExtra("tarUserid", gameUserModel.getUserid());
					// Tapping one's own row does nothing; the comparison uses the userid saved in
					// preferences.
					if(!gameUserModel.getUserid().equals(BiCiApplication.prefrenceUtil.getString("userid", ""))){
						startActivity(intent);
					}
				}
			}
		});
		// Every new view starts from page 1.
		requestMyFriend();
		return view;
	}
	
	/**
	 * ////// CallBack ///////
	 */
	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String t) {
			GameUserDataModel gameUserDataModel = JsonUtil.parseMyFriendData(t);
			// With page 1 and totalPage 1, load-more is switched off; with totalPage 3 it stays
			// on.
			totalPage = gameUserDataModel.getTotlePage();
			gameUserModels = gameUserDataModel.getGameUserModels();
			gameUserItemAdapter.setData(gameUserModels);
			if (page >= totalPage) {
				game_user_listview.setPullLoadEnable(false);
			} else {
				game_user_listview.setPullLoadEnable(true);
			}
		}

		@Override
		public void onReceiveSuccess() {
			// Stops both the refresh and load-more indicators when the request finishes.
			clearListviewStatus();
		}

		@Override
		public void onCallBackFailure() {
			clearListviewStatus();
		}

	};

	private BiCiAjaxCallBack moreFriendsAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String t) {
			GameUserDataModel data = JsonUtil.parseMyFriendData(t);
			totalPage = data.getTotlePage();
			List<GameUserModel> moreGameUserModels = data.getGameUserModels();
			// Appends to the existing rows rather than replacing them: after page 2 of 3 load-more
			// stays on, after page 3 it turns off.
			gameUserModels.addAll(moreGameUserModels);
			gameUserItemAdapter.setData(gameUserModels);
			if (page >= totalPage) {
				game_user_listview.setPullLoadEnable(false);
			} else {
				game_user_listview.setPullLoadEnable(true);
			}
			
		}

		@Override
		public void onReceiveSuccess() {
			clearListviewStatus();
		}

		@Override
		public void onCallBackFailure() {
			// If page was 2 and the request for page 3 failed, page returns to 2, so the next
			// onLoadMore asks for page 3 again.
			page--;// 加载失败，退回到已加载的页
			clearListviewStatus();
		}

	};

	/**
	 * ////// request //////
	 */
	private void requestMyFriend() {
		// A refresh always restarts from the first page, and the callback then compares totalPage
		// against 1.
		page = 1;
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("gameid", gameInfo.getGameid());
		ajaxParams.put("operation", operation);
		ajaxParams.put("page", String.valueOf(page));
		finalHttp.post("http://api.rideapp.example/game/gameuserlist/", ajaxParams, ajaxCallBack);
	}
	
	private void requestMoreMyFriend() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("gameid", gameInfo.getGameid());
		ajaxParams.put("operation", operation);
		// Sends the page value that onLoadMore has just incremented.
		ajaxParams.put("page", String.valueOf(page));
		finalHttp.post("http://api.rideapp.example/game/gameuserlist/", ajaxParams, moreFriendsAjaxCallBack);
	}
	

	@Override
	public void onRefresh() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Shows when the last pull-to-refresh happened, formatted to the second.
		game_user_listview.setRefreshTime(dateFormat.format(now));
		requestMyFriend();
	}

	@Override
	public void onLoadMore() {
		// With page 2 and totalPage 3 this requests page 3; with page 3 there is nothing left, so
		// it only stops the loading indicator.
		if (totalPage > page) {
			page++;
			requestMoreMyFriend();
		} else {
			clearListviewStatus();
		}
	}
	
	/**
	 * ///// tool //////
	 */
	private void clearListviewStatus() {
		// Stops both indicators because the same helper ends refresh and load-more.
		game_user_listview.stopRefresh();
		game_user_listview.stopLoadMore();
	}
}
