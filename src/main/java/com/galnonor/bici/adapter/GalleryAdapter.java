/*
 * Supplies the numbers for a gallery picker: type 1 loads the array from SelectNumber.getheight
 * and type 2 from SelectNumber.getweight. setSelectItem records the chosen position and refreshes
 * the views. getView then shows that item in larger grey text with its two marker views visible.
 */
package com.galnonor.bici.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.util.SelectNumber;

public class GalleryAdapter extends BaseAdapter {

	private int[] numgroup;
	private Context context;
	/**
	 * Defaults to 0, so the first item is styled as selected before any setSelectItem call.
	 */
	int selectItem;
	int type;
	
	public GalleryAdapter(Context context,int type) {
		this.context=context;
		this.type=type;
		if(type == 1){
			numgroup=SelectNumber.getheight();
		}
		if(type == 2){
			numgroup=SelectNumber.getweight();
		}
	}

	@Override
	public int getCount() {
		return numgroup.length;
	}

	@Override
	public Object getItem(int position) {
		return numgroup[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		// Refreshes only when the position changes, so reporting the same position again does not
		// rebind every visible item.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}


	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHodler viewHodler;
		if(v == null){
			viewHodler = new ViewHodler();
			v=LayoutInflater.from(context).inflate(R.layout.select_number_gallery, null);
			viewHodler.select_view=(TextView) v.findViewById(R.id.gallery_item_tv);
			viewHodler.select_view1=(TextView) v.findViewById(R.id.view_1_layout);
			viewHodler.select_view2=(TextView) v.findViewById(R.id.view_2_layout);
			v.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) v.getTag();
		}
		if(selectItem == position){
			viewHodler.select_view.setTextSize(40);
			viewHodler.select_view.setTextColor(Color.parseColor("#666666"));
			viewHodler.select_view1.setVisibility(View.VISIBLE);
			viewHodler.select_view2.setVisibility(View.VISIBLE);
		}
		// Appending "" turns the int into its decimal text, e.g. 170 becomes "170".
		viewHodler.select_view.setText(numgroup[position]+"");
		return v;
	}
	
	class ViewHodler{
		TextView select_view;
		TextView select_view1;
		TextView select_view2;
	}
	

}
