package com.galnonor.bici.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.AuthorizeSinaActivity;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.util.PrefrenceUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 新浪微博好友（授权微博时上传给服务器的好友，见AuthorizeSinaToServerUtil）
 */
public class SinaFriendsFragment extends AddFriendsListFragment {
	private Button sina_bind_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		sina_bind_btn = (Button) view.findViewById(R.id.sina_bind_btn);
		sina_bind_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AuthorizeSinaActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 未绑定微博时显示绑定按钮，绑定后（从授权界面返回）加载一次
		String wb_open_id = new UserDB(mContext).querySingleUsersInfo(
				PrefrenceUtil.getString("userid", "")).getWb_open_id();
		boolean bound = !TextUtils.isEmpty(wb_open_id);
		sina_bind_btn.setVisibility(bound ? View.GONE : View.VISIBLE);
		addfriends_listview.setVisibility(bound ? View.VISIBLE : View.GONE);
		if (bound && items == null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", wb_open_id);
			httpUtils.post("http://app.example/user/findweb/", params, ajaxCallBack);
		}
	}
}
