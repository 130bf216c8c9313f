/*
 * Lists friends with avatar, nickname and today's steps, and lets the user follow or unfollow a
 * friend from the row's icon, depending on friType. A tap on the icon stores the row's position
 * and model in fields, then calls requestAttention or requestUnAttention. Each of these posts to
 * the same friend-handling endpoint, with operation 1 or 2, and shows a progress dialog. The
 * matching callback parses the reply and broadcasts it as add_attention or cancel_attention. It
 * then either replaces the row at the stored position with the parsed model or removes that row,
 * and redraws. Both callbacks dismiss the dialog on receipt, whether the request succeeded or
 * failed.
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

/**
 * 好友适配器类
 *
 */
public class FriendsAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read the step unit string, build the progress dialog and send the
     * follow broadcasts.
     */
    private Activity context;
    /**
     * Starts empty so getCount works before setData. After setData it is the caller's list itself,
     * which the callbacks change with set and remove.
     */
    private List<FriendsModel> friendsModels = new ArrayList<FriendsModel>();
    private String friType;
    private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
    private ProgressDilogUtil progressBarUtil;
    /**
     * Set by a row's click listener just before requestAttention, which reads its user_id.
     */
    private FriendsModel attentionFriendsModel;
    /**
     * Set by a row's click listener just before requestUnAttention, which reads its user_id.
     */
    private FriendsModel unAttentionFriendsModel;
    /**
     * Written by a click listener before each request and read by whichever callback returns, so
     * the callback edits the row of the most recent tap.
     */
    private int currentPosition;
    // 关注回调
    private BiCiRequestCallBack<String> attentionAjaxCallBack = new BiCiRequestCallBack<String>() {
        @Override
        public void onCallBackSuccess(String t) {
            // Putting the parsed model at the tapped position makes the next getView draw that row
            // from the server's reply. For example, in friType "3" a parsed is_att of 1 hides the
            // follow icon.
            FriendsModel friendsModel = JsonUtil.parseAttentionUserData(t);
            Intent intent = new Intent();
            intent.setAction("add_attention");
            intent.putExtra("friendsModel", friendsModel);
            // Receivers elsewhere get the parsed model under the "friendsModel" extra before this
            // list changes.
            context.sendBroadcast(intent);
            friendsModels.set(currentPosition, friendsModel);
            notifyDataSetChanged();
        }

        @Override
        public void onReceiveSuccess() {
            // The dialog is closed here rather than in onCallBackSuccess, so it also closes when
            // parsing the reply is not reached.
            progressBarUtil.dismissDialig();
        }

        @Override
        public void onReceiveFailure() {
            progressBarUtil.dismissDialig();
        }
    };
    // 取消关注回调
    private BiCiRequestCallBack<String> unAttentionAjaxCallBack = new BiCiRequestCallBack<String>() {
        @Override
        public void onCallBackSuccess(String t) {
            FriendsModel friendsModel = JsonUtil.parseAttentionUserData(t);
            Intent intent = new Intent();
            intent.setAction("cancel_attention");
            intent.putExtra("friendsModel", friendsModel);
            context.sendBroadcast(intent);
            // Unfollowing drops the row, and later rows move up. For example, removing position 2
            // of 5 leaves 4 rows, with the old row 3 now at 2.
            friendsModels.remove(currentPosition);
            notifyDataSetChanged();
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

    public FriendsAdapter(Activity context, String friType) {
        this.context = context;
        this.friType = friType;
        // One dialog helper per adapter, shared by both request paths.
        progressBarUtil = new ProgressDilogUtil(context);
    }

    /**
     * 设置数据
     *
     * @param friendsModels
     */
    public void setData(List<FriendsModel> friendsModels) {
        // The list is kept by reference and must not be null, since getCount calls size() on it.
        this.friendsModels = friendsModels;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are found only when a row is first inflated. Recycled rows reuse the holder stored
        // in the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_fragment_friends_item_layout, null);
            // 头像
            viewHolder.friends_item_icon_iv = (ImageView) convertView.findViewById(R.id.friends_item_icon_iv);
            // 名字
            viewHolder.friends_item_name_tv = (TextView) convertView.findViewById(R.id.friends_item_name_tv);
            // 步数
            viewHolder.friends_item_step_tv = (TextView) convertView.findViewById(R.id.friends_item_step_tv);
            // 关注图标
            viewHolder.friends_item_attention_iv = (ImageView) convertView.findViewById(R.id.friends_item_attention_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FriendsModel friendsModel = friendsModels.get(position);
        String imageUrl = friendsModel.getAvatar();
        // The default icon is set first, so a recycled row shows no earlier avatar while loading
        // or when the avatar path is empty.
        viewHolder.friends_item_icon_iv.setImageResource(R.drawable.default_user_icon);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The avatar is a relative path joined to the server's base address.
            ImageLoader.getInstance().displayImage("http://server.example/" + imageUrl, viewHolder.friends_item_icon_iv);
        }
        viewHolder.friends_item_name_tv.setText(friendsModel.getNickname());
        // The step count is followed by the R.string.step text, so 1200 steps shows "1200" plus
        // that unit.
        viewHolder.friends_item_step_tv.setText(friendsModel.getSteps_today() + context.getResources().getString(R.string.step));
        // For friType "2", rows with is_att 1 offer cancel and the rest hide the icon. For "3", followed rows hide the icon
        // and the rest offer follow. Other types leave the icon as the layout sets it.
        if ("2".equals(friType)) {
            int is_att = friendsModel.getIs_att();
            if (is_att == 1) {
                viewHolder.friends_item_attention_iv.setImageResource(R.drawable.cancel_attention);
                viewHolder.friends_item_attention_iv.setVisibility(View.VISIBLE);
                // A fresh listener on each bind captures this row's position and model, so a
                // recycled icon acts on the row it now shows.
                viewHolder.friends_item_attention_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPosition = position;
                        unAttentionFriendsModel = friendsModel;
                        requestUnAttention();
                    }
                });
            } else {
                viewHolder.friends_item_attention_iv.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled view from carrying an earlier row's
                // unfollow action.
                viewHolder.friends_item_attention_iv.setOnClickListener(null);
            }
        } else if ("3".equals(friType)) {
            int is_att = friendsModel.getIs_att();
            if (is_att == 1) {
                viewHolder.friends_item_attention_iv.setVisibility(View.GONE);
            } else {
                viewHolder.friends_item_attention_iv.setImageResource(R.drawable.add_attention_normal);
                viewHolder.friends_item_attention_iv.setVisibility(View.VISIBLE);
                viewHolder.friends_item_attention_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPosition = position;
                        attentionFriendsModel = friendsModel;
                        requestAttention();
                    }
                });
            }
        }
        return convertView;
    }

    class ViewHolder {
        // 头像
        ImageView friends_item_icon_iv;
        // 名字
        TextView friends_item_name_tv;
        // 步数
        TextView friends_item_step_tv;
        // 关注图标
        ImageView friends_item_attention_iv;
    }

    /**
     * 请求关注
     */
    private void requestAttention() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("taruserid", attentionFriendsModel.getUser_id());
        requestParams.addBodyParameter("operation", "1");
        // Operation "1" pairs with the follow callback. requestUnAttention sends "2" to the same
        // endpoint.
        httpUtils.post("http://server.example/user/handlefriend/", requestParams, attentionAjaxCallBack);
        // The dialog stays up until one of the callback's receive methods dismisses it.
        progressBarUtil.showDialig();
    }

    /**
     * 请求取消关注
     */
    private void requestUnAttention() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("taruserid", unAttentionFriendsModel.getUser_id());
        requestParams.addBodyParameter("operation", "2");
        httpUtils.post("http://server.example/user/handlefriend/", requestParams, unAttentionAjaxCallBack);
        progressBarUtil.showDialig();
    }
}
