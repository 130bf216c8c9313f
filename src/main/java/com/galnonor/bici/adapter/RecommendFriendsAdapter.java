/*
 * Lists recommended users with avatar, nickname and today's steps, plus an icon to follow each
 * one. Tapping the icon of a user not yet followed stores that user in attentionFriendsModel,
 * shows a progress dialog and posts a follow request. The shared callback parses the reply,
 * broadcasts it under the "add_attention" action, and closes the dialog on either outcome.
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
import com.galnonor.bici.util.ProgressDilogUtil;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendsAdapter extends BaseAdapter {
	private Activity context;
	private List<FriendsModel> friendsModels=new ArrayList<FriendsModel>();
	private ProgressDilogUtil progressBarUtil;
	//http访问工具类
	private BiCiHttpUtils httpUtils=new BiCiHttpUtils();
	// 关注好友对象
	private FriendsModel attentionFriendsModel;
	/**
	 * One callback instance serves every request; it sends the parsed user out in a broadcast and
	 * leaves friendsModels and the rows untouched.
	 */
	private BiCiRequestCallBack<String> attentionAjaxCallBack=new BiCiRequestCallBack<String>(){
		@Override
		public void onCallBackSuccess(String t) {
			FriendsModel friendsModel = JsonUtil.parseAttentionUserData(t);
			Intent intent = new Intent();
			intent.setAction("add_attention");
			intent.putExtra("friendsModel", friendsModel);
			context.sendBroadcast(intent);
		}

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}
		
	};
	
	public RecommendFriendsAdapter(Activity context){
		this.context=context;
		progressBarUtil = new ProgressDilogUtil(context);
	}
	public void setData(List<FriendsModel> friendsModels){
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
		if(convertView!=null){
			viewHolder=(ViewHolder) convertView.getTag();
		}else{
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_fragment_recommend_friends_item_layout, null);
			viewHolder.friends_item_icon_iv=(ImageView)convertView.findViewById(R.id.friends_item_icon_iv);
			viewHolder.friends_item_name_tv=(TextView)convertView.findViewById(R.id.friends_item_name_tv);
			viewHolder.friends_item_step_tv=(TextView)convertView.findViewById(R.id.friends_item_step_tv);
			viewHolder.friends_item_attention_iv=(ImageView)convertView.findViewById(R.id.friends_item_attention_iv);
			// Made visible once at inflation; the binding below changes only its image and
			// listener, not its visibility.
			viewHolder.friends_item_attention_iv.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		}
		final FriendsModel friendsModel=friendsModels.get(position);
		String imageUrl=friendsModel.getAvatar();
		// The default icon is set first so a recycled row does not keep another user's avatar, and
		// it stays in place when the avatar path is empty.
		viewHolder.friends_item_icon_iv.setImageResource(R.drawable.default_user_icon);
		if(!TextUtils.isEmpty(imageUrl)){
			ImageLoader.getInstance().displayImage("http://server.example/"+imageUrl, viewHolder.friends_item_icon_iv);
		}
		viewHolder.friends_item_name_tv.setText(friendsModel.getNickname());
		// Appends the step unit string from resources to the count, so a value of 3500 shows as
		// 3500 followed by that unit.
		viewHolder.friends_item_step_tv.setText(friendsModel.getSteps_today()+context.getResources().getString(R.string.step));
		//判断是否被是否关注
		if(friendsModel.getIs_att()==1){//被关注后
			viewHolder.friends_item_attention_iv.setImageResource(R.drawable.already_attention);
			// a recycled row may still hold the listener of another user
			viewHolder.friends_item_attention_iv.setOnClickListener(null);
		}else{
			viewHolder.friends_item_attention_iv.setImageResource(R.drawable.add_attention_normal);
			viewHolder.friends_item_attention_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attentionFriendsModel = friendsModel;
					requestAttention();
				}
			});
		}
		return convertView;
	}
	
	/**
	  * @Description 请求关注
	  */
	private void requestAttention(){
		progressBarUtil.showDialig();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("taruserid", attentionFriendsModel.getUser_id());
		// Sent as form body parameters: the target's user id under taruserid and a fixed operation
		// value of 1.
		requestParams.addBodyParameter("operation", "1");
		
		httpUtils.post("http://server.example/user/handlefriend/", requestParams, attentionAjaxCallBack);
	}
	class ViewHolder{
		ImageView friends_item_icon_iv;
		TextView friends_item_name_tv;
		TextView friends_item_step_tv;
		ImageView friends_item_attention_iv;
	}
}
