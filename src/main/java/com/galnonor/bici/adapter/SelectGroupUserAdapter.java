/*
 * Lists friends to pick for a group, each with avatar, nickname, step count and a check box.
 * Checked state lives in a static map from row position to Boolean, shared by every instance and
 * exposed through the static getter and setter so other code can read and change selections.
 * setData resets each position to unchecked, and getView reads the map to set each box.
 * currentSelect is a separate position held through setSelect and getSelect.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.FriendsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectGroupUserAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Static, so each new adapter's constructor replaces the map seen by all instances and by the
	 * static accessors.
	 */
	private static HashMap<Integer,Boolean> isSelected;
    /**
     * -1 stands for no selection until setSelect is called.
     */
    private int currentSelect=-1;
    private ArrayList<FriendsModel> friendsModels;
	public SelectGroupUserAdapter(Context context){
		this.context=context;
		isSelected = new HashMap<Integer, Boolean>();
	}
	public void setSelect(int currentSelect){
		this.currentSelect=currentSelect;
		notifyDataSetChanged();
	}
	public int getSelect(){
		return currentSelect;
	}
	public void setData(ArrayList<FriendsModel> friendsModels){
		this.friendsModels=friendsModels;
        // Only keys 0 to size minus one are reset; keys left from a longer earlier list stay in
        // the map. With 5 friends, keys 0 to 4 become false.
        for (int i = 0; i <friendsModels.size(); i++) {
               getIsSelected().put(i, false);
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
			convertView=View.inflate(context, R.layout.item_select_group_user_layout,null);
			viewHolder=new ViewHolder();
			viewHolder.user_icon_iv=(ImageView)convertView.findViewById(R.id.user_icon_iv);
			viewHolder.user_name_tv=(TextView)convertView.findViewById(R.id.user_name_tv);
			viewHolder.user_step_tv=(TextView)convertView.findViewById(R.id.user_step_tv);
			viewHolder.item_user_ctv=(CheckBox) convertView.findViewById(R.id.item_user_ctv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		FriendsModel friendsModel=friendsModels.get(position);
		String avatar=friendsModel.getAvatar();
		if(TextUtils.isEmpty(avatar)){
			viewHolder.user_icon_iv.setImageResource(R.drawable.default_user_icon);
		}else{
			ImageLoader.getInstance().displayImage("http://server.example/"+avatar, viewHolder.user_icon_iv);
		}
		viewHolder.user_name_tv.setText(friendsModel.getNickname());
		viewHolder.user_step_tv.setText(friendsModel.getSteps()+"");
		// The map's value is unboxed here, so every bound position needs an entry; setData
		// supplies one for each index of the current list.
		viewHolder.item_user_ctv.setChecked(getIsSelected().get(position));
		return convertView;
	}
	public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        SelectGroupUserAdapter.isSelected = isSelected;
    }   
	public class ViewHolder {
		public ImageView user_icon_iv;
		public TextView user_name_tv, user_step_tv;
		public CheckBox item_user_ctv;
	}
}
