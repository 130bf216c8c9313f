/*
 * Shows users found by a search, each with avatar, nickname, today's steps and a follow button.
 * The button is visible only for users not yet followed, and a tap on anyone other than the
 * signed-in user posts a follow request while a progress dialog is shown. On success the callback
 * broadcasts the parsed user under "add_attention", stores it and asks the list to redraw; the
 * dialog closes on success or failure. setData has to run before any tap, because that is where
 * the dialog helper is created.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsAdapter extends BaseAdapter {
	private Activity context;
	private List<FriendsModel> friendsModels = new ArrayList<FriendsModel>();
	/**
	 * Null until setData runs; requestAttention and both dismiss callbacks use it without a check.
	 */
	private ProgressDilogUtil progressBarUtil;
	
	// 关注好友对象
	private FriendsModel attentionFriendsModel;
	//http访问工具类
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	
	private BiCiRequestCallBack<String> attentionAjaxCallBack = new BiCiRequestCallBack<String>(){
		@Override
		public void onCallBackSuccess(String t) {
			FriendsModel friendsModel = JsonUtil.parseAttentionUserData(t);
			Intent intent = new Intent();
			intent.setAction("add_attention");
			intent.putExtra("friendsModel", friendsModel);
			context.sendBroadcast(intent);
			
			// Overwrites the pending user with the parsed reply; notifyDataSetChanged then rebinds
			// rows from friendsModels, so a button hides only where that list's entry reports
			// is_att as 1.
			attentionFriendsModel = friendsModel;
			notifyDataSetChanged();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
		}
	};
	public SearchFriendsAdapter(Activity context){
		this.context=context;
	}
	public void setData(List<FriendsModel> friendsModels){
		// A new dialog helper is made on each call, replacing any earlier one.
		progressBarUtil = new ProgressDilogUtil(context);
		this.friendsModels=friendsModels;
		notifyDataSetChanged();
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
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_search_friends_layout, null);
			viewHolder.friends_item_icon_iv=(ImageView) convertView.findViewById(R.id.friends_item_icon_iv);
			viewHolder.friends_item_name_tv=(TextView) convertView.findViewById(R.id.friends_item_name_tv);
			viewHolder.friends_item_step_tv=(TextView) convertView.findViewById(R.id.friends_item_step_tv);
			viewHolder.friends_item_attention_btn=(ImageView) convertView.findViewById(R.id.friends_item_attention_btn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final FriendsModel friendsModel=friendsModels.get(position);
		String imageUrl=friendsModel.getAvatar();
		viewHolder.friends_item_icon_iv.setImageResource(R.drawable.default_user_icon);
		if(!TextUtils.isEmpty(imageUrl)){
			ImageLoader.getInstance().displayImage("http://server.example/"+imageUrl, viewHolder.friends_item_icon_iv);
		}
		viewHolder.friends_item_name_tv.setText(friendsModel.getNickname());
		// Only the bare number is shown, turned into text by the empty-string prefix so setText
		// does not treat it as a resource id.
		viewHolder.friends_item_step_tv.setText(""+friendsModel.getSteps_today());
		//是否已经关注该用户
		int is_Att = friendsModel.getIs_att();
		if(is_Att==1){
			viewHolder.friends_item_attention_btn.setVisibility(View.GONE);
			// A listener set on an earlier bind stays attached to a recycled button, and hiding
			// plus disabling keeps it from being reached.
			viewHolder.friends_item_attention_btn.setEnabled(false);
		}else{
			viewHolder.friends_item_attention_btn.setVisibility(View.VISIBLE);
			viewHolder.friends_item_attention_btn.setEnabled(true);
			//如果是自己的号码则不关注
			viewHolder.friends_item_attention_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String uid = friendsModel.getUser_id();
					String mUid = PrefrenceUtil.getString("userid", "");
					// Compares the row's user id with the signed-in user's stored id and skips the
					// request when they are equal, so a user cannot follow themselves.
					if(!mUid.equals(uid)){
						attentionFriendsModel = friendsModel;
						requestAttention();
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	  * @Description 请求去关注
	  */
	private void requestAttention(){
		progressBarUtil.showDialig();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("taruserid", attentionFriendsModel.getUser_id());
		requestParams.addBodyParameter("operation", "1");
		
		httpUtils.post("http://server.example/user/handlefriend/", requestParams, attentionAjaxCallBack);
	}
	class ViewHolder{
		ImageView friends_item_icon_iv;
		TextView friends_item_name_tv;
		TextView friends_item_step_tv;
		ImageView friends_item_attention_btn;
	}
}
