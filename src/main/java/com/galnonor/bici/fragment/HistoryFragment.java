/*
 * Shows step records in a horizontal gallery and, for the selected record, steps, distance and
 * calories worked out from the user's stored height and weight. newInstance hands the record list
 * and type to the fragment directly, and onSaveInstanceState with onCreate carry the list across
 * re-creation. onResume loads the current user from UserDB using the "userid" preference, and the
 * selection listener does nothing until that user is present.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.HistoryAdapter;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.HistoryStepModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.CalorieUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.kmUtil;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {
	private Activity instance;
	private ArrayList<HistoryStepModel> historyStepModels;
	/**
	 * Bundle key under which the record list is saved and restored.
	 */
	private final String HISTORYSTEPMODELS = "historyStepModels";	
	private HistoryAdapter historyAdapter;
	private int type;
	private	TextView step_tv, km_tv ,calorie_tv,cal_tv ;
	private UserDB userDB;
	private UserModel userModel;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume; userDB already exists because onCreate, which runs before
		// onResume, creates it.
		userModel=userDB.querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
	}

	/**
	 * Fields are set on the new instance itself, and only the record list comes back from saved
	 * state under HISTORYSTEPMODELS.
	 */
	public static HistoryFragment newInstance(ArrayList<HistoryStepModel> historyStepModels, int type) {
		HistoryFragment historyFragment = new HistoryFragment();
		historyFragment.historyStepModels = historyStepModels;
		historyFragment.type = type;
		return historyFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved list takes the place of the one given to newInstance.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(HISTORYSTEPMODELS)) {
				historyStepModels = (ArrayList<HistoryStepModel>) savedInstanceState.getSerializable(HISTORYSTEPMODELS);
			}
		}

		// instance was set in onAttach, which runs before onCreate.
		historyAdapter = new HistoryAdapter(instance);
		userDB=new UserDB(instance);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_fragment_layout, null);
		Gallery history_gallery = (Gallery) view.findViewById(R.id.history_gallery);
		historyAdapter.setData(historyStepModels, type);
		history_gallery.setAdapter(historyAdapter);
		
		history_gallery.setOnItemSelectedListener(itemSelectedListener);
		
		step_tv = (TextView) view.findViewById(R.id.step_tv);
		km_tv = (TextView) view.findViewById(R.id.km_tv);
		calorie_tv = (TextView) view.findViewById(R.id.calorie_tv);
		cal_tv = (TextView) view.findViewById(R.id.cal_tv);
		
		if (historyStepModels != null) {
			// Opens on the last record, so with five records the gallery selects index 4.
			history_gallery.setSelection(historyStepModels.size() - 1);
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(HISTORYSTEPMODELS, historyStepModels);
	}
	
	private OnItemSelectedListener itemSelectedListener=new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if(userModel !=null){
			// position indexes historyStepModels directly, the same list the adapter was given in
			// onCreateView.
			HistoryStepModel historyStepModel = historyStepModels.get(position);  //根据身高体重 算里程和卡路里
			int step = historyStepModel.getSteps();
			step_tv.setText(step+" ");
			String height = userModel.getHeights();
			String weight = userModel.getWeights();
			
			// Distance comes from height and step count, and its text is passed on to setCalorie
			// together with weight.
			String km = kmUtil.getKm(height, step);
			km_tv.setText(km);
			// setCalorie's result must parse as a float, or Float.parseFloat throws
			// NumberFormatException.
			float cal = Float.parseFloat(CalorieUtil.setCalorie(km, weight));
			calorie_tv.setText(cal+"");
			// 1500 is shown as 1500 / 1000 = 1.5, formatted by CalorieUtil.fnum, with " kcal"; 850
			// is shown as "850.0" with " cal".
			if (cal >= 1000) {
				calorie_tv.setText(CalorieUtil.fnum.format(cal
						/ 1000) + "");  
				cal_tv.setText(" kcal");
			} else {
				calorie_tv.setText(cal + "");		
				cal_tv.setText(" cal");
			}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}};
}
