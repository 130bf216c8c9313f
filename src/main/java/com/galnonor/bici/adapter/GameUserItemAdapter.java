/*
 * Shows a game's ranking list. Each row gets a rank from its position, an avatar, a step count, a
 * name and a crown marker. Data arrives all at once through setData, and the list order is taken
 * as the ranking.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.info.GameUserModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GameUserItemAdapter extends BaseAdapter{

	private List<GameUserModel> gameUserModels = new ArrayList<GameUserModel>();
	private Context context;
	private FinalBitmap finalBitmap;
	
	public GameUserItemAdapter(Context context,String gameId){
		this.context = context;
		this.finalBitmap = FinalBitmap.create(context);
	}
	
	public void setData(List<GameUserModel> gameUserModels){
		this.gameUserModels = gameUserModels;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return gameUserModels.size();
	}

	@Override
	public Object getItem(int position) {
		return gameUserModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHodler viewHodler = null;
		if (view == null) {
			viewHodler = new ViewHodler();
			view = View.inflate(context, R.layout.game_user_item_layout, null);
			viewHodler.game_user_icon_iv = (ImageView) view.findViewById(R.id.game_user_icon_iv);
			viewHodler.game_user_steps_tv = (TextView) view.findViewById(R.id.game_user_steps_tv);
			viewHodler.game_user_ranking_tv = (TextView) view.findViewById(R.id.game_user_ranking_tv);
			viewHodler.game_user_name_tv = (TextView) view.findViewById(R.id.game_user_name_tv);
			viewHodler.crown_iv = (ImageView) view.findViewById(R.id.crown_iv);
			view.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) view.getTag();
		}
		
		// Any exception while binding is swallowed, so the row keeps whatever was bound before the
		// failure and the list does not crash.
		try {
			// The rank is one-based: position 0 shows "1" and position 9 shows "10".
			viewHodler.game_user_ranking_tv.setText((position+1)+"");
			GameUserModel gameUserModel = gameUserModels.get(position);
			
			String imageUrl = gameUserModel.getImageurl();
			// An empty path clears the image so a recycled row does not keep another user's
			// avatar.
			if (!TextUtils.isEmpty(imageUrl)) {
				finalBitmap.display(viewHodler.game_user_icon_iv, "http://api.fitness.example/" + imageUrl);
			} else {
				viewHodler.game_user_icon_iv.setImageBitmap(null);
			}
			
			// The step count is followed by the unit character 步.
			viewHodler.game_user_steps_tv.setText(gameUserModel.getSteps()+"步");
			// Rows of type 0 show a group name; any other type shows the user's nickname.
			if (gameUserModel.getType() == 0) {
				viewHodler.game_user_name_tv.setText(gameUserModel.getGroupName());
			}else{
				viewHodler.game_user_name_tv.setText(gameUserModel.getNickname());
			}
			// Both branches set the visibility so a recycled row does not keep a crown; a leader
			// value of 1 shows it.
			if (gameUserModel.getLeader() == 1) {
				viewHodler.crown_iv.setVisibility(View.VISIBLE);
			}else{
				viewHodler.crown_iv.setVisibility(View.GONE);
			}
		} catch (Exception e) {}
		return view;
	}
	
	class ViewHodler{
		
		ImageView game_user_icon_iv;
		ImageView crown_iv;
		TextView game_user_ranking_tv;
		TextView game_user_name_tv;
		TextView game_user_steps_tv;
		
	}
	
}
