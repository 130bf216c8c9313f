/*
 * Ranks two teams by step count and lists them, opening ShowGamePeopleActivity for the tapped
 * team. setData reads the teams from a map under uGameTeamModel and fGameTeamModel, keeps the map
 * and passes the ordered pair to the adapter. onCreateView builds a fresh adapter and, when a map
 * is already held, runs setData again so the new list shows the ranking.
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
import com.galnonor.bici.activity.ShowGamePeopleActivity;
import com.galnonor.bici.adapter.BFRankAdapter;
import com.galnonor.bici.model.GameTeamModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * BFRank说明 bf排名
 * 
 */
public class BFRankFragment extends Fragment {

	private HashMap<String, Object> map;
	private ListView listview;
	private BFRankAdapter bfRankAdapter;
	private Activity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
	}

	/**
	 * 
	 * setData说明 按步数排列两队并显示
	 * 
	 * @param map
	 *            包含两队数据的Map
	 */
	public void setData(HashMap<String, Object> map) {
		// Kept so onCreateView can rebuild the ranking when the view is created after the data
		// arrives.
		this.map = map;
		GameTeamModel uGameTeamModel = (GameTeamModel) map
				.get("uGameTeamModel");
		GameTeamModel fGameTeamModel = (GameTeamModel) map
				.get("fGameTeamModel");
		ArrayList<GameTeamModel> gameTeamModels = new ArrayList<GameTeamModel>();
		int uSteps = uGameTeamModel.getSteps();
		int fSteps = fGameTeamModel.getSteps();
		gameTeamModels.add(uGameTeamModel);
		// Ties keep the u team first; u with 500 steps against f with 800 inserts f at index 0,
		// giving [f, u].
		if (uSteps >= fSteps) {
			gameTeamModels.add(fGameTeamModel);
		} else {
			gameTeamModels.add(0, fGameTeamModel);
		}
		// Lets setData run before onCreateView; that early adapter is later replaced by the one
		// onCreateView builds.
		if (bfRankAdapter == null) {
			bfRankAdapter = new BFRankAdapter(instance);
		}
		bfRankAdapter.setdata(gameTeamModels);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bfrank_layout, null);
		listview = (ListView) view.findViewById(R.id.listview);
		bfRankAdapter = new BFRankAdapter(instance);
		listview.setAdapter(bfRankAdapter);
		listview.setOnItemClickListener(itemClickListener);
		// Teams set before the view existed are ranked again into the new adapter.
		if (map != null) {
			setData(map);
		}
		return view;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(instance, ShowGamePeopleActivity.class);
			GameTeamModel gameTeamModel = (GameTeamModel) parent
					.getItemAtPosition(position);
			// Passes the whole team model as an extra, which requires GameTeamModel to be
			// Serializable or Parcelable.
			intent.putExtra("gameTeamModel", gameTeamModel);
			startActivity(intent);
		}
	};

}
