/*
 * Exposes a list of friend entries through BaseAdapter. Count and items come straight from
 * friendsModels, and each item's position is used as its id. friendsModels and context have no
 * setter or constructor here, so getCount needs friendsModels to be non-null.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.FriendsModel;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {
	private ArrayList<FriendsModel> friendsModels;
	private Context context;

	@Override
	public int getCount() {
		return friendsModels.size();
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
		LayoutInflater.from(context).inflate(R.layout.horizontallistview_item,
				null);

		return null;

	}

	/**
	 * Holds the avatar image view for one row.
	 */
	public class ViewHolder {
		public ImageView user_icon_iv;
	}

}
