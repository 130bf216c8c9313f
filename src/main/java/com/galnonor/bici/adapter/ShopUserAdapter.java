/*
 * Adapter that shows only avatars. setData replaces the list and notifies; getView reuses rows and
 * loads each user's relative avatar path through ImageLoader after prefixing the server base
 * address.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Avatars of the users taking part in a shop game, for a horizontal strip (same row as
 * SelectFriendsAdapter).
 */
public class ShopUserAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Starts empty, so getCount is 0 before setData. setData keeps the caller's list object
	 * itself, so later changes to that list show after the next notify.
	 */
	private ArrayList<UserModel> userModels = new ArrayList<UserModel>();

	public ShopUserAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setData(ArrayList<UserModel> userModels) {
		this.userModels = userModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userModels.size();
	}

	@Override
	public Object getItem(int position) {
		return userModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_select_user_layout, null);
		}
		ImageView user_icon_iv = (ImageView) convertView.findViewById(R.id.user_icon_iv);
		String avatar = userModels.get(position).getAvatar();
		// Resets to the default icon first because a recycled row still shows the previous user's
		// avatar; when the avatar is null or empty the default stays.
		user_icon_iv.setImageResource(R.drawable.default_user_icon);
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage("https://api.example/" + avatar, user_icon_iv);
		}
		return convertView;
	}
}
