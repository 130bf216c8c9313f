/*
 * Lists games and keeps their countdowns live. A Handler ticks once a second, moves each game from
 * preparing (type 1) to running (type 2) to finished (type 3) as its second counters run out, and
 * then redraws. setData starts the tick loop and stopCountdown ends it. Each row shows both sides'
 * group names, avatars and step totals. It also shows a countdown or status line for the game's
 * stage and a badge with the unread chat count of the game's group.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.BFGameModel;
import com.galnonor.bici.util.TimeUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BFListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BFGameModel> gameModels;
	/**
	 * Each tick lowers both counters of every type 1 or type 2 game by one. When the deciding
	 * counter is already 0, the game moves up a stage instead and is left unchanged for that tick.
	 * For example, type 1 with start 2 and end 5 becomes 1/4, then 0/3, then type 2, then -1/2,
	 * -2/1, -3/0, then type 3. Type 3 games are skipped. The message re-posts itself after 1000
	 * ms, so the loop runs until its messages are removed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			for (BFGameModel bfGameModel : gameModels) {
				int type = bfGameModel.getType();
				if(type == 1){
					int start_time = bfGameModel.getStart_time_seconds();
					int end_time = bfGameModel.getEnd_time_seconds();
					if(start_time == 0){
						bfGameModel.setType(2);
						continue;
					}
					bfGameModel.setStart_time_seconds(start_time -1);
					bfGameModel.setEnd_time_seconds(end_time -1);
				}else if (type == 2){
					int start_time = bfGameModel.getStart_time_seconds();
					int end_time = bfGameModel.getEnd_time_seconds();
					if(end_time == 0){
						bfGameModel.setType(3);
						continue;
					}
					bfGameModel.setStart_time_seconds(start_time -1);
					bfGameModel.setEnd_time_seconds(end_time - 1);
				}
		}
		notifyDataSetChanged();
		handler.sendEmptyMessageDelayed(0, 1000);
	};
};

public BFListAdapter(Context context) {
	this.context = context;
}

/** Stops the countdown that setData starts; the hosting screen calls it when it is destroyed. */
public void stopCountdown() {
	handler.removeMessages(0);
}

public void setData(ArrayList<BFGameModel> gameModels) {
	this.gameModels = gameModels;
	notifyDataSetChanged();;
	// Any pending tick is removed before a new one is posted, so repeated setData calls leave a
	// single loop rather than several stacked ones.
	handler.removeMessages(0);
	// The first tick runs at once, so the counters drop by one right after the data is set.
	handler.sendEmptyMessage(0);
}

