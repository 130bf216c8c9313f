/*
 * Lists the members of whichever of two teams has type 1 and opens UserDetailsActivity for a
 * tapped member. The adapter is created in onCreate, so setData can fill it before or after
 * onCreateView attaches it to the list. setData reads both teams from the map and checks the u
 * team first.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.UserDetailsActivity;
import com.galnonor.bici.adapter.BFTeammateAdapter;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.model.GameTeamModel;

import java.util.HashMap;

/**
 * 
 * BFTeammateFragment说明 bf队友Fragment
 * 
 */
public class BFTeammateFragment extends Fragment {

	private HashMap<String, Object> map;
	private ListView listview;
	private BFTeammateAdapter teammateAdapter;
	private Activity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built with the activity stored in onAttach; setData writes into this adapter, so setData
		// must not run before onCreate.
		teammateAdapter = new BFTeammateAdapter(instance);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
	}

	public void setData(HashMap<String, Object> map) {
		this.map = map;
		GameTeamModel uGameTeamModel = (GameTeamModel) map
				.get("uGameTeamModel");
		GameTeamModel fGameTeamModel = (GameTeamModel) map
				.get("fGameTeamModel");
		// When both teams have type 1 the u team's members are shown; when neither does, the
		// adapter keeps its previous rows.
		if (uGameTeamModel.getType() == 1) {
			teammateAdapter.setdata(uGameTeamModel.getUserarray());
		}else if (fGameTeamModel.getType() == 1) {
			teammateAdapter.setdata(fGameTeamModel.getUserarray());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the rank layout, which holds the listview id looked up next.
		View view = inflater.inflate(R.layout.fragment_bfrank_layout, null);
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(teammateAdapter);
		listview.setOnItemClickListener(itemClickListener);
		return view;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(instance, UserDetailsActivity.class);
			GameKankilModel galnonor_UsersModel = (GameKankilModel) parent
					.getItemAtPosition(position);
			// Each row is a GameKankilModel, and its user_id is passed on as tarUserid.
			intent.putExtra("tarUserid", galnonor_UsersModel.getUser_id());
			startActivity(intent);
		}
	};

}
