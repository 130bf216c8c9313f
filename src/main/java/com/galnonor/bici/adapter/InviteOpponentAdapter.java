/*
 * Lists friends to invite as opponents, one row each with avatar, nickname and today's step count.
 * setData swaps in a new list and redraws; a null list shows no rows. Each row reuses its inflated
 * view through a tag-held holder.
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

public class InviteOpponentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FriendsModel> friendsModels;

	public InviteOpponentAdapter(Context context) {
		this.context = context;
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

		// A fresh row is inflated and its three child views are cached in the tag; a recycled row
		// reuses them.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_invite_user_layout, null);

			viewHolder = new ViewHolder();
			viewHolder.user_icon_iv = (ImageView) convertView
					.findViewById(R.id.user_icon_iv);
			viewHolder.user_name_tv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			viewHolder.user_step_tv = (TextView) convertView
					.findViewById(R.id.user_step_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FriendsModel friendsModel = friendsModels.get(position);

		String avatar = friendsModel.getAvatar();
		// The default icon is set first so a recycled row does not keep the previous friend's
		// photo while loading or when the avatar is empty.
		viewHolder.user_icon_iv.setImageResource(R.drawable.default_user_icon);
		if (!TextUtils.isEmpty(avatar)) {
			// The avatar field is a relative path appended to the fixed API base URL before
			// ImageLoader fetches it.
			ImageLoader.getInstance().displayImage(
					"https://api.example/" + avatar, viewHolder.user_icon_iv);
		}
		viewHolder.user_name_tv.setText(friendsModel.getNickname());
		// Prefixing "" turns the numeric step count into text, so setText does not treat it as a
		// resource id.
		viewHolder.user_step_tv.setText("" + friendsModel.getSteps_today());

		return convertView;
	}

	class ViewHolder {
		ImageView user_icon_iv;
		TextView user_name_tv;
		TextView user_step_tv;
	}

}
