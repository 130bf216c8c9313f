/*
 * Lists games that have codes. Each row shows the game's cover and name and embeds a nested list
 * whose own ConsumerVoucherAdapter shows that game's codes. getView creates the nested adapter
 * once per inflated row and rebinds it to the row's current ConversionModel on every call, so a
 * recycled row reuses its inner adapter and dialog.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.fragment.ConsumptionFragment;
import com.galnonor.bici.model.ConversionModel;
import com.galnonor.bici.widget.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 消费券适配器
 *
 */
public class ConsumptionAdapter extends BaseAdapter {

	private Activity context;
	private ImageLoader imageLoader;
	/**
	 * Starts empty so getCount works before setData. setData then replaces it with the caller's
	 * list.
	 */
	private ArrayList<ConversionModel> conversionModels = new ArrayList<ConversionModel>();
	private ConsumptionFragment consumptionFragment;
	
	public ConsumptionAdapter(Activity context,ConsumptionFragment consumptionFragment) {
		this.context = context;
		this.consumptionFragment = consumptionFragment;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	public void setData(ArrayList<ConversionModel> conversionModels) {
		this.conversionModels = conversionModels;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return conversionModels.size();
	}
	@Override
	public Object getItem(int position) {
		return conversionModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_conversion_layout, null);
			viewHolder.game_image = (ImageView) convertView.findViewById(R.id.game_image);
			viewHolder.game_name_tv = (TextView) convertView.findViewById(R.id.game_name_tv);
			viewHolder.consumer_voucher_lv = (ListViewForScrollView) convertView.findViewById(R.id.consumer_voucher_lv);
			// Created only when a row is inflated. Each inner adapter builds its own confirm
			// dialog in its constructor, so there is one dialog per row view created.
			viewHolder.consumerVoucherAdapter = new ConsumerVoucherAdapter(context, consumptionFragment);
			viewHolder.consumer_voucher_lv.setAdapter(viewHolder.consumerVoucherAdapter);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ConversionModel conversionModel = conversionModels.get(position);
		String cover_min = conversionModel.getCover_min();
		// The placeholder goes first so a recycled row drops the previous game's cover. An empty
		// cover path keeps the placeholder.
		viewHolder.game_image.setImageResource(R.drawable.cdkey_game_default_icon);
		if(!TextUtils.isEmpty(cover_min))imageLoader.displayImage("https://api.example/"+cover_min, viewHolder.game_image);
		viewHolder.game_name_tv.setText(conversionModel.getName());
		// Rebinding the inner adapter here makes a recycled row show this game's codes and sets
		// the game id its confirm request sends.
		viewHolder.consumerVoucherAdapter.setData(conversionModel);
		return convertView;
	}
	
	class ViewHolder {
		ImageView game_image;
		TextView game_name_tv;
		ListViewForScrollView consumer_voucher_lv;
		ConsumerVoucherAdapter consumerVoucherAdapter;
    }
	
}
