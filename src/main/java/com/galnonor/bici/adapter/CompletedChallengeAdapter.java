/*
 * Renders finished challenges between the user's group and a friend's group: group names, avatars,
 * step counts, a winner mark, a fixed game-over label and an unread chat badge. setData swaps the
 * list. getView fills a recycled row, compares the two step totals to choose which winner icon to
 * show, and asks EMChatManager for the unread count of the conversation keyed by the game's group
 * id. The completedChallengeModel field is overwritten on every getView call, so it holds only the
 * most recently bound row.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.BFGameModel;
import com.galnonor.bici.widget.RoundedImageView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CompletedChallengeAdapter extends BaseAdapter {

	private Activity activity;

	private List<BFGameModel> completedChallengeList;

	/**
	 * Scratch reference that each getView call reassigns. Outside that call it is not tied to any
	 * particular position.
	 */
	private BFGameModel completedChallengeModel;

	public CompletedChallengeAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setData(List<BFGameModel> completedChallengeList) {
		this.completedChallengeList = completedChallengeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
		return completedChallengeList == null ? 0 : completedChallengeList
				.size();
	}

	@Override
	public Object getItem(int position) {
		return completedChallengeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.completedchallenge_list_item, null);
			viewHolder.ugroupname_tv = (TextView) convertView
					.findViewById(R.id.ugroupname_tv);
			viewHolder.fgroupname_tv = (TextView) convertView
					.findViewById(R.id.fgroupname_tv);
			viewHolder.uavatar_iv = (RoundedImageView) convertView
					.findViewById(R.id.uavatar_iv);
			viewHolder.favatar_iv = (RoundedImageView) convertView
					.findViewById(R.id.favatar_iv);
			viewHolder.ustep_tv = (TextView) convertView
					.findViewById(R.id.ustep_tv);
			viewHolder.fstep_tv = (TextView) convertView
					.findViewById(R.id.fstep_tv);
			viewHolder.game_summary_tv = (TextView) convertView
					.findViewById(R.id.game_summary_tv);
			viewHolder.game_time_tv = (TextView) convertView
					.findViewById(R.id.game_time_tv);
			viewHolder.tuser_win_iv = (ImageView) convertView
					.findViewById(R.id.tuser_win_iv);
			viewHolder.fuser_win_iv = (ImageView) convertView
					.findViewById(R.id.fuser_win_iv);
			viewHolder.red_dot_tv = (TextView) convertView
					.findViewById(R.id.red_dot_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		completedChallengeModel = completedChallengeList.get(position);
		// The "" prefix makes the value a String; a null group name becomes the text "null".
		viewHolder.ugroupname_tv.setText(""
				+ completedChallengeModel.getUgroupname());
		viewHolder.fgroupname_tv.setText(""
				+ completedChallengeModel.getFgroupname());
		// Both avatars are reset to the placeholder first, so a recycled row never shows the
		// previous challenge's pictures while loading or when a path is empty.
		viewHolder.uavatar_iv.setImageResource(R.drawable.challenge_default_icon);
		viewHolder.favatar_iv.setImageResource(R.drawable.challenge_default_icon);
		// 个人头像
		String avatar = completedChallengeModel.getUavatar();
		if (!TextUtils.isEmpty(avatar))
			ImageLoader.getInstance().displayImage(
					"https://api.example/" + avatar, viewHolder.uavatar_iv);
		// 好友头像
		String favatar = completedChallengeModel.getFavatar();
		if (!TextUtils.isEmpty(favatar))
			ImageLoader.getInstance().displayImage(
					"https://api.example/" + favatar, viewHolder.favatar_iv);
		// 个人步数
		int usteps = completedChallengeModel.getUsteps();
		// 好友步数
		int fsteps = completedChallengeModel.getFsteps();
		// Exactly one winner icon shows when the step counts differ, and both are hidden on a tie.
		// For example, 8000 against 6500 shows only the user's icon, and 5000 against 5000 shows
		// neither.
		if (usteps > fsteps) {
			viewHolder.tuser_win_iv.setVisibility(View.VISIBLE);
			viewHolder.fuser_win_iv.setVisibility(View.GONE);
		} else if (usteps < fsteps) {
			viewHolder.tuser_win_iv.setVisibility(View.GONE);
			viewHolder.fuser_win_iv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tuser_win_iv.setVisibility(View.GONE);
			viewHolder.fuser_win_iv.setVisibility(View.GONE);
		}
		viewHolder.ustep_tv.setText("" + usteps);
		viewHolder.fstep_tv.setText("" + fsteps);
		viewHolder.game_summary_tv.setText(""
				+ completedChallengeModel.getSummary());
		// The time field always shows the fixed game-over string, whatever the item.
		viewHolder.game_time_tv.setText(R.string.game_over);
		// 设置未读消息
		try {
			// The challenge's chat group id names the conversation whose unread messages are
			// counted.
			String mGroupId = completedChallengeModel.getGroupid();
			// 获取会话conversation
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(mGroupId);
			int msgCount = conversation.getUnreadMsgCount();
			// Zero hides the badge. Counts above 99 are capped in the badge text, so 150 unread
			// shows "99" while 7 shows "7".
			if (msgCount > 0) {
				viewHolder.red_dot_tv.setVisibility(View.VISIBLE);
				viewHolder.red_dot_tv.setText(msgCount + "");
				if (msgCount > 99) {
					viewHolder.red_dot_tv.setText("99");
				}
			} else
				viewHolder.red_dot_tv.setVisibility(View.GONE);
		} catch (Exception e) {
			// Any exception from the lookup is only printed, and the row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation, so rebinding only sets values.
	 */
	class ViewHolder {
		TextView ugroupname_tv;
		TextView fgroupname_tv;
		/**
		 * 个人头像
		 */
		RoundedImageView uavatar_iv;

		/**
		 * 好友头像
		 */
		RoundedImageView favatar_iv;
		TextView ustep_tv;
		TextView fstep_tv;
		TextView game_summary_tv;
		TextView game_time_tv;
		/**
		 * 个人游戏获胜的标识
		 */
		ImageView tuser_win_iv;
		/**
		 * 好友游戏获胜的标识
		 */
		ImageView fuser_win_iv;
		/**
		 * 话题对象未读消息
		 */
		TextView red_dot_tv;
	}

}
