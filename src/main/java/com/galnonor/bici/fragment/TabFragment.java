/*
 * Registration screen shell. It inflates a title bar with the phone registration title and a back
 * icon that finishes the host activity; gotoPhone_regist_fragment places a Phone_regist_fragment
 * in regist_container through the child FragmentManager.
 */
package com.galnonor.bici.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;

/**
 * 注册界面：标题栏，内容区放注册页（RegistActivity的布局中声明）
 */
public class TabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_layout, container, false);
		TextView title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		ImageView title_left_iv = (ImageView) view.findViewById(R.id.title_left_iv);
		title_center_tv.setText(R.string.regist_phone_title);
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	/**
	 * 显示手机注册页
	 */
	public void gotoPhone_regist_fragment() {
		// replace leaves a single page even after repeated calls; the container is looked up in
		// this fragment's view, so call this after onCreateView.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.regist_container, new Phone_regist_fragment()).commit();
	}
}
