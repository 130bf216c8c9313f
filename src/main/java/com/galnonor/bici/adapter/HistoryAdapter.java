/*
 * Draws one vertical bar per history entry, sized against a step goal, with a date label under
 * each bar. setData stores the list and works out maxCount from the target step count. The target
 * comes from shared preferences when no user id is saved, otherwise from the user record in
 * UserDB. getView then scales each bar by steps / maxCount. Call setData before rows are drawn,
 * because maxCount starts at 0.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.HistoryStepModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.CalendrUtil;
import com.galnonor.bici.util.DensityUtil;
import com.galnonor.bici.util.PrefrenceUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private UserDB userDB;
	/**
	 * Starts empty so getCount returns 0 until setData supplies a list; setData may also store
	 * null, which getCount treats as empty.
	 */
	private List<HistoryStepModel> historyStepModels = new ArrayList<HistoryStepModel>();
	/**
	 * Goal that a full-height bar represents; only setData changes it. A type other than 1, 2 or 3
	 * keeps the previous value.
	 */
	private int maxCount;

	public HistoryAdapter(Context context) {
		this.context = context;
		userDB = new UserDB(context);

	}

	/**
	 * type picks the period: 1 uses the daily target as is, 2 multiplies it by 7 and 3 by 30, so a
	 * target of 10000 with type 2 gives maxCount 70000.
	 */
	public void setData(List<HistoryStepModel> historyStepModels, int type) {
		this.historyStepModels = historyStepModels;

		String userId = PrefrenceUtil.getString("userid", "");
		// With no logged-in user id, the locally saved target is used, defaulting to 10000;
		// otherwise querySingleUsersInfo must return a user for this id.
		if (TextUtils.isEmpty(userId)) {
			int target_step = PrefrenceUtil.getInt("target_step", 10000);
			if (type == 1) {
				maxCount = target_step;
			} else if (type == 2) {
				maxCount = target_step * 7;
			} else if (type == 3) {
				maxCount = target_step * 30;
			}
		} else {
			UserModel userModel = userDB.querySingleUsersInfo(userId);
			int target_step = userModel.getTargetsteps();
			if (type == 1) {
				maxCount = target_step;
			} else if (type == 2) {
				maxCount = target_step * 7;
			} else if (type == 3) {
				maxCount = target_step * 30;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return historyStepModels == null ? 0 : historyStepModels.size();
	}

	@Override
	public Object getItem(int position) {
		return historyStepModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// Views are recycled: child lookups happen once per inflated row and are cached in the
		// tag, so every field below must be reset for each position.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_history_layout,
					null);
			viewHodler.step_view = convertView.findViewById(R.id.step_view);
			viewHodler.time_tv = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHodler.step_view_layout = (LinearLayout) convertView
					.findViewById(R.id.step_view_layout);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		// Any failure while binding is printed and the recycled or fresh view is still returned,
		// possibly showing a previous row's values.
		try {
			HistoryStepModel historyStepModel = historyStepModels.get(position);

			int steps = historyStepModel.getSteps();
			// A row that reaches or passes the goal gets the alternate background.
			if (steps >= maxCount) {
				viewHodler.step_view
						.setBackgroundResource(R.drawable.history_step_item_bg1);
			} else {
				viewHodler.step_view
						.setBackgroundResource(R.drawable.history_step_item_bg);
			}
			// Example: 35000 steps against maxCount 70000 gives ratio 0.5, so the container is
			// half of 168dp tall in pixels.
			double ratio = steps * 1.0 / maxCount;
			int height = (int) (DensityUtil.dip2px(context, 168) * ratio);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 30), height);
			layoutParams.setMargins(1, 0, 1, 0);

			// The inner bar always keeps the full 168dp height. Its top margin is height minus
			// 168dp, which is zero or negative, so its bottom lines up with the bottom of the
			// shorter container. Only the lowest part of the drawable is shown, and the drawable
			// is not squashed.
			LinearLayout.LayoutParams levelLayoutparams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 30),
					DensityUtil.dip2px(context, 168));
			int levelheight = height
					- DensityUtil.dip2px(context, 168);
			levelLayoutparams.topMargin = levelheight;
			viewHodler.step_view.setLayoutParams(levelLayoutparams);

			viewHodler.step_view_layout.setLayoutParams(layoutParams);
			String startTime = historyStepModel.getStartTime();
			String mEndTime = historyStepModel.getTime();
			int endMonth = CalendrUtil.getMonth(mEndTime);
			int endDay = CalendrUtil.getDay_of_month(mEndTime);
			// A single-day entry has no start time and shows "month/day" of its time. A ranged
			// entry shows "month.day-month.day", for example start month 3 day 1 and end month 3
			// day 7 give "3.1-3.7".
			if (TextUtils.isEmpty(startTime)) {
				viewHodler.time_tv.setText(endMonth + "/" + endDay);

			} else {
				int startMonth = CalendrUtil.getMonth(startTime);
				int startDay = CalendrUtil.getDay_of_month(startTime);
				viewHodler.time_tv.setText(startMonth + "." + startDay + "-"
						+ endMonth + "." + endDay);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so they are looked up once per inflated row.
	 */
	class ViewHodler {
		TextView time_tv;
		View step_view;
		LinearLayout step_view_layout;
	}
}
