/*
 * Shows a team ranking in list order. Each row holds the rank number, avatar, group name and step
 * total. setdata replaces the list reference and redraws.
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
import com.galnonor.bici.model.GameTeamModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BFRankAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GameTeamModel> gameTeamModels;

	public BFRankAdapter(Context context){
		this.context = context;
	}
	public void setdata(ArrayList<GameTeamModel> gameTeamModels) {
		this.gameTeamModels = gameTeamModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 until setdata has supplied a list, so the view can show as empty.
		return gameTeamModels == null ? 0 : gameTeamModels.size();
	}

	@Override
	public Object getItem(int arg0) {
		return gameTeamModels.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder;
		if(v == null){
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_bfdetails_list_layout, null);
			holder.avatar_iv = (ImageView) v.findViewById(R.id.avatar_iv);
			holder.position_tv = (TextView) v.findViewById(R.id.position_tv);
			holder.step_tv = (TextView) v.findViewById(R.id.step_tv);
			holder.name_tv = (TextView) v.findViewById(R.id.name_tv);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		
		// The rank is the zero-based position plus one, so the first item shows 1. Ranks follow
		// the list order exactly as given.
		holder.position_tv.setText((position+1)+"");
		
		GameTeamModel gameTeamModel = gameTeamModels.get(position);
		String avatar = gameTeamModel.getAvatar();
		// An empty avatar falls back to the default icon. A non-empty one is loaded by the image
		// loader from the server base path plus that value.
		if(TextUtils.isEmpty(avatar)){
			holder.avatar_iv.setImageResource(R.drawable.default_user_icon);
		}else{
			ImageLoader.getInstance().displayImage("http://api.stepgame.example/" + avatar, holder.avatar_iv);
		}
		holder.name_tv.setText(gameTeamModel.getGroupname());
		holder.step_tv.setText(gameTeamModel.getSteps() + "");
		
		
		return v;
	}
class ViewHolder{
	TextView position_tv;
	TextView step_tv;
	ImageView avatar_iv;
	TextView name_tv;
}
}
