/*
 * Shows a game's ranking. Each row has a rank from its position, an avatar, a name and steps.
 * Individual rows (type 0) show the nickname and do nothing when tapped. Team rows show the group
 * name and, when tapped, open OneselfTeammateActvity with the game id that was passed to setdata.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.OneselfTeammateActvity;
import com.galnonor.bici.model.GameKankilModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 比赛排行榜adapter
 * 
 */
public class GameRanklistAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setdata.
	 */
	private ArrayList<GameKankilModel> gameKankilstList = new ArrayList<GameKankilModel>();
	private GameKankilModel gameKankilModel;
	/**
	 * Given together with the list in setdata and read when a team row is tapped.
	 */
	private String gameid;
	private Intent intent;

	public GameRanklistAdapter(Context context) {
		this.context = context;
	}

	public void setdata(ArrayList<GameKankilModel> gameKankilstList,
			String gameid) {
		this.gameKankilstList = gameKankilstList;
		this.gameid = gameid;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// size() is never negative, so this returns the list size. For example, 0 rows give 0 and
		// 7 rows give 7.
		return gameKankilstList.size() > 0 ? gameKankilstList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return gameKankilstList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder;
		if (null == v) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.gamekank_listview_item, null);
			holder.gamexq_head_iv = (ImageView) v
					.findViewById(R.id.gamexq_head_iv);
			holder.gamerank_list_item_lin = (LinearLayout) v
					.findViewById(R.id.gamerank_list_item_lin);
			holder.gamexq_nickname_tv = (TextView) v
					.findViewById(R.id.gamexq_nickname_tv);
			holder.gamexq_step_tv = (TextView) v
					.findViewById(R.id.gamexq_step_tv);
			holder.gamexq_num_tv = (TextView) v
					.findViewById(R.id.gamexq_num_tv);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Reassigned on every bind. The click listener does not read it, so it holds only the row
		// being drawn.
		gameKankilModel = gameKankilstList.get(position);
		holder.gamexq_head_iv.setImageResource(R.drawable.default_user_icon);
		if (!TextUtils.isEmpty(gameKankilModel.getAvatar()))// 加载用户头像
		{
			ImageLoader.getInstance().displayImage(
					"http://server.example/" + gameKankilModel.getAvatar(),
					holder.gamexq_head_iv);
		}
		int type = gameKankilModel.getType();// 0 个人  1 队伍
		if (type == 0) {
			holder.gamexq_nickname_tv.setText(gameKankilModel.getNickname());
			// Clearing the listener stops a recycled team row from staying clickable once it shows
			// an individual.
			holder.gamerank_list_item_lin.setOnClickListener(null);
		} else {
			holder.gamexq_nickname_tv.setText(gameKankilModel.getGroup_name());
			holder.gamerank_list_item_lin
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The intent carries only the game id, so every team row opens the
							// same screen for the game set in the last setdata.
							intent = new Intent(context,
									OneselfTeammateActvity.class);
							intent.putExtra("gameid", gameid);
							context.startActivity(intent);
						}
					});
		}
		// Converted to a String so setText does not treat the number as a resource id.
		holder.gamexq_step_tv.setText(gameKankilModel.getSteps() + "");
		// The rank shown is the position plus one, so row 0 reads "1".
		holder.gamexq_num_tv.setText((position + 1) + "");
		return v;
	}

	class ViewHolder {
		ImageView gamexq_head_iv;
		LinearLayout gamerank_list_item_lin;
		TextView gamexq_nickname_tv;
		TextView gamexq_step_tv;
		TextView gamexq_num_tv;
	}
}
