/*
 * Shows the home-page game list. A row with an empty brandid is a game entry, with a cover, a name
 * and time, award and participant counters filled into the layout's text. A row with a brandid
 * shows only its image and hides the text block. Views are cached in a holder that is stored in
 * each row's tag.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页游戏列表适配器
 * 
 */
public class GameListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setData. setData keeps the caller's list by
	 * reference.
	 */
	private ArrayList<GameModel> gameModels = new ArrayList<GameModel>();

	public GameListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param gameModels
	 */
	public void setData(ArrayList<GameModel> gameModels) {
		this.gameModels = gameModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gameModels.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_gamelist_layout,
					null);
			viewHolder.game_iv = (ImageView) convertView
					.findViewById(R.id.game_iv);
			viewHolder.game_name_tv = (TextView) convertView
					.findViewById(R.id.game_name_tv);
			viewHolder.game_time_tv = (TextView) convertView
					.findViewById(R.id.game_time_tv);
			viewHolder.game_gift_tv = (TextView) convertView
					.findViewById(R.id.game_gift_tv);
			viewHolder.game_people_tv = (TextView) convertView
					.findViewById(R.id.game_people_tv);
			viewHolder.content_layout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			// The layout's text is captured once, at inflation, as a template. If it were read at
			// bind time, a recycled row's "#" would already be replaced and later values could not
			// be filled in.
			viewHolder.game_time_text = viewHolder.game_time_tv.getText().toString();
			viewHolder.game_gift_text = viewHolder.game_gift_tv.getText().toString();
			viewHolder.game_people_text = viewHolder.game_people_tv.getText().toString();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GameModel gameModel = gameModels.get(position);
		String brandid = gameModel.getBrandid();
		// Clearing the image first stops a recycled row from showing the previous game's picture
		// while the new one loads.
		viewHolder.game_iv.setImageBitmap(null);
		// brandid picks the row kind: empty means a game entry, anything else a branded image row.
		if (TextUtils.isEmpty(brandid)) {
			viewHolder.content_layout.setVisibility(View.VISIBLE);
			viewHolder.game_iv.setImageBitmap(null);
			String imageUrl = gameModel.getCover();
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoader.getInstance().displayImage(
						"http://server.example/" + imageUrl, viewHolder.game_iv);
			}
			viewHolder.game_name_tv.setText(gameModel.getName());
			// Each counter text swaps the "#" placeholder of the layout's text, kept when the row was
			// made, for the value. For example, with time 3, "#" in the text becomes "3".
			viewHolder.game_time_tv.setText(viewHolder.game_time_text
					.replace("#", "" + gameModel.getTime()));
			viewHolder.game_gift_tv.setText(viewHolder.game_gift_text
					.replace("#", "" + gameModel.getLeft_award()));
			viewHolder.game_people_tv.setText(viewHolder.game_people_text
					.replace("#", "" + gameModel.getCount()));
		} else {
			// Branded rows take their picture from the images field, not from the cover.
			String imageUrl = gameModel.getImages();
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoader.getInstance().displayImage(
						"http://server.example/" + imageUrl, viewHolder.game_iv);
			}
			// Hiding the block leaves only the picture. A recycled row gets its block shown again
			// in the other branch.
			viewHolder.content_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView game_iv;
		LinearLayout content_layout;
		TextView game_name_tv;
		TextView game_time_tv;
		TextView game_gift_tv;
		TextView game_people_tv;
		String game_time_text, game_gift_text, game_people_text;
	}
}
