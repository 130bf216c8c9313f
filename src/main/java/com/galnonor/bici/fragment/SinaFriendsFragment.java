/*
 * Weibo friends page: on every resume it looks up the current user's stored Weibo open id and, if
 * one exists and nothing has loaded yet, posts it so the shared callback fills the list.
 */
package com.galnonor.bici.fragment;

import android.text.TextUtils;

import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.util.PrefrenceUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 新浪微博好友（授权微博时上传给服务器的好友，见AuthorizeSinaToServerUtil）
 */
public class SinaFriendsFragment extends AddFriendsListFragment {

	@Override
	public void onResume() {
		super.onResume();
		// 未绑定微博时列表为空；绑定后加载一次
		String wb_open_id = new UserDB(mContext).querySingleUsersInfo(
				PrefrenceUtil.getString("userid", "")).getWb_open_id();
		// Once a response has succeeded items is no longer null, so later resumes do not reload.
		if (!TextUtils.isEmpty(wb_open_id) && items == null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", wb_open_id);
			httpUtils.post("https://app.example/user/findweb/", params, ajaxCallBack);
		}
	}
}
