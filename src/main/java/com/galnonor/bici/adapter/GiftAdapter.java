/*
 * Fills a list with gift rows from a list of GameInfo, each row showing an image pager, a gift
 * code and a validity in days. The constructor reads the screen width once, and getView uses it to
 * size each newly inflated row's ViewPager. getView also caches the row's child views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups. setData swaps in a new
 * list and triggers a redraw, and the count, items and ids all follow that list.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.info.GameInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {

	private Activity context;
	private List<GameInfo> gameInfos = new ArrayList<GameInfo>();
	private DisplayMetrics dm = new DisplayMetrics();
	private int screenWidth;
	
	public GiftAdapter(Activity context) {
		super();
		this.context = context;
		// The activity's default display fills the metrics here; only the width in pixels is kept.
		this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}
	public void setData(List<GameInfo> gameInfos){
		this.gameInfos = gameInfos;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return gameInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return gameInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(null == convertView){
			viewHolder = new ViewHolder();
			// 赠品：图片，编号，有效期
			convertView = View.inflate(context, R.layout.gifts_item_layout, null);
			
			viewHolder.view_pager = (ViewPager) convertView.findViewById(R.id.view_pager);
			viewHolder.gift_code_tv = (TextView) convertView.findViewById(R.id.gift_code_tv);
			viewHolder.gift_validity_tv = (TextView) convertView.findViewById(R.id.gift_validity_tv);
			// The pager fills the screen width, and its height is width / 1.8 rounded half up: a
			// 1000 px width gives 555.6, so 556 px. This runs only when a row is first inflated,
			// since a recycled row keeps these params.
			LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(screenWidth, new BigDecimal(screenWidth / 1.8).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			
			viewHolder.view_pager.setLayoutParams(fparams);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GameInfo gameInfo = gameInfos.get(position);
		// A new GameImageAdapter is built on every bind, because a recycled row may have shown
		// another game's images.
		GameImageAdapter imageAdapter = new GameImageAdapter(context, gameInfo);
		viewHolder.view_pager.setAdapter(imageAdapter);
		viewHolder.gift_code_tv.setText(context.getString(R.string.gift_code)+gameInfo.getCode());
		// The validity text is the string resource, then the day count, then the character for
		// days.
		viewHolder.gift_validity_tv.setText(context.getString(R.string.gift_invalid_time)+gameInfo.getDays()+"天");

		return convertView;
	}

	class ViewHolder{
		ViewPager view_pager;
		TextView gift_code_tv;
		TextView gift_validity_tv;
	}
}
