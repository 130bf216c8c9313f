/*
 * Feeds a list of GameModel entries into a list adapter and binds each row in one of two forms
 * inside the same inflated view. setData swaps in the caller's list and asks the view to redraw.
 * getView then reuses rows through a ViewHolder kept in each view's tag. A model with an empty
 * brand id gets the full row with image, name, address and target text, while a model with a brand
 * id shows only its image and hides the text block.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopListAdapter extends BaseAdapter {
	/**
	 * Starts empty so the list shows nothing before setData; getCount also treats a null list as
	 * empty.
	 */
	private ArrayList<GameModel> gameModels = new ArrayList<GameModel>();
	private Context context;
	public ShopListAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference, not a copy, so later edits to that list appear only after
	 * another notify.
	 */
	public void setData(ArrayList<GameModel> gameModels){
		this.gameModels = gameModels;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return gameModels == null ? 0 : gameModels.size();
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
	public View getView(int position, View convertView,
			ViewGroup parent) {
		  ViewHolder  viewHolder = null;
		  // New rows are inflated and their child views looked up once; recycled rows get their
		  // holder back from the tag set below.
		  if (convertView == null ) {
			  viewHolder = new ViewHolder();
			  convertView = View.inflate(context, R.layout.item_shoplist_layout, null);
			  viewHolder.game_iv = (ImageView) convertView.findViewById(R.id.game_iv);
			  viewHolder.game_name_tv = (TextView) convertView.findViewById(R.id.game_name_tv);
			  viewHolder.location_tv = (TextView) convertView.findViewById(R.id.location_tv);
			  viewHolder.target_tv = (TextView) convertView.findViewById(R.id.target_tv);
			  viewHolder.contnet_layout = (LinearLayout) convertView.findViewById(R.id.contnet_layout);
			  convertView.setTag(viewHolder);
		  }else{
			  viewHolder = (ViewHolder) convertView.getTag();
		  }
		  GameModel gameModel = gameModels.get(position);
		  String brandid = gameModel.getBrandid();
		  // Clears any bitmap left by the row's previous item, which would otherwise show while
		  // the new image loads or stay when the new item has no image.
		  viewHolder.game_iv.setImageBitmap(null);
		  if(TextUtils.isEmpty(brandid)){
			  String cover = gameModel.getCover();
			  if(!TextUtils.isEmpty(cover)){
				  com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("http://img.example/"+cover,viewHolder.game_iv);
			  }
			  String targrtShow = gameModel.getTargetshow();
			  // Falls back to the numeric target as text, e.g. a target of 5000 with no targetshow
			  // shows "5000".
			  if(TextUtils.isEmpty(targrtShow)){
				  targrtShow = gameModel.getTarget()+"";
			  }
			  viewHolder.target_tv.setText(targrtShow);
			  viewHolder.game_name_tv.setText(gameModel.getName());
			  viewHolder.location_tv.setText(gameModel.getAddress());
			  // Set explicitly because a recycled row may come from a brand item where this block
			  // was hidden.
			  viewHolder.contnet_layout.setVisibility(View.VISIBLE);
		  }else{
			  String images = gameModel.getImages();
			  if(!TextUtils.isEmpty(images)){
				  com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("http://img.example/"+images,viewHolder.game_iv);
			  }
			  viewHolder.contnet_layout.setVisibility(View.GONE);
		  }
		return convertView;
	}
	
	class ViewHolder{
		ImageView game_iv;
		TextView game_name_tv;
		TextView location_tv;
		TextView target_tv;
		LinearLayout contnet_layout;
	}
	
}
