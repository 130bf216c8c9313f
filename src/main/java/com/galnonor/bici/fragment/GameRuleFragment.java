/*
 * Shows a game's time span, award figures, player count, summary and introduction in fixed text
 * views. onCreateView finds the views and setData later fills them from a GameModel, so setData
 * must be called after the view has been created.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.util.CutTime;

public class GameRuleFragment extends Fragment {
	private Activity mContext;
	private TextView game_time_tv;//显示游戏时间
	private TextView game_year_tv;
	private TextView participation_pnum_tv;
	private TextView residue_tv;
	private TextView game_intro_content;
	private TextView person_num_tv;
	private TextView game_summary_tv;

	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Nothing is filled unless both times, after CutTime.cutTime, are non-empty; every setText
	 * below sits inside that check.
	 */
	public void setData(GameModel gamemodel){
		String start_time = CutTime.cutTime(gamemodel.getStart_time()); 
		String end_time = CutTime.cutTime(gamemodel.getEnd_time());  //取出开始和结束时间
		if(!TextUtils.isEmpty(start_time)&&!TextUtils.isEmpty(end_time)){
		game_time_tv.setText(start_time+"-"+end_time); //开始-结束
		
		residue_tv.setText(gamemodel.getTarget()+"");
		// The count is turned into text by appending an empty string, so a count of 12 shows as
		// "12".
		person_num_tv.setText(gamemodel.getCount()+"");//累计游戏人数
		game_summary_tv.setText(gamemodel.getSummary());
		// Runs after the target line, so residue_tv ends up showing the left and total award as
		// left/total, for example 3/10.
		residue_tv.setText(gamemodel.getLeft_award()+"/"+gamemodel.getTotal_award());
		
		game_intro_content.setText(gamemodel.getIntro());}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each lookup below stores the view in a field that setData writes to later.
		View view = inflater.inflate(R.layout.rule_layout, null);
		game_time_tv = (TextView) view.findViewById(R.id.game_time_tv);
		game_year_tv = (TextView) view.findViewById(R.id.game_year_tv);
		residue_tv = (TextView) view.findViewById(R.id.residue_tv);
		game_intro_content = (TextView) view.findViewById(R.id.game_intro_content);
		person_num_tv = (TextView) view.findViewById(R.id.person_num_tv); //累计游戏人数
		game_summary_tv = (TextView) view.findViewById(R.id.game_summary_tv);
		
		return view;
	}
	
	
}
