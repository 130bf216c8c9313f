/*
 * Shows a ranked list of teammates in a step battle, with one row per GameKankilModel showing
 * rank, avatar, nickname, step count and a captain badge. setdata replaces the list and triggers a
 * redraw. getView reuses row views through a ViewHolder stored as the row's tag.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameKankilModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 步数对战game_kankil字段
 * 
 */
public class BFTeammateAdapter extends BaseAdapter {

	/**
	 * Held by reference as passed to setdata. It is null until then, and getCount reports that as
	 * zero rows.
	 */
	private ArrayList<GameKankilModel> gameKankilModels;

	private Context context;

	public BFTeammateAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param gameKankilModels
	 */
	public void setdata(ArrayList<GameKankilModel> gameKankilModels) {
		this.gameKankilModels = gameKankilModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gameKankilModels == null ? 0 : gameKankilModels.size();
	}

	@Override
	public Object getItem(int position) {
		return gameKankilModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the parent's layout
			// params to the row root.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bfdetails_list_layout, null);
			viewHolder.avatar_iv = (ImageView) convertView
					.findViewById(R.id.avatar_iv);
			viewHolder.position_tv = (TextView) convertView
					.findViewById(R.id.position_tv);
			viewHolder.step_tv = (TextView) convertView
					.findViewById(R.id.step_tv);
			viewHolder.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rank is one-based and follows list order: position 0 shows "1" and position 4 shows "5".
		// The adapter does not sort, so the caller's order defines the ranking.
		viewHolder.position_tv.setText("" + (position + 1));
		GameKankilModel gameKankilModel = gameKankilModels.get(position);
		String avatar = gameKankilModel.getAvatar();
		// The placeholder is set before each load because a recycled row still holds the previous
		// user's picture. With an empty avatar path the placeholder stays.
		viewHolder.avatar_iv.setImageResource(R.drawable.default_user_icon);
		if (!TextUtils.isEmpty(avatar))
			ImageLoader.getInstance().displayImage(
					"https://api.example/" + avatar, viewHolder.avatar_iv);
		// 是否是队长（0：普通队员，1：队长）
		if (gameKankilModel.getIs_captain() == 1){
			// The badge is drawn at the end side of the nickname. The else branch clears it so a
			// recycled captain row does not keep the badge for a regular member.
			viewHolder.name_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
					0, 0, R.drawable.captain, 0);
		}else
			viewHolder.name_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
					0, 0, 0, 0);
		viewHolder.name_tv.setText(gameKankilModel.getNickname());
		// Appending "" turns the step count into text before it is shown.
		viewHolder.step_tv.setText(gameKankilModel.getSteps() + "");
		return convertView;
	}

	/**
	 * Caches the four child views of a row so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		ImageView avatar_iv;
		TextView position_tv;
		TextView step_tv;
		TextView name_tv;
	}

}
