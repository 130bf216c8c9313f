/*
 * Fills a list view with one row per game, showing its name, target text and award. Rows are
 * recycled through a holder kept in each view's tag, and setData replaces the backing list and
 * triggers a redraw.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameModel;

import java.util.ArrayList;

public class PayListAdapter extends BaseAdapter {
	/**
	 * Begins empty; getCount reads its size with no null check, so setData must not be given null.
	 */
	private ArrayList<GameModel> gameModels=new ArrayList<GameModel>();
	private Context context;
	public PayListAdapter(Context context){
		this.context=context;
	}
	public void setData(ArrayList<GameModel> gameModels){
		this.gameModels=gameModels;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return gameModels.size();
	}
	@Override
	public Object getItem(int position) {
		return gameModels.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated and its three text views are looked up once; a recycled row
		// reuses the holder from its tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_pay_list_layout, null);
			viewHolder.game_name=(TextView) convertView.findViewById(R.id.game_name);
			viewHolder.target_tv=(TextView) convertView.findViewById(R.id.target_tv);
			viewHolder.game_name_tv=(TextView) convertView.findViewById(R.id.game_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		GameModel gameModel=gameModels.get(position);
		viewHolder.game_name.setText(gameModel.getName());
		viewHolder.target_tv.setText(gameModel.getTargetshow());
		viewHolder.game_name_tv.setText(gameModel.getAward());
		return convertView;
	}
	class ViewHolder{
		private TextView game_name,target_tv,game_name_tv;
	}
}
