/*
 * Lists a match's participants in the order given. Each row shows a rank taken from its position,
 * an avatar, the nickname with a captain marker, and the step count. The list stays null until
 * setdata, and getCount treats that as empty.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameKankilModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 比赛详情参赛人员adapter
 *
 *
 */
public class GamePeopleAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GameKankilModel> gameKankilModels;

    public GamePeopleAdapter(Context context) {
        this.context = context;
    }

    public void setdata(ArrayList<GameKankilModel> gameKankilModels) {
        this.gameKankilModels = gameKankilModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setdata, counts as no rows.
        return gameKankilModels == null ? 0 : gameKankilModels.size();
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
    public View getView(int position, View v, ViewGroup arg2) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_bfdetails_list_layout, null);
            holder.avatar_iv = (ImageView) v.findViewById(R.id.avatar_iv);
            holder.position_tv = (TextView) v.findViewById(R.id.position_tv);
            holder.step_tv = (TextView) v.findViewById(R.id.step_tv);
            holder.name_tv = (TextView) v.findViewById(R.id.name_tv);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The rank is the position plus one, so the first row shows "1". The list order is taken
        // as the ranking.
        holder.position_tv.setText(position + 1 + "");

        final GameKankilModel gameKankilModel = gameKankilModels.get(position);
        String avatar = gameKankilModel.getAvatar();
        // The default icon clears any avatar left by a recycled row. It stays when the avatar path
        // is empty.
        holder.avatar_iv.setImageResource(R.drawable.default_user_icon);
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage("http://server.example/" + avatar,
                    holder.avatar_iv);
        }

		// An is_captain of 1 puts the captain drawable at the end of the name. Other values clear
		// it, so a recycled row does not keep the marker.
		if(gameKankilModel.getIs_captain()==1){
			holder.name_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.captain, 0);
		}else{
			holder.name_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		}
        holder.name_tv.setText(gameKankilModel.getNickname());
        // The steps are turned into a String because setText with an int would look up a string
        // resource id.
        holder.step_tv.setText(gameKankilModel.getSteps()+"");
        return v;
    }

    class ViewHolder {
        ImageView avatar_iv;
        TextView position_tv;
        TextView step_tv;
        TextView name_tv;
    }
}
