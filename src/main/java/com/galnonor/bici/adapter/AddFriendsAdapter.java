/*
 * Lists friend candidates in a ListView, each row showing an optional section header, an avatar, a
 * display name and an action button chosen by the model's friends type. Data comes in all at once
 * through setData, and getView binds each row and wires its button either to a follow request or
 * to an SMS invite. A follow click stores the row's model in attentionFriendsModel and then posts
 * the request. On success the parsed result is broadcast with action "add_attention" so other code
 * can react; the adapter never changes its own list here.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class AddFriendsAdapter extends BaseAdapter{

	/**
	 * Starts empty so getCount returns 0 before setData is called; setData swaps in the caller's
	 * list reference rather than copying it.
	 */
	private List<FriendsModel> friendsModels = new ArrayList<FriendsModel>();
	private Context context;
	private FinalBitmap finalBitmap;
	private BiCiFinalHttp finalHttp = new BiCiFinalHttp();
	/**
	 * Holds the model of the most recently clicked follow button; requestAttention reads it, so it
	 * must be set before that call.
	 */
	private FriendsModel attentionFriendsModel;
	
	public AddFriendsAdapter(Context context) {
		this.context = context;
		finalBitmap = FinalBitmap.create(context);
	}
	
	public void setData(List<FriendsModel> friendsModels) {
		this.friendsModels = friendsModels;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return friendsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return friendsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Reuses the holder stored as the view tag, so findViewById runs only once per inflated
		// row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.add_friends_item_layout, null);
			viewHolder.user_icon_iv = (ImageView) convertView.findViewById(R.id.user_icon_iv);
			viewHolder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
			viewHolder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
			viewHolder.operation_btn = (Button) convertView.findViewById(R.id.operation_btn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final FriendsModel friendsModel = friendsModels.get(position);
		
		//加载每个标题的标签
		int titleType = friendsModel.getTitleType();
		// Header and icon are reset first because rows are recycled: a row last used for an invite
		// (icon hidden) or a headered item would otherwise keep that state. titleType 1, 2 and 3
		// pick the to-add, to-invite and already-added headers; any other value leaves the header
		// hidden.
		viewHolder.item_title_tv.setVisibility(View.GONE);
		viewHolder.user_icon_iv.setVisibility(View.VISIBLE);
		if (titleType == 1) {
			viewHolder.item_title_tv.setVisibility(View.VISIBLE);
			viewHolder.item_title_tv.setText(R.string.add_frineds_item_to_add_title);
		}else if (titleType == 2) {
			viewHolder.item_title_tv.setVisibility(View.VISIBLE);
			viewHolder.item_title_tv.setText(R.string.add_frineds_item_to_invite_title);
		}else if (titleType == 3) {
			viewHolder.item_title_tv.setVisibility(View.VISIBLE);
			viewHolder.item_title_tv.setText(R.string.add_frineds_item_already_add_title);
		}
		
		//load icon
		String imageUrl = friendsModel.getAvatar();
		// Clearing the image when there is no avatar stops a recycled row from showing the
		// previous user's picture.
		if (!TextUtils.isEmpty(imageUrl)) {
			finalBitmap.display(viewHolder.user_icon_iv, "http://api.fitness.example/"+imageUrl);
		}else {
			viewHolder.user_icon_iv.setImageBitmap(null);
		}
		
		//处理好友之间的关系
		int friendType = friendsModel.getFriendsType();
		// The blue background is restored on every bind because the already-followed branch
		// removes it.
		viewHolder.operation_btn.setBackgroundResource(R.drawable.addfriends_btn_blue_selector);
		if (friendType == 1) {//添加
			viewHolder.operation_btn.setText(R.string.add_frineds_attention);
			// Clears any icon left on the button by a recycled invite or followed row.
			viewHolder.operation_btn.setCompoundDrawables(null, null, null, null);
			viewHolder.operation_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The row's model is captured through the final local and copied into the
					// shared field that requestAttention reads.
					attentionFriendsModel = friendsModel;
					requestAttention();
				}
			});
		}else if(friendType == 2){ //邀请
			// Invite rows show no avatar.
			viewHolder.user_icon_iv.setVisibility(View.GONE);
			viewHolder.operation_btn.setText(R.string.add_frineds_invite);
			Drawable drawable = context.getResources().getDrawable(R.drawable.send_sms_icon);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
			// to its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.operation_btn.setCompoundDrawables(drawable, null, null, null);
			viewHolder.operation_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendMsm(friendsModel);
				}
			});
		}else{//已关注
			// Any friendsType other than 1 or 2 lands here: icon only, no background, and a null
			// listener so a recycled row's earlier follow or invite click does not stay active.
			viewHolder.operation_btn.setText("");
			Drawable drawable = context.getResources().getDrawable(R.drawable.btn_go_pressed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.operation_btn.setCompoundDrawables(drawable, null, null, null);
			viewHolder.operation_btn.setBackgroundDrawable(null);
			viewHolder.operation_btn.setOnClickListener(null);
		}
		
		String name = friendsModel.getName();
		// Falls back to the nickname when name is null or empty.
		if (TextUtils.isEmpty(name)) {
			viewHolder.user_name_tv.setText(friendsModel.getNickname());
		}else {
			viewHolder.user_name_tv.setText(name);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		
		ImageView user_icon_iv;
		TextView item_title_tv;
		TextView user_name_tv;
		Button operation_btn;
		
	}
	
	//请求添加关注好友
	private void requestAttention(){
		String myUserId = BiCiApplication.prefrenceUtil.getString("userid", "");
		// Skips the request when the target id equals the stored own user id (empty string if none
		// is stored), so a user cannot follow themselves.
		if (!myUserId.equals(attentionFriendsModel.getUser_id())) {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("tarUserid", attentionFriendsModel.getUser_id());
			ajaxParams.put("operation", "1"); //  1添加
			finalHttp.post("http://api.fitness.example/user/addfriend/", ajaxParams,attentionAjaxCallBack);
		}
	}
	
	private BiCiAjaxCallBack attentionAjaxCallBack = new BiCiAjaxCallBack() {
		@Override
		public void onCallBackSuccess(String t) {
			// Only success is handled; the parsed model travels as an intent extra to whoever
			// listens for "add_attention".
			FriendsModel friendsModel = JsonUtil.parseAttentionUserData(t);
			Intent intent = new Intent();
			intent.setAction("add_attention");
			intent.putExtra("friendsModel", friendsModel);
			context.sendBroadcast(intent);
		}
	};
	
	private void sendMsm(FriendsModel friendsModel){
		// Opens the messaging app addressed to the friend's phone with the invite text prefilled;
		// the user still has to send it.
		final Uri SMS_URI = Uri.parse("smsto:" + friendsModel.getPhone());
		Intent intent = new Intent(Intent.ACTION_SENDTO, SMS_URI);
		intent.putExtra("sms_body", context.getString(R.string.sms_invite));
		context.startActivity(intent);
	}

}
