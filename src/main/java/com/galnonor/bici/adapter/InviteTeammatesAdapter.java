/*
 * Lists friends to add to a team and marks each row's selection icon. selectHashMap, keyed by user
 * id, sets the icon's selected state. userStateMap holds the members already in the team, and its
 * value can replace the icon: 0 shows the team-member image and anything else the opponent image.
 * setTeamData must be called before rows are drawn, because getView reads userStateMap without a
 * null check. setSelectMap and setData redraw straight away, but setTeamData does not.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.FriendsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteTeammatesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Users currently chosen, keyed by user id; may be null, which means none are selected.
	 */
	private HashMap<String, FriendsModel> selectHashMap;
	/**
	 * State of users already in the team, keyed by user id: 0 for a teammate, any other value for
	 * an opponent.
	 */
	private HashMap<String, Integer> userStateMap;

	private ArrayList<FriendsModel> friendsModels;

	public InviteTeammatesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置当前已经存在的队伍成员的状态
	 * 
	 * @param userStateMap
	 */
	public void setTeamData(HashMap<String, Integer> userStateMap) {
		// Does not call notifyDataSetChanged, so rows already on screen keep their old icons until
		// some other change redraws them.
		this.userStateMap = userStateMap;
	}

	/**
	 * Replaces the selection and redraws. The caller's map is kept as given, so changes made to it
	 * later show up on the next redraw.
	 */
	public void setSelectMap(HashMap<String, FriendsModel> selectHashMap) {
		this.selectHashMap = selectHashMap;
		notifyDataSetChanged();
	}

	public void setData(ArrayList<FriendsModel> friendsModels) {
		this.friendsModels = friendsModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friendsModels == null ? 0 : friendsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return friendsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_inviteteam_user_layout, null);

			viewHolder = new ViewHolder();
			viewHolder.user_icon_iv = (ImageView) convertView
					.findViewById(R.id.user_icon_iv);
			viewHolder.user_name_tv = (TextView) convertView
					.findViewById(R.id.user_name_tv);

			viewHolder.user_step_tv = (TextView) convertView
					.findViewById(R.id.user_step_tv);

			viewHolder.item_user_iv = (ImageView) convertView
					.findViewById(R.id.item_user_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FriendsModel friendsModel = friendsModels.get(position);

		String avatar = friendsModel.getAvatar();
		// Resetting to the default icon keeps a recycled row from showing the previous friend's
		// photo when the avatar is empty or still loading.
		viewHolder.user_icon_iv.setImageResource(R.drawable.default_user_icon);
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(
					"https://api.example/" + avatar, viewHolder.user_icon_iv);
		}
		viewHolder.user_name_tv.setText(friendsModel.getNickname());
		viewHolder.user_step_tv.setText("" + friendsModel.getSteps_today());

		// The selector drawable is set again on each bind because a recycled row may still hold a
		// team or opponent image from an earlier position.
		viewHolder.item_user_iv.setImageResource(R.drawable.item_select_user_selector);
		
		String user_id = friendsModel.getUser_id();
		// Selected only when this user's id is in the current selection map; otherwise it is
		// cleared so recycled rows do not carry over a tick.
		if (selectHashMap != null && selectHashMap.containsKey(user_id)) {
			viewHolder.item_user_iv.setSelected(true);
		}else{
			viewHolder.item_user_iv.setSelected(false);
		}
		
		// Runs after the selection step, so an existing member's fixed image replaces the selector
		// whatever the selection state.
		if (userStateMap.containsKey(user_id)) {
			int statue = userStateMap.get(user_id);
			if (statue == 0) {
				viewHolder.item_user_iv.setImageResource(R.drawable.team_user_select);
			} else{
				viewHolder.item_user_iv.setImageResource(R.drawable.team_opponent);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView user_icon_iv;
		TextView user_name_tv;
		TextView user_step_tv;
		ImageView item_user_iv;
	}

}
