/*
 * Shows a list of users as friend rows with nickname and today's step count. The adapter reads
 * from the very list passed to its constructor, so changes to that list show once the owner
 * notifies the adapter; there is no setData. Each row's button is hidden on every bind.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.UserModel;

import java.util.ArrayList;

public class MyFriendAdapter extends BaseAdapter{
	ArrayList <UserModel>list=new ArrayList<UserModel>();

	/**
	 * Holds the user of the row bound most recently; every getView call overwrites it.
	 */
	UserModel info=null;
	Context context;
	public MyFriendAdapter(ArrayList<UserModel> list,Context context){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder vh=null;
		info=list.get(position);
		if(v==null){
			vh=new ViewHolder();
			v=LayoutInflater.from(context).inflate(R.layout.friend_item, null);
           		vh.headview=(ImageView)v.findViewById(R.id.userimage_id);
		   vh.nickname=(TextView)v.findViewById(R.id.nickname_id);
		   vh.steps=(TextView)v.findViewById(R.id.steps_id);
		   vh.but=(Button)v.findViewById(R.id.user_friend_id);
		   v.setTag(vh);
		}
		else{
			vh=(ViewHolder) v.getTag();
		} 
		 vh.nickname.setText(info.getNickname());
		 // Appending an empty string turns the step value into text before it is set.
		 vh.steps.setText(info.getSteps_today()+"");
		 // This runs on every bind, so recycled rows also stay without the button.
		 vh.but.setVisibility(View.GONE);
		return v;
	}

	class ViewHolder{
		ImageView headview;
		TextView nickname;
		TextView steps;
		Button but;
	}
}
