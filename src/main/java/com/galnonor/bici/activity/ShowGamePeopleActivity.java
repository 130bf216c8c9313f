/*
 * Lists the members of one team. It reads a GameTeamModel from the "gameTeamModel" extra, shows
 * its group name as the title and its user array through GamePeopleAdapter, and opens
 * UserDetailsActivity with a "tarUserid" extra when a member is tapped.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.GamePeopleAdapter;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.model.GameTeamModel;

/**
 * 队伍成员界面：显示extra "gameTeamModel"的成员
 */
public class ShowGamePeopleActivity extends BaseActivity {

	private ListView listview;
	private GamePeopleAdapter gamePeopleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_game_people_layout);

		GameTeamModel gameTeamModel = (GameTeamModel) getIntent().getSerializableExtra("gameTeamModel");
		TextView title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		ImageView title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		listview = (ListView) findViewById(R.id.listview);

		// The back icon is hidden by default in the shared title layout and is made visible here.
		title_center_tv.setText(gameTeamModel.getGroupname());
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gamePeopleAdapter = new GamePeopleAdapter(instance);
		listview.setAdapter(gamePeopleAdapter);
		listview.setOnItemClickListener(itemClickListener);
		gamePeopleAdapter.setdata(gameTeamModel.getUserarray());
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition returns the adapter's item, so the cast expects GamePeopleAdapter
			// to hold GameKankilModel entries; only the user id is passed on.
			GameKankilModel gameKankilModel = (GameKankilModel) parent.getItemAtPosition(position);
			Intent intent = new Intent(instance, UserDetailsActivity.class);
			intent.putExtra("tarUserid", gameKankilModel.getUser_id());
			startActivity(intent);
		}
	};
}
