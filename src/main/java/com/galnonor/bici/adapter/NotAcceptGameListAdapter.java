/*
 * Shows pending game invitation messages and lets the user accept or refuse each one. getView
 * fills a row with two avatars, the message title and summary, and a "Nvs N | time结束" rule line.
 * Buttons are shown or replaced by a waiting label depending on the message's type. Accepting or
 * refusing posts to the handmsg endpoint through handMsg. The shared requestCallBack hides the
 * progress dialog and, on success, asks the OnReFreshListener to reload the list.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.interfaces.OnReFreshListener;
import com.galnonor.bici.model.MsgModel;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotAcceptGameListAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<MsgModel> msgModels;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	/**
	 * Output format for the end time, month-day and hour:minute.
	 */
	private SimpleDateFormat formatter;
	/**
	 * Format of the end time as the message stores it, with year and seconds.
	 */
	private SimpleDateFormat oldFormatter;
	private ProgressDilogUtil progressBarUtil;
	private OnReFreshListener onReFreshListener;
	private ImageLoader imageLoader;

	public NotAcceptGameListAdapter(Activity context, OnReFreshListener onReFreshListener) {
		this.context = context;
		formatter = new SimpleDateFormat("MM-dd HH:mm");
		oldFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.onReFreshListener = onReFreshListener;
		progressBarUtil = new ProgressDilogUtil(this.context);
		imageLoader = ImageLoader.getInstance();
	}

	public void setData(ArrayList<MsgModel> msgModels) {
		this.msgModels = msgModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgModels == null ? 0 : msgModels.size();
	}

	@Override
	public Object getItem(int position) {
		return msgModels.get(position);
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
			convertView = View.inflate(context, R.layout.item_msglist_layout,
					null);
			viewHolder.user_headimg_iv = (ImageView) convertView
					.findViewById(R.id.user_headimg_iv);
			viewHolder.fuser_headimg_iv = (ImageView) convertView
					.findViewById(R.id.fuser_headimg_iv);
			viewHolder.summary_tv = (TextView) convertView
					.findViewById(R.id.summary_tv);
			viewHolder.msg_title_tv = (TextView) convertView
					.findViewById(R.id.msg_title_tv);
			viewHolder.game_rule_tv = (TextView) convertView
					.findViewById(R.id.game_rule_tv);

			viewHolder.choose_layout = (LinearLayout) convertView
					.findViewById(R.id.choose_layout);
			viewHolder.accept_btn = (Button) convertView
					.findViewById(R.id.accept_btn);
			viewHolder.refuse_tv = (TextView) convertView
					.findViewById(R.id.refuse_tv);
			viewHolder.waiting_tv = (TextView) convertView
					.findViewById(R.id.waiting_tv);

			viewHolder.vs_iv = (ImageView) convertView.findViewById(R.id.vs_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below capture this row's message. The listeners
		// are set again on each bind because a recycled row would otherwise act on an earlier
		// message.
		final MsgModel msgModel = msgModels.get(position);
		// Both avatars are reset to the default before loading so a recycled row does not show
		// another message's photos.
		viewHolder.user_headimg_iv.setImageResource(R.drawable.default_user_icon);
		viewHolder.fuser_headimg_iv.setImageResource(R.drawable.default_user_icon);
		
		String tavatar = msgModel.getTavatar();
		if (!TextUtils.isEmpty(tavatar)) {
			imageLoader.displayImage("https://api.example/" + tavatar,
					viewHolder.user_headimg_iv);
		}

		String favatar = msgModel.getFavatar();
		if (!TextUtils.isEmpty(favatar)) {
			imageLoader.displayImage("https://api.example/" + favatar,
					viewHolder.fuser_headimg_iv);
		}

		viewHolder.msg_title_tv.setText(msgModel.getContent());
		viewHolder.summary_tv.setText(msgModel.getSummary());
		String strMaxNumber = msgModel.getMax_many();

		String time = null;
		try {
			// Reparses the stored end time and reformats it. If parsing fails, time stays null and
			// StringBuffer.append writes "null" into the rule line.
			time = formatter.format(oldFormatter.parse(msgModel.getEnd_time()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		int handtype = msgModel.getType();

		// msgtype 1 hides the VS mark and the second avatar; any other msgtype shows them.
		if(msgModel.getMsgtype()==1){
			viewHolder.vs_iv.setVisibility(View.GONE);
			viewHolder.fuser_headimg_iv.setVisibility(View.GONE);
		}else{
			viewHolder.vs_iv.setVisibility(View.VISIBLE);
			viewHolder.fuser_headimg_iv.setVisibility(View.VISIBLE);
		}
		
		// Type 1 replaces the accept/refuse buttons with the waiting label. Any other type shows
		// the buttons and also forces the VS mark and second avatar visible, overriding the
		// msgtype step above.
		if(handtype==1){
			viewHolder.choose_layout.setVisibility(View.GONE);
			viewHolder.waiting_tv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.vs_iv.setVisibility(View.VISIBLE);
			viewHolder.fuser_headimg_iv.setVisibility(View.VISIBLE);

			viewHolder.choose_layout.setVisibility(View.VISIBLE);
			viewHolder.waiting_tv.setVisibility(View.GONE);
		}

		// Builds the rule line from the same maximum on both sides; for example max_many "5" gives
		// "5vs5 | " followed by the reformatted time and "结束".
		viewHolder.game_rule_tv.setText(new StringBuffer(strMaxNumber)
				.append("vs").append(strMaxNumber).append(" | ").append(time)
				.append("结束"));

		viewHolder.accept_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msgId = msgModel.getMsgid();
				handMsg("1", msgId);
			}
		});

		viewHolder.refuse_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msgId = msgModel.getMsgid();
				handMsg("2", msgId);
			}
		});

		return convertView;
	}

	class ViewHolder {

		ImageView user_headimg_iv;
		ImageView fuser_headimg_iv;
		TextView summary_tv;
		TextView msg_title_tv;
		TextView game_rule_tv;

		LinearLayout choose_layout;
		Button accept_btn;
		TextView refuse_tv;
		TextView waiting_tv;
		ImageView vs_iv;
	}

	/**
	 * 消息处理接口
	 * 
	 * @param handType
	 */
	private void handMsg(String handType, String msgId) {
		// Shows the progress dialog before posting; requestCallBack dismisses it on both success
		// and failure. handType is "1" from the accept button and "2" from the refuse button.
		progressBarUtil.showDialig();
		RequestParams params = new RequestParams();
		params.addBodyParameter("handtype", handType);
		params.addBodyParameter("msgid", msgId);
		httpUtils.post("https://api.example/handmsg/", params,
				requestCallBack);
	}

	/**
	 * One callback object serves every row's request. Only a successful call triggers the refresh
	 * listener, so the list reloads from its owner rather than being changed here.
	 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onCallBackSuccess(String t) {
			onReFreshListener.OnCallBackReFresh();
		}
	};

}
