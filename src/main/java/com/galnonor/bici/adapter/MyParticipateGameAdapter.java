/*
 * Lists the games a user has joined, one row per GameInfo, with an image pager, name, label, step
 * target and days remaining. setFlag stores a value that each bind hands to the row's new
 * GameImageAdapter. setData replaces the list and redraws. getCount treats a null list as empty,
 * and the pager's size is reset on every bind rather than only at inflation. Row views are looked
 * up once per inflated row and then reused through a ViewHolder tag.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.info.GameInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyParticipateGameAdapter extends BaseAdapter {
    private List<GameInfo> gameInfos = new ArrayList<GameInfo>();
    private DisplayMetrics dm = new DisplayMetrics();
    private int screenWidth;
    private Activity context;

    public MyParticipateGameAdapter(Activity context) {
        this.context = context;
        this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
    /**
     * Passed unchanged to each GameImageAdapter. Setting it does not redraw, so rows already on
     * screen keep the old value until they are bound again.
     */
    private String flag;
    
    public void setFlag(String flag){
    	this.flag = flag;
    }

    public void setData(List<GameInfo> gameInfos) {
        this.gameInfos = gameInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as after setData(null), gives zero rows instead of an exception.
        return gameInfos == null ? 0 : gameInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return gameInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh = null;
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.game_list_item,
                    null);
            // The head image and button are found here, but getView never changes them afterwards.
            vh.head = (ImageView) v.findViewById(R.id.image_id);
            vh.name = (TextView) v.findViewById(R.id.nickname_id);
            vh.content = (TextView) v.findViewById(R.id.context_id);
            vh.mubiao = (TextView) v.findViewById(R.id.mubiao_id);
            vh.day = (TextView) v.findViewById(R.id.shengyuday_id);
            vh.but = (Button) v.findViewById(R.id.mygame_id);
            vh.mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        final GameInfo info = gameInfos.get(position);
        // Width fills the screen and height is width / 1.8 rounded half up: 1080 px gives 600 px.
        LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(screenWidth, new BigDecimal(screenWidth / 1.8).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        vh.mViewPager.setLayoutParams(fparams);
        GameImageAdapter imageAdapter = new GameImageAdapter(context, info);
        // The flag goes to the image adapter before setAdapter, so the pager's pages are built
        // with it.
        imageAdapter.setFlag(flag);
        vh.mViewPager.setAdapter(imageAdapter);
       
        String targetshow = info.getTargetshow();
        // With no display string, the numeric goal becomes the shown target.
        if (TextUtils.isEmpty(targetshow)) {
            targetshow = info.getGoal() + "";
        }
        vh.name.setText(info.getName());
        vh.mubiao.setText("目标" + targetshow + "步");
        vh.day.setText("还有" + info.getDays() + "天结束");
        vh.content.setText(info.getLabel());
        return v;
    }

    class ViewHolder {
        ImageView head;
        TextView name;
        TextView content;
        TextView mubiao;
        TextView day;
        Button but;
        ViewPager mViewPager;
    }
}
