package com.galnonor.bici.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.InviteTeammatesActivity;
import com.galnonor.bici.model.GameKankilModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成员适配器类
 * 
 */
public class GameSettingTeammateAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<GameKankilModel> gameKankilModels;
	/**
	 * userType 0 gets one extra trailing cell, drawn as the invite button. Other values list only
	 * members.
	 */
	private int userType;
	private String gameId;
	private HashMap<String, Integer> userStateMap;

	public GameSettingTeammateAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param gameKankilModels
	 */
	public void setdata(ArrayList<GameKankilModel> gameKankilModels) {
		this.gameKankilModels = gameKankilModels;
		notifyDataSetChanged();
	}
	/**
	 * 设置用户类型
	 *@param userType
	 */
	public void setUserType(int userType){
		this.userType = userType;
		
	}
	/**
	 * 设置GameId
	 *@param gameId
	 */
	public void setGmaeID(String gameId){
		this.gameId = gameId;
		
	}
	
	/**
	 * 设置所有人所有用户信息
	 * @param userStateMap
	 */
	public void setTeamData(HashMap<String, Integer> userStateMap){
		
			this.userStateMap = userStateMap;
		
	}
	@Override
	public int getCount() {
		// For example, 3 members give 4 rows for userType 0 and 3 otherwise. A null list gives 1
		// row for userType 0, which holds only the invite cell, and none otherwise.
		if(gameKankilModels!=null){
			if(userType!=0){
				return gameKankilModels.size();
			}else{
				return gameKankilModels.size() + 1;
			}
		}else{
			return userType==0 ? 1 : 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return gameKankilModels.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.item_game_setting_teammate_layout, null);
			holder.avatar_iv = (ImageView) v.findViewById(R.id.avatar_iv);
			holder.name_tv = (TextView) v.findViewById(R.id.name_tv);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		//添加队员
		if(userType==0&&(gameKankilModels==null||gameKankilModels.size()<1||position==getCount()-1)){
			holder.avatar_iv.setImageResource(R.drawable.invite_default_icon);
			holder.avatar_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent  intent = new Intent(context,InviteTeammatesActivity.class);
					// Both extras hold whatever the setters last stored; each is null if its
					// setter was never called.
					intent.putExtra("gameId", gameId);
					// Passed as a Serializable extra so the invite screen can see each user's
					// state.
					intent.putExtra("userStateMap", userStateMap);
					context.startActivity(intent);
				}
			});
		}else{
		final GameKankilModel gameKankilModel = gameKankilModels.get(position);
		String avatar = gameKankilModel.getAvatar();
		// A recycled invite cell drops its listener, so the tap goes to the grid's row again.
		holder.avatar_iv.setOnClickListener(null);
		holder.avatar_iv.setClickable(false);

		// Empty avatars fall back to the default icon; otherwise the image loads from the server
		// path.
		if (TextUtils.isEmpty(avatar)) {
			holder.avatar_iv.setImageResource(R.drawable.default_user_icon);

		} else {
			ImageLoader.getInstance().displayImage(
					"http://server.example/" + avatar, holder.avatar_iv);

		}
		// Only member rows set a name; the invite cell leaves name_tv untouched.
		holder.name_tv.setText(gameKankilModel.getNickname());
		}
		return v;
	}

	class ViewHolder {
		ImageView avatar_iv;
		TextView name_tv;
	}
}
