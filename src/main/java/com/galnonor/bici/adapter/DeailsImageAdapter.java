/*
 * Pages through a game's attached images in a ViewPager, inflating one page per position and
 * loading each ImageLabelModel's path from the server. setData swaps in the game's attachment list
 * and notifies the pager.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnonor.bici.R;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.model.ImageLabelModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DeailsImageAdapter extends PagerAdapter {
	
	private Activity context;
	/**
	 * 显示图片
	 */
	private ImageLoader imageLoader;
	private List<ImageLabelModel>imageInfos = new ArrayList<ImageLabelModel>();
	
	public DeailsImageAdapter(Activity context){
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		// A null attachment list yields no pages.
		return imageInfos == null?0:imageInfos.size();
	}
	public void setData(GameModel gameModel){
		this.imageInfos = gameModel.getAnnex();
		notifyDataSetChanged();
	}
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Each page is identified by its root view, which is the object instantiateItem returns.
		return view == obj;
	}
	/**
	 * Removes the page view that instantiateItem added, since the object passed in is that same
	 * view.
	 */
	@Override
	public void destroyItem(View container, int position, Object obj) {
		((ViewPager) container).removeView((View) obj);
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page is inflated fresh instead of recycled, so there is no earlier image to reset
		// before loading.
		View view = View.inflate(context , R.layout.image_viewpager_item_layout, null);
		ImageView item_iv = (ImageView) view.findViewById(R.id.item_iv);
		item_iv.setOnTouchListener(null);
		ImageLabelModel imageInfo = imageInfos.get(position);
		imageLoader.displayImage("https://api.example/" + imageInfo.getPath(),item_iv);
		// The page must be added to the container before it is returned, or the pager would have
		// nothing to show.
		container.addView(view);
		return view;
	}

}
