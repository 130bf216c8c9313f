/*
 * Builds the settings screen for one game from the intent's game model and two team models, then
 * lets the user edit names, mute group chat and leave the game. initView must run before initData,
 * because initData writes into the views it finds and wires. The stored user id decides the role:
 * the game's u-side user, the f-side user, or an ordinary member. That role decides which rows can
 * be edited, the dialog text and the adapter mode. The message toggle keeps group ids in GroupDB
 * and pushes the full stored list to the chat manager. A confirmed exit posts to the server and
 * closes with result 100.
 */
package com.galnonor.bici.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.GameSettingTeammateAdapter;
import com.galnonor.bici.db.GroupDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.BFGameModel;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.model.GameTeamModel;
import com.galnonor.bici.model.GroupModel;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class GameSettingActivity extends BaseActivity {

	private TextView game_name_tv, team_name_tv, game_end_time, people_count_tv;
	private ToggleButton message_tbn;
	private GridView friends_gv;
	private ImageView title_left_iv, right_arrow_iv,game_name_right_arrow_iv;
	private TextView title_center_tv;
	private Button exit_btn;
	private GameSettingTeammateAdapter settingTeammateAdapter;
	/**
	 * Built in initData with clickListener, so its cancel_btn and sure_btn presses land in the
	 * cases of that same listener.
	 */
	private Dialog logoutDialog;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private BFGameModel gameModel;
	private RelativeLayout team_name_layout,game_name_layout;
	/**
	 * Maps each user id in both teams to 0 or 1, as set in initData, and is handed to the adapter
	 * before the member list.
	 */
	private HashMap<String, Integer> userStateMap = new HashMap<String, Integer>();
	private GroupDB groupDB;
	/**
	 * Read from the "location" extra, defaulting to -1; 0 selects the u team and its group, and
	 * any other value, including the default, selects the f team.
	 */
	private int location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamesetting_layout);

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the shared name fields on every resume, so a name changed while this screen was
		// hidden shows on return.
		team_name_tv.setText(BFDetailsActivity.team_name);
		game_name_tv.setText(BFDetailsActivity.game_name);
	}

	private void initView() {

		game_name_tv = (TextView) findViewById(R.id.game_name_tv);
		team_name_tv = (TextView) findViewById(R.id.team_name_tv);
		game_end_time = (TextView) findViewById(R.id.game_end_time);
		people_count_tv = (TextView) findViewById(R.id.people_count_tv);

		message_tbn = (ToggleButton) findViewById(R.id.message_tbn);

		team_name_layout = (RelativeLayout) findViewById(R.id.team_name_layout);
		game_name_layout = (RelativeLayout) findViewById(R.id.game_name_layout);
		
		friends_gv = (GridView) findViewById(R.id.friends_gv);

		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		right_arrow_iv = (ImageView) findViewById(R.id.right_arrow_iv);
		game_name_right_arrow_iv = (ImageView) findViewById(R.id.game_name_right_arrow_iv);
		exit_btn = (Button) findViewById(R.id.exit_btn);

		title_center_tv.setText(R.string.setting);
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(clickListener);
		exit_btn.setOnClickListener(clickListener);
		message_tbn.setOnCheckedChangeListener(checkedChangeListener);
		friends_gv.setOnItemClickListener(itemClickListener);

	}

	private void initData() {

		groupDB = new GroupDB(instance);
		Intent intent = getIntent();
		// Required: this and the two team extras are used below with no null check.
		gameModel = (BFGameModel) intent.getSerializableExtra("bfGameModel");

		location = intent.getIntExtra("location", -1);

		GameTeamModel fGameTeamModel = (GameTeamModel) intent
				.getSerializableExtra("fGameTeamModel");
		GameTeamModel uGameTeamModel = (GameTeamModel) intent
				.getSerializableExtra("uGameTeamModel");
		game_name_tv.setText(BFDetailsActivity.game_name);
		team_name_tv.setText(BFDetailsActivity.team_name);
		game_end_time.setText(gameModel.getEnd_time());
		people_count_tv.setText(new StringBuilder().append(gameModel.getMax_many()).toString());
		settingTeammateAdapter = new GameSettingTeammateAdapter(instance);
		friends_gv.setAdapter(settingTeammateAdapter);

		String userid = PrefrenceUtil.getString("userid", "");
		boolean teamType = false;
		
		// The u-side user and the f-side user both get an editable team name and the leader exit
		// text, differing only in teamType (true and false). Anyone else gets the member text and
		// adapter user type 1.
		if (userid.equals(gameModel.getUuserid())) {
			right_arrow_iv.setVisibility(View.VISIBLE);
			team_name_layout.setOnClickListener(clickListener);
			logoutDialog = DialogUtil.logoutDialog(instance,
					R.string.team_leader_logout, clickListener);
			teamType = true;
		} else if (userid.equals(gameModel.getFuserid())) {
			right_arrow_iv.setVisibility(View.VISIBLE);
			team_name_layout.setOnClickListener(clickListener);
			logoutDialog = DialogUtil.logoutDialog(instance,
					R.string.team_leader_logout, clickListener);
			teamType = false;
		} else {
			logoutDialog = DialogUtil.logoutDialog(instance,
					R.string.team_member_logout, clickListener);
			settingTeammateAdapter.setUserType(1);
		}

		ArrayList<GameKankilModel> gameKankilModels;
		if (location == 0) {
			gameKankilModels = uGameTeamModel.getUserarray();
		} else {
			gameKankilModels = fGameTeamModel.getUserarray();
		}
		
		// Only the u-side user can edit the game name, so the f-side user sees the team-name arrow
		// but not this one.
		if (userid.equals(gameModel.getUuserid())) {
			game_name_right_arrow_iv.setVisibility(View.VISIBLE);
			game_name_layout.setOnClickListener(clickListener);
		}
		settingTeammateAdapter.setGmaeID(gameModel.getBf_id());
		// A full team also switches the adapter to type 1: with max_many 5 and 5 members, even a
		// leader gets type 1.
		if (gameKankilModels != null && gameKankilModels.size() >= gameModel.getMax_many()) {
			settingTeammateAdapter.setUserType(1);
		}
		// The check listener is already attached, so a change of toggle state here runs
		// checkedChangeListener and rewrites the group rows and chat settings.
		updateGroup();
		// 初始化所有人userType
		for (GameKankilModel gameKankilModel : fGameTeamModel.getUserarray()) {
			if (teamType) {
				userStateMap.put(gameKankilModel.getUser_id(), 1);
			} else {
				userStateMap.put(gameKankilModel.getUser_id(), 0);
			}
		}

		// Runs after the f loop, so an id present in both lists keeps the value written here.
		for (GameKankilModel gameKankilModel : uGameTeamModel.getUserarray()) {
			if (teamType) {
				userStateMap.put(gameKankilModel.getUser_id(), 0);
			} else {
				userStateMap.put(gameKankilModel.getUser_id(), 1);
			}
		}

		settingTeammateAdapter.setTeamData(userStateMap); 
		settingTeammateAdapter.setdata(gameKankilModels);

	}

	/**
	 * The toggle reflects only whether the game's main group id is stored. Any exception is
	 * printed and leaves the toggle as it was.
	 */
	protected void updateGroup() {
		try {
			String groupid = gameModel.getGroupid();
			if (groupDB.checkGroupExist(groupid)) {
				message_tbn.setChecked(true);
			} else {
				message_tbn.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checking stores the main group id plus this side's group (ugroupid when location is 0,
	 * otherwise fgroupid). Unchecking deletes the same pair.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			try {
				String groupid = gameModel.getGroupid();
				String ugroupid = gameModel.getUgroupid();
				String fgroupid = gameModel.getFgroupid();
				if (isChecked) {
					GroupModel	groupModel = new GroupModel();
					groupModel.setGroupId(groupid);
					groupDB.insertGroup(groupModel);
					if (location == 0) {
						GroupModel	groupModel2 = new GroupModel();
						groupModel2.setGroupId(ugroupid);
						groupDB.insertGroup(groupModel2);
					}else {
						GroupModel	groupModel2 = new GroupModel();
						groupModel2.setGroupId(fgroupid);
						groupDB.insertGroup(groupModel2);
					}
				} else {
					GroupModel	groupModel = new GroupModel();
					groupModel.setGroupId(groupid);
					groupDB.deleteGroup(groupModel);
					if (location == 0) {
						GroupModel	groupModel2 = new GroupModel();
						groupModel2.setGroupId(ugroupid);
						groupDB.deleteGroup(groupModel2);
					}else {
						GroupModel	groupModel2 = new GroupModel();
						groupModel2.setGroupId(fgroupid);
						groupDB.deleteGroup(groupModel2);
					}
				}
				
				// The list is rebuilt from every stored row, not only this game's, so the chat
				// manager always receives the whole set held in GroupDB.
				ArrayList<GroupModel> groupModels = groupDB.queryGroups();
				        ArrayList<String> groupIds = new ArrayList<String>();
				        for (GroupModel groupModel : groupModels) {
				        	groupIds.add(groupModel.getGroupId());
				        }
				EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groupIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GameKankilModel gameKankilModel = (GameKankilModel) parent
					.getItemAtPosition(position);
			// The item comes from the adapter, so a position without a model opens nothing.
			if (gameKankilModel != null) {
				Intent intent = new Intent(instance,
						UserDetailsActivity.class);
				intent.putExtra("tarUserid", gameKankilModel.getUser_id());
				startActivity(intent);
			}
		}
	};

	/**
	 * Shared by the back arrow, the exit button, both name rows and the dialog's buttons, so ids
	 * from all of these views are switched on here.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				finish();
				break;
			case R.id.cancel_btn:
				logoutDialog.dismiss();
				break;
			case R.id.game_name_layout:
				Intent intent1 = new Intent(instance,
						UpdateGameNameActivity.class);
				intent1.putExtra("gameId",gameModel.getBf_id());
				startActivity(intent1);
				break;
			case R.id.team_name_layout:
				Intent intent = new Intent(instance,
						UpdateTeamNameActivity.class);
				intent.putExtra("gameId",gameModel.getBf_id());
				startActivity(intent);

				break;
			case R.id.exit_btn:
				logoutDialog.show();
				break;
			case R.id.sure_btn:
				// The post is asynchronous, so the dialog is dismissed before any reply arrives.
				requestExitGame();
				logoutDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends only the game id. The reply goes to requestCallBack.
	 */
	private void requestExitGame() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("bfid", gameModel.getBf_id());
		httpUtils.post("http://bfbc.sportsapp.example/game/outbfbc/", params,
				requestCallBack);
	}

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			// Reports result code 100 to the caller and closes only on success. Otherwise the
			// screen stays open.
			setResult(100);
			finish();
		}

	};
}
