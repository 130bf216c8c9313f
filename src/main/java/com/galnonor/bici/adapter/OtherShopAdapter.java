/*
 * Feeds a list view with one row per shop, showing its name, address and remaining award count.
 * setData swaps in a new list and asks the view to redraw. getView inflates a row only when no
 * recycled view is supplied, and caches the row's text views in a holder stored as the view's tag
 * so later binds skip the lookups.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.OtherShopGameModel;

import java.util.ArrayList;

public class OtherShopAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so the count is zero before setData runs; setData keeps the caller's list
	 * reference itself.
	 */
	private ArrayList<OtherShopGameModel> gameModels=new ArrayList<OtherShopGameModel>();
	public OtherShopAdapter(Context context){
		this.context=context;
	}
	public void setData(ArrayList<OtherShopGameModel> gameModels){
		this.gameModels=gameModels;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return gameModels==null?0:gameModels.size();
	}
	@Override
	public Object getItem(int position) {
		return gameModels==null?0:gameModels.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if(convertView==null){
			viewHodler=new ViewHodler();
			convertView=View.inflate(context, R.layout.item_other_shop_layout,null);
			viewHodler.store_name=(TextView) convertView.findViewById(R.id.store_name);
			viewHodler.store_adress=(TextView) convertView.findViewById(R.id.store_adress);
			viewHodler.award_count_tv=(TextView) convertView.findViewById(R.id.award_count_tv);
			convertView.setTag(viewHodler);
		}else{
			viewHodler=(ViewHodler) convertView.getTag();
		}
		OtherShopGameModel shopGameModel=gameModels.get(position);
		viewHodler.store_name.setText(shopGameModel.getName());
		viewHodler.store_adress.setText(shopGameModel.getAddress());
		// The empty-string prefix turns the count into text; a bare int passed to setText would be
		// read as a string resource id instead.
		viewHodler.award_count_tv.setText(""+shopGameModel.getLeft_award());
		return convertView;
	}
	class ViewHodler{
		TextView store_name,store_adress,award_count_tv;
	}
}