@Override
public int getCount() {
	// Returns 0 until setData has supplied a list.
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
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	if (convertView == null) {
		viewHolder = new ViewHolder();
		convertView = View.inflate(context, R.layout.item_fragment_bflist_layout, null);
		viewHolder.ugroupname_tv = (TextView) convertView.findViewById(R.id.ugroupname_tv);
		viewHolder.fgroupname_tv = (TextView) convertView.findViewById(R.id.fgroupname_tv);
		viewHolder.red_dot_tv = (TextView) convertView.findViewById(R.id.red_dot_tv);
		viewHolder.uavatar_iv = (ImageView) convertView.findViewById(R.id.uavatar_iv);
		viewHolder.favatar_iv = (ImageView) convertView.findViewById(R.id.favatar_iv);
		viewHolder.ustep_tv = (TextView) convertView.findViewById(R.id.ustep_tv);
		viewHolder.fstep_tv = (TextView) convertView.findViewById(R.id.fstep_tv);
		viewHolder.game_time_tv = (TextView) convertView.findViewById(R.id.game_time_tv);
		viewHolder.game_summary_tv = (TextView) convertView.findViewById(R.id.game_summary_tv);
		viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		viewHolder.prepare_layout = (RelativeLayout) convertView.findViewById(R.id.prepare_layout);
		viewHolder.joining_layout = (RelativeLayout) convertView.findViewById(R.id.joining_layout);
		viewHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
		convertView.setTag(viewHolder);
	} else {
		viewHolder = (ViewHolder) convertView.getTag();
	}
	BFGameModel gameModel = gameModels.get(position);
	viewHolder.game_summary_tv.setText(gameModel.getSummary());
	// The background, summary color and time line are reset first because a recycled row may still
	// carry the preparing look.
	viewHolder.item_layout.setBackgroundResource(R.drawable.game_item_bg);
	viewHolder.game_summary_tv.setTextColor(Color.parseColor("#868686"));
	viewHolder.game_time_tv.setVisibility(View.VISIBLE);
	int type = gameModel.getType();
	// Preparing rows show the time until start. Running rows show the game_going text followed by
	// the time until end. Finished rows show only game_over.
	if (type == 1) { // 准备中
		viewHolder.prepare_layout.setVisibility(View.VISIBLE);
		viewHolder.joining_layout.setVisibility(View.GONE);
		viewHolder.item_layout.setBackgroundResource(R.drawable.prepare_game);
		viewHolder.game_time_tv.setVisibility(View.GONE);
		viewHolder.game_summary_tv.setTextColor(Color.parseColor("#FFFFFF"));
		viewHolder.time_tv.setText(TimeUtil.parseTime(gameModel.getStart_time_seconds()));
	} else if (type == 2) { // 开始
		viewHolder.prepare_layout.setVisibility(View.GONE);
		viewHolder.joining_layout.setVisibility(View.VISIBLE);
		viewHolder.game_time_tv
				.setText(context.getResources().getString(R.string.game_going) + " " + TimeUtil.parseTime(gameModel.getEnd_time_seconds()));
	} else if (type == 3) { // 结束
		viewHolder.prepare_layout.setVisibility(View.GONE);
		viewHolder.joining_layout.setVisibility(View.VISIBLE);
		viewHolder.game_time_tv.setText(R.string.game_over);
	}
	viewHolder.ugroupname_tv.setText(gameModel.getUgroupname());
	viewHolder.fgroupname_tv.setText(gameModel.getFgroupname());

	String uavatar = gameModel.getUavatar();
	viewHolder.uavatar_iv.setImageResource(R.drawable.default_user_icon);
	viewHolder.uavatar_iv.setImageResource(R.drawable.default_user_icon);
	if (!TextUtils.isEmpty(uavatar)) {
		ImageLoader.getInstance().displayImage("http://api.stepgame.example/" + uavatar, viewHolder.uavatar_iv);
	}

	String favatar = gameModel.getFavatar();
	if (!TextUtils.isEmpty(favatar)) {
		ImageLoader.getInstance().displayImage("http://api.stepgame.example/" + favatar, viewHolder.favatar_iv);
	}

	viewHolder.ustep_tv.setText(gameModel.getUsteps() + "");
	viewHolder.fstep_tv.setText(gameModel.getFsteps() + "");

	// The unread count comes from the chat conversation whose id is the game's group id. Counts
	// above 99 display as 99, so 150 shows 99.
	String groupId = gameModel.getGroupid();
	try {
		EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
		int msgCount = conversation.getUnreadMsgCount();
		if (msgCount > 0) {
			viewHolder.red_dot_tv.setVisibility(View.VISIBLE);
			viewHolder.red_dot_tv.setText(msgCount + "");
			if (msgCount > 99) {
				viewHolder.red_dot_tv.setText("99");
			}
		} else {
			viewHolder.red_dot_tv.setVisibility(View.GONE);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return convertView;
}

class ViewHolder {
	TextView ugroupname_tv;
	TextView fgroupname_tv;
	ImageView uavatar_iv;
	ImageView favatar_iv;
	TextView ustep_tv;
	TextView fstep_tv;
	TextView game_time_tv;
	TextView time_tv;
	TextView game_summary_tv;
	RelativeLayout prepare_layout;
	RelativeLayout joining_layout;
	RelativeLayout item_layout;
	TextView red_dot_tv;
}

}
