/*
 * Shows a fixed list of users, each with the launcher icon as a placeholder and the user's
 * nickname. The list given to the constructor is kept by reference and read on every getCount and
 * getView call.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.UserModel;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter {

	Context context;
	ArrayList<UserModel> list;
	
	public FriendAdapter(ArrayList<UserModel> list, Context context) {
		this.list=list;
		this.context=context;
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the two child views once per row; recycled rows take them from the
		// tag.
		if(v == null){
			holder=new ViewHolder();
			v=LayoutInflater.from(context).inflate(R.layout.item_friend, null);
			holder.img=(ImageView) v.findViewById(R.id.head);
			holder.tv=(TextView) v.findViewById(R.id.name);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}
		// Every row gets the same launcher image; only the nickname text changes with position.
		holder.img.setImageResource(R.drawable.ic_launcher);
		holder.tv.setText(list.get(position).getNickname());
		return v;
	}

	class ViewHolder{
		ImageView img;
		TextView tv;
	}
	
	
}
