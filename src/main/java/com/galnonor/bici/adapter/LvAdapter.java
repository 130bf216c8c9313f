/*
 * Binds GameInfo entries to game list rows, each showing an image pager sized to the screen, the
 * game name, a label, a step target and the days left. The constructor captures the width from the
 * activity's display. getView inflates a row only when none is recycled, sizes its pager then, and
 * keeps the found views in a ViewHolder tag. setData replaces the list wholesale and tells the
 * list to redraw.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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

public class LvAdapter extends BaseAdapter {
	private List<GameInfo> list = new ArrayList<GameInfo>();
	private DisplayMetrics dm = new DisplayMetrics();
	private int screenWidth;
	private Activity activity;

	public LvAdapter(Activity context) {
		this.activity = context;
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	public void setData(List<GameInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(activity).inflate(R.layout.game_list_item,
					null);
			vh.name = (TextView) v.findViewById(R.id.nickname_id);
			vh.context = (TextView) v.findViewById(R.id.context_id);
			vh.mubiao = (TextView) v.findViewById(R.id.mubiao_id);
			vh.day = (TextView) v.findViewById(R.id.shengyuday_id);
			// Height is width divided by 1.8, rounded half up to whole pixels; a 720 px screen
			// gives exactly 400.
			LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(screenWidth, new BigDecimal(
					screenWidth / 1.8).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			vh.mViewPager = (ViewPager)v.findViewById(R.id.view_pager);
			vh.mViewPager.setLayoutParams(fparams);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		GameInfo info=list.get(position);
		// Each bind gets a fresh image adapter for this row's game, since the pager may be reused
		// from another row.
		GameImageAdapter imageAdapter = new GameImageAdapter(activity, info);
        vh.mViewPager.setAdapter(imageAdapter);
		vh.name.setText(info.getName());
		vh.context.setText(info.getLabel());
		// The shown target prefers the display string; when that is null or empty, the numeric
		// goal is used instead, so a goal of 10000 shows as the target prefix, 10000 and the steps
		// suffix.
		String targetshow=info.getTargetshow();
		if(TextUtils.isEmpty(targetshow)){
		targetshow=info.getGoal()+"";
		}
		vh.mubiao.setText("目标"+targetshow+"步");
		// Days left appear between fixed prefix and suffix text.
		vh.day.setText("还剩"+info.getDays()+"天");
		return v;
	}

	class ViewHolder {
		ViewPager mViewPager;
		TextView name;
		TextView context;
		TextView mubiao;
		TextView day;
	}
}
