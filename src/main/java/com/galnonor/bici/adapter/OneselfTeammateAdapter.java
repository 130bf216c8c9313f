/*
 * Lists a game's players in ranked order, one row each with a position number, avatar, nickname
 * and step count. setdata replaces the list and redraws. The number shown is the row position plus
 * one, so the order of the list given decides each rank.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OneselfTeammateAdapter extends BaseAdapter {

	private Context context;
	private GameKankilModel gameKankilModel;
	/**
	 * Starts empty; setdata must not pass null, because getCount calls size() directly.
	 */
	private ArrayList<GameKankilModel> gameKankilstList = new ArrayList<GameKankilModel>();

	public OneselfTeammateAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setdata(ArrayList<GameKankilModel> gameKankilstList,
			String gameId) {
		this.gameKankilstList = gameKankilstList;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return gameKankilstList.size() <= 0 ? 0 : gameKankilstList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameKankilstList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gamekank_listview_item, null);
			holder.gamexq_head_iv = (RoundedImageView) convertView
					.findViewById(R.id.gamexq_head_iv);
			holder.gamexq_nickname_tv = (TextView) convertView
					.findViewById(R.id.gamexq_nickname_tv);
			holder.gamexq_step_tv = (TextView) convertView
					.findViewById(R.id.gamexq_step_tv);
			holder.gamexq_num_tv = (TextView) convertView
					.findViewById(R.id.gamexq_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// gameKankilModel is a field used as scratch space for the row being bound and is
		// overwritten on every getView call.
		gameKankilModel = gameKankilstList.get(position);
		// The default avatar is set first so a recycled row does not keep another player's picture
		// while loading or when the avatar path is empty.
		holder.gamexq_head_iv.setImageResource(R.drawable.default_user_icon);

		if (!TextUtils.isEmpty(gameKankilModel.getAvatar())) {
			ImageLoader
					.getInstance()
					.displayImage(
							"https://api.example/" + gameKankilModel.getAvatar(),
							holder.gamexq_head_iv);
		}
		holder.gamexq_nickname_tv.setText(gameKankilModel.getNickname());
		holder.gamexq_step_tv.setText(gameKankilModel.getSteps() + "");
		// Rank label: position 0 shows "1" and position 4 shows "5"; adding "" makes it text
		// rather than a resource id.
		holder.gamexq_num_tv.setText(position + 1 + "");

		return convertView;
	}

	class ViewHolder {
		RoundedImageView gamexq_head_iv;
		TextView gamexq_nickname_tv;
		TextView gamexq_num_tv;
		TextView gamexq_step_tv;
	}

}
