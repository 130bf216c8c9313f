/*
 * Shows the avatars of a set of chosen friends, taken from a map keyed by string. setData empties
 * the internal list, copies every map value into it and triggers a redraw, so the row order
 * follows the map's iteration order, which a HashMap does not fix. getView then binds only the
 * avatar image into each recycled row.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.FriendsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectFriendsAdapter extends BaseAdapter {
	private Context context;
	private HashMap<String, FriendsModel> hashMap;
	/**
	 * Created once and refilled in place by setData, so it holds no entries left from an earlier
	 * map.
	 */
	private ArrayList<FriendsModel> friendsModels=new ArrayList<FriendsModel>();
	
	public SelectFriendsAdapter(Context context){
		this.context=context;
	}
	public void setData(HashMap<String, FriendsModel> hashMap){
		this.hashMap=hashMap;
		friendsModels.clear();
		for(Map.Entry<String, FriendsModel> entry:hashMap.entrySet()){
			friendsModels.add(entry.getValue());
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return friendsModels==null?0:friendsModels.size();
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
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_select_user_layout, null);
			viewHolder.user_icon_iv=(ImageView) convertView.findViewById(R.id.user_icon_iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		FriendsModel friendsModel=friendsModels.get(position);
		String avatar=friendsModel.getAvatar();
		// The default icon goes in first, so a recycled row shows it until the loader delivers the
		// avatar, and keeps it when the avatar path is empty.
		viewHolder.user_icon_iv.setImageResource(R.drawable.default_user_icon);
		if(!TextUtils.isEmpty(avatar)){
			ImageLoader.getInstance().displayImage("http://server.example/"+avatar,viewHolder.user_icon_iv);
		}
		return convertView;
	}
	class ViewHolder{
		ImageView user_icon_iv;
	}
}
