/*
 * Shows a ranked list of GameKankilModel entries, each row with an avatar, nickname, step count
 * and a rank number taken from the row position. setdata replaces the list and triggers a redraw.
 * getView inflates a row once, caches its child views in a ViewHolder on the view tag and rebinds
 * them on every reuse.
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
import com.galnonor.bici.model.GameKankilModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TeammateAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<GameKankilModel> gameKankilstList = new ArrayList<GameKankilModel>();
	private ImageLoader imageLoader;
	/**
	 * Scratch field overwritten by each getView call; it only holds the last bound item.
	 */
	private GameKankilModel gameKankilModel;

	public TeammateAdapter(Context context) {
		super();
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Stores the caller's list reference itself, so the adapter shows that list's later contents
	 * after the next redraw.
	 */
	public void setdata(ArrayList<GameKankilModel> gameKankilstList){
		this.gameKankilstList = gameKankilstList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Any size of zero or less yields 0, otherwise the size itself, so the count equals the
		// list size.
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
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gamekank_listview_item, null);
			holder.gamexq_head_iv = (ImageView) convertView.findViewById(R.id.gamexq_head_iv);
			holder.gamexq_nickname_tv = (TextView) convertView.findViewById(R.id.gamexq_nickname_tv);
			holder.gamexq_step_tv = (TextView) convertView.findViewById(R.id.gamexq_step_tv);
			holder.gamexq_num_tv = (TextView) convertView.findViewById(R.id.gamexq_num_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		gameKankilModel = gameKankilstList.get(position);
		// Both branches set an image, which also replaces the picture a recycled row may still
		// show; an empty avatar uses the default icon.
		if(TextUtils.isEmpty(gameKankilModel.getAvatar())){
			holder.gamexq_head_iv.setImageResource(R.drawable.default_user_icon);
		}else{
			imageLoader.displayImage("http://img.example/" + gameKankilModel.getAvatar(), holder.gamexq_head_iv);
		}
		holder.gamexq_nickname_tv.setText(gameKankilModel.getNickname());
		// Appending "" turns the number into text; passing an int straight to setText would be
		// read as a resource id.
		holder.gamexq_step_tv.setText(gameKankilModel.getSteps() +"");
		// Rank is position plus one, so the first row shows "1" and numbering follows the list
		// order.
		holder.gamexq_num_tv.setText((position + 1)+ "");
		return convertView;
	}
	
	class ViewHolder{
		ImageView gamexq_head_iv;
		TextView gamexq_nickname_tv;
		TextView gamexq_step_tv;
		TextView gamexq_num_tv;
	}

}
