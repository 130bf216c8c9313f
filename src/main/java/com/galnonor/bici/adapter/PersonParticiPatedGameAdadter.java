/*
 * Lists the games a user took part in, ranked by list order, with a header text on the first row
 * only. The constructor reads the stored user id from preferences, loads that user from the local
 * database and keeps the nickname and game count that later fill the header. setdata replaces the
 * list and triggers a redraw, and getView binds the cover image, rank and name for each row.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.PrefrenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonParticiPatedGameAdadter extends BaseAdapter {
	private List<GameModel> list=new ArrayList<GameModel>();
	private Context context;
	private String nickName;
	private int usergame;
	private ImageLoader imageLoader;
	public PersonParticiPatedGameAdadter(Activity context) {
		this.context=context;
		imageLoader=ImageLoader.getInstance();
		// The database lookup runs only here, so the header shows the nickname and count as they
		// were when the adapter was built, not later changes.
		UserDB userDB=new UserDB(this.context);
		String uid=PrefrenceUtil.getString("userid", "");
		UserModel userModel=userDB.querySingleUsersInfo(uid);
		nickName=userModel.getNickname();
		usergame=userModel.getUsergame();
	}
	
	public void setdata(List<GameModel> list){
		this.list=list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView=LayoutInflater.from(context).inflate(R.layout.personparticipatedgame_item_layout, null);
			viewHolder.game_user_iv=(ImageView) convertView.findViewById(R.id.canyu_game_user_iv);
			viewHolder.game_name_tv=(TextView) convertView.findViewById(R.id.canyu_game_name_tv);
			viewHolder.game_num_tv=(TextView) convertView.findViewById(R.id.canyu_game_num_tv);
			viewHolder.headview_content_tv=(TextView) convertView.findViewById(R.id.headview_content_tv);
			viewHolder.view_lin=convertView.findViewById(R.id.view_lin);
			viewHolder.add_headtextview_layout=(LinearLayout) convertView.findViewById(R.id.add_headtextview_layout);
			viewHolder.add_headview_layout=(LinearLayout) convertView.findViewById(R.id.add_headview_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		GameModel gameModel=list.get(position);
		// Rows are recycled, so the header must be hidden explicitly at every other position;
		// otherwise a reused first row would carry its header to another place in the list.
		if(position==0){
			viewHolder.add_headtextview_layout.setVisibility(View.VISIBLE);
			viewHolder.headview_content_tv.setText(context.getString(R.string.user_love)+nickName+"\n"+context.getString(R.string.user_canjia)+usergame+context.getString(R.string.user_canjia_num_game));
		}else{
			viewHolder.add_headtextview_layout.setVisibility(View.GONE);
		}
		// Clears the previous bitmap before the loader fetches the cover, so a recycled row does
		// not show another game's image in the meantime.
		viewHolder.game_user_iv.setImageBitmap(null);
		imageLoader.displayImage("http://server.example/"+gameModel.getCover(),viewHolder.game_user_iv);
		// The rank shown is one-based: position 0 shows as 1, position 4 as 5.
		viewHolder.game_num_tv.setText("排名第  "+(position+1));
		viewHolder.game_name_tv.setText(gameModel.getName());
		return convertView;
	}
	class ViewHolder{
		ImageView game_user_iv;
		TextView game_name_tv;
		TextView game_num_tv;
		TextView headview_content_tv;
		View view_lin;
		LinearLayout add_headview_layout,add_headtextview_layout;
	}
}
