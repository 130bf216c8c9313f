/*
 * Binds a list that mixes section headers with friend rows for a pinned-section list view. Friend
 * rows show an avatar, a name and today's steps. Their action button depends on the friend type: a
 * follow button, an SMS invite for contact entries, or a disabled followed marker. Tapping follow
 * stores that friend in a shared field and posts a follow request. The reply is parsed and
 * broadcast with action add_attention, and the progress dialog is dismissed on either outcome.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.widget.PinnedSectionListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddFreindsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private ArrayList<Item> items = new ArrayList<Item>();
	private Context context;
	private BiCiHttpUtils httpUtils;
	private ProgressDilogUtil progressDilog;
	/**
	 * Holds the target of the follow request. requestAttention reads it, so it must be set just
	 * before that call, and each later tap replaces it.
	 */
	private FriendsModel attentionFriendsModel;

	/**
	 * An Activity is required here because sendMsm starts the SMS screen from this context, and
	 * only an Activity can do that without a new-task flag.
	 */
	public AddFreindsAdapter(Activity context) {
		this.context = context;
		httpUtils = new BiCiHttpUtils();
		progressDilog = new ProgressDilogUtil(context);
	}
	
	/**
	 * Keeps the given list itself rather than a copy, then redraws.
	 */
	public void setData(ArrayList<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled, so the holder is built only when a row is inflated. The widget state
		// left by a previous item is reset below before each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_fragment_addfriends_item_layout, null);
			viewHolder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
			viewHolder.friends_item_icon_iv = (ImageView) convertView.findViewById(R.id.friends_item_icon_iv);
			viewHolder.friends_item_attention_tv = (TextView) convertView.findViewById(R.id.friends_item_attention_tv);
			viewHolder.friends_item_name_tv = (TextView) convertView.findViewById(R.id.friends_item_name_tv);
			viewHolder.friends_item_step_tv = (TextView) convertView.findViewById(R.id.friends_item_step_tv);
			viewHolder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);

			// The action button is made visible once, at inflation. Later binds change only its
			// text, background, listener and enabled state.
			viewHolder.friends_item_attention_tv.setVisibility(View.VISIBLE);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Item item = items.get(position);
		// type 1 is a section title row
		if (item.type == Item.SECTION) {
			viewHolder.content_layout.setVisibility(View.GONE);
			viewHolder.item_title_tv.setVisibility(View.VISIBLE);
			viewHolder.item_title_tv.setText(item.text);
		} else {
			viewHolder.content_layout.setVisibility(View.VISIBLE);
			viewHolder.item_title_tv.setVisibility(View.GONE);
			final FriendsModel friendsModel = item.getFriendsModel();
			String imageurl = friendsModel.getAvatar();
			// The default icon is set first so a recycled row does not keep the previous friend's
			// avatar while the new one loads or when this friend has none.
			viewHolder.friends_item_icon_iv.setImageResource(R.drawable.default_user_icon);
			if (!TextUtils.isEmpty(imageurl)) {
				ImageLoader.getInstance().displayImage("http://api.stepgame.example/" + imageurl, viewHolder.friends_item_icon_iv);
			}
			int friendsType = friendsModel.getFriendsType();
			viewHolder.friends_item_icon_iv.setVisibility(View.VISIBLE);
			// Icon visibility and the enabled state are reset here because the branches below hide
			// the icon or disable the button for some friend types, and a recycled view would
			// otherwise keep that state.
			viewHolder.friends_item_attention_tv.setEnabled(true);
			if (friendsType == 0) {
				viewHolder.friends_item_attention_tv.setText("");
				int is_att = friendsModel.getIs_att();
				// A friend with is_att 0 gets the add button. Any other value shows the followed
				// marker with the button disabled.
				if (is_att == 0) {
					viewHolder.friends_item_attention_tv.setBackgroundResource(R.drawable.add_attention_selector);
					viewHolder.friends_item_attention_tv.setOnClickListener(new View.OnClickListener() { // 关注

								@Override
								public void onClick(View v) {
									attentionFriendsModel = friendsModel;
									requestAttention();
								}
							});
				} else {
					viewHolder.friends_item_attention_tv.setBackgroundResource(R.drawable.already_attention);
					viewHolder.friends_item_attention_tv.setEnabled(false);
				}
			} else if (friendsType == 1) {// 通讯录
				// Contact entries hide the avatar and turn the button into invite text with no
				// background.
				viewHolder.friends_item_icon_iv.setVisibility(View.GONE);
				viewHolder.friends_item_attention_tv.setText(R.string.add_frineds_invite);
				viewHolder.friends_item_attention_tv.setBackgroundDrawable(null);
				viewHolder.friends_item_attention_tv.setOnClickListener(new View.OnClickListener() { // 邀请

					@Override
					public void onClick(View v) {
						sendMsm(friendsModel);
					}
				});
			} else {// 系统好友
				viewHolder.friends_item_attention_tv.setBackgroundResource(R.drawable.already_attention);
				viewHolder.friends_item_attention_tv.setText("");
				viewHolder.friends_item_attention_tv.setEnabled(false);
			}
			
			String nickName = friendsModel.getNickname();
			// With no nickname, the plain name is shown and the step count is hidden. With a
			// nickname, the steps are shown again in case a recycled row hid them.
			if(TextUtils.isEmpty(nickName)){
				nickName = friendsModel.getName();
				viewHolder.friends_item_step_tv.setVisibility(View.GONE);
			}else{
				viewHolder.friends_item_step_tv.setVisibility(View.VISIBLE);
			}
			viewHolder.friends_item_name_tv.setText(nickName);
			viewHolder.friends_item_step_tv.setText(friendsModel.getSteps_today() + "");
		}

		return convertView;
	}

	class ViewHolder {
		TextView item_title_tv;
		ImageView friends_item_icon_iv;
		TextView friends_item_attention_tv;
		TextView friends_item_name_tv;
		TextView friends_item_step_tv;
		RelativeLayout content_layout;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section rows report as pinned.
		return viewType == Item.SECTION;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Two view types are declared, so every item type must be 0 or 1, because the list uses this
	 * value to pick its recycling pool.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	private BiCiRequestCallBack<String> attentionAjaxCallBack = new BiCiRequestCallBack<String>() {
		// The reply is parsed into a FriendsModel and broadcast under action add_attention with
		// extra friendsModel. The row itself is not changed here.
		public void onCallBackSuccess(String t) {
			FriendsModel friendsModel = JsonUtil.parseAttentionUserData(t);
			Intent intent = new Intent();
			intent.setAction("add_attention");
			intent.putExtra("friendsModel", friendsModel);
			context.sendBroadcast(intent);
		}

		@Override
		public void onReceiveFailure() {
			progressDilog.dismissDialig();
		}

		@Override
		public void onReceiveSuccess() {
			progressDilog.dismissDialig();
		}
	};

	private void requestAttention() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("taruserid", attentionFriendsModel.getUser_id());
		params.addBodyParameter("operation", "1");
		httpUtils.post("http://api.stepgame.example/user/handlefriend/", params, attentionAjaxCallBack);
		progressDilog.showDialig();
	}

	private void sendMsm(FriendsModel friendsModel) {
		// Opens a message composer addressed to the friend's phone, with the invite text placed in
		// sms_body.
		Uri uri = Uri.parse("smsto:" + friendsModel.getPhone());
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", context.getString(R.string.sms_invite));
		context.startActivity(intent);
	}
}
