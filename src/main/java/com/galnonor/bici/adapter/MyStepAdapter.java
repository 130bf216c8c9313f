/*
 * Shows progress rows for the user's games, or a single placeholder row when there are none. Each
 * row's current steps are the game's recorded steps, team or personal as chosen by getNumType,
 * plus the stored "step_d_value" preference. The percentage compares those current steps with the
 * game's total step target. Buttons either pass a game id back to the owning MyStepsActivity or
 * broadcast an intent with a fixed action. The first row is styled as highlighted and the rest as
 * plain.
 */
package com.galnonor.bici.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.activity.MyStepsActivity;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.util.PrefrenceUtil;

import java.util.List;

public class MyStepAdapter extends BaseAdapter {

	MyStepsActivity context;

	List<GameInfo> list;

	private PrefrenceUtil prefrence = BiCiApplication.prefrenceUtil;// 键值对存储
	
	public MyStepAdapter(MyStepsActivity context) {
		this.context = context;
	}

	public void setData(List<GameInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// When the list is null or empty the count is 1, so one row is still drawn and getView
		// fills it with a no-data message.
		if (list!=null&&list.size()!=0) {
			return list.size();
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.mystep_item, null);
			vh.progress_tv = (TextView) v.findViewById(R.id.progress_tv);
			vh.gamename_tv = (TextView) v.findViewById(R.id.gamename_tv);
			vh.game_progress_tv = (TextView) v.findViewById(R.id.game_progress_tv);
			vh.game_mubiao_tv = (TextView) v.findViewById(R.id.game_mubiao_tv);
			vh.rel_start_layout = (LinearLayout) v.findViewById(R.id.rel_start_layout);
			vh.start_btn = (Button) v.findViewById(R.id.start_btn);
			v.setTag(vh);
		}else{
			vh = (ViewHolder) v.getTag();
		}
		
		// Both styles are set explicitly on every bind because recycled views carry the previous
		// row's colors and background.
		if (position == 0) {
			v.setBackgroundResource(R.drawable.list_on2x);
			vh.progress_tv.setTextColor(Color.parseColor("#1DAFEC"));
			vh.gamename_tv.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			v.setBackgroundResource(R.drawable.list_off2x);
			vh.progress_tv.setTextColor(Color.parseColor("#9E9E9E"));
			vh.gamename_tv.setTextColor(Color.parseColor("#666666"));
		}
		
		
		if(list!=null&&list.size()!=0){
			final GameInfo info = list.get(position);
			final String gameid = info.getGameid();
			// Type 0 shows the start layout and hides the button. Any other type shows the button,
			// whose click passes this game's id to the activity.
			if (info.getType() == 0) {
				vh.rel_start_layout.setVisibility(View.VISIBLE);
				vh.start_btn.setVisibility(View.GONE);
			} else {
				vh.rel_start_layout.setVisibility(View.GONE);
				vh.start_btn.setVisibility(View.VISIBLE);
				vh.start_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						context.onGameInfoGocallback(gameid);// 跳转到游戏详情
					}
				});
			}
			int current;
			if(info.getNumType()==1){
				// A numType of 1 starts from the team's step count; the stored preference is
				// added, defaulting to 0 when absent.
				current = info.getTeamStep()+prefrence.getInt("step_d_value", 0);// 参加游戏原始步数+计步器的步数===当前步数
			}else{
				current = info.getStep()+prefrence.getInt("step_d_value", 0);// 参加游戏原始步数+计步器的步数===当前步数
			}
			int totle = info.getTotleStep();// 目标步数
			// 进度
			if(current>=totle){// 当前步数>=目标步数
				vh.progress_tv.setText("100%");
			}else{
				String currentText = String.valueOf(current);// 当前步数-string
				float currentSteps = Float.valueOf(currentText);// 当前步数-float
				// The float ratio is truncated to a whole percent: 3000 of 8000 gives 0.375, shown
				// as 37%.
				float progress = currentSteps / totle;
				vh.progress_tv.setText((int)(progress * 100)+"%");
			}
			
			vh.gamename_tv.setText(info.getName());
			// Appending "" makes the count text; a bare int passed to setText would be taken as a
			// string resource id.
			vh.game_progress_tv.setText(current + "");
			String targetshow = info.getTargetshow();
			if (TextUtils.isEmpty(targetshow)) {
				// Without a display string, the total step target is shown as a number.
				targetshow = info.getTotleStep() + "";
			}
			vh.game_mubiao_tv.setText(targetshow);
		}else{
			// The placeholder resets the plain style because the position 0 branch above has just
			// applied the highlighted one.
			v.setBackgroundResource(R.drawable.list_off2x);
			vh.progress_tv.setTextColor(Color.parseColor("#9E9E9E"));
			vh.gamename_tv.setTextColor(Color.parseColor("#666666"));
			vh.progress_tv.setText("0%");
			vh.gamename_tv.setText(R.string.mystep_nodata_remind_text);
			vh.rel_start_layout.setVisibility(View.GONE);
			vh.start_btn.setVisibility(View.VISIBLE);
			vh.start_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Sends a broadcast with this action through the activity context; its
					// receivers handle the rest.
					Intent intent = new Intent("chage_game_tab_a");
					context.sendBroadcast(intent);
				}
			});
		}
		return v;
	}

	class ViewHolder {
		TextView progress_tv, gamename_tv;
		TextView game_progress_tv, game_mubiao_tv;
		Button start_btn;
		LinearLayout rel_start_layout;
	}
}
