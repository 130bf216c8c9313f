/*
 * Fetches the signed-in user's Sina Weibo friend list, reduces each friend to uid, screen name and
 * location, and posts that JSON array together with the user's own Weibo uid and screen name to
 * the app server. Control runs reuqestSinaFriends, then sinaFriendsAjaxCallBack.onSuccess, then
 * authorizeSinaToServer, then requestCallBack.onCallBackSuccess, which marks the local user record
 * as a Weibo user and signals the caller's Handler. Every step reads the shared preferences keys
 * token, sina_uid, screen_name and userid through PrefrenceUtil, so these must be stored before
 * the first call.
 */
package com.galnonor.bici.util;

import android.os.Handler;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.SinaUserModel;
import com.galnonor.bici.model.UserModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeSinaToServerUtil {
	/**
	 * Receives only an empty message with AUTHORIZESINATOSERVER_HANDLER_ID, and only after the
	 * server call and the local update both succeed; no failure is ever reported to it.
	 */
	private Handler handler;
	public static final int AUTHORIZESINATOSERVER_HANDLER_ID = 200;

	public AuthorizeSinaToServerUtil(Handler handler) {
		this.handler = handler;
	}

	@SuppressWarnings("deprecation")
	public void reuqestSinaFriends() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("source", "YOUR_WEIBO_APP_KEY");
		ajaxParams.put("access_token", PrefrenceUtil.getString("token", ""));
		ajaxParams.put("uid", PrefrenceUtil.getString("sina_uid", ""));
		// Only this one page of up to 200 friends is requested; no further pages are fetched.
		ajaxParams.put("count", "200");

		finalHttp.get("https://api.weibo.com/2/friendships/friends.json",
				ajaxParams, sinaFriendsAjaxCallBack);
	}

	/**
	 * A friend whose fields fail to go into a JSONObject is skipped rather than aborting the loop;
	 * an empty friend list still posts "[]" to the server.
	 */
	private AjaxCallBack<String> sinaFriendsAjaxCallBack = new AjaxCallBack<String>() {
		public void onSuccess(String t) {

			JSONArray jsonArray = null;
			List<SinaUserModel> sinaUserModels = JsonUtil
					.parseSinaFriendsData(t.toString());
			jsonArray = new JSONArray();
			for (int i = 0; i < sinaUserModels.size(); i++) {
				SinaUserModel sinaUserModel = sinaUserModels.get(i);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uid", sinaUserModel.getIdstr());
					jsonObject.put("screen_name", sinaUserModel.getScreen_name());
					jsonObject.put("location", sinaUserModel.getLocation());
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			AuthorizeSinaToServerUtil.this.authorizeSinaToServer(jsonArray
					.toString());

		};

		// Empty, so a failed Weibo request silently ends the chain and the Handler never hears
		// back.
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		};

	};

	private void authorizeSinaToServer(String json) {
		BiCiHttpUtils biCiHttpUtils = new BiCiHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("screen_name",
				PrefrenceUtil.getString("screen_name", ""));
		params.addBodyParameter("uid", PrefrenceUtil.getString("sina_uid", ""));
		// The friend array travels as one string field, next to the user's own uid and screen
		// name.
		params.addBodyParameter("uids", json);
		biCiHttpUtils.post("http://api.cycling-app.example/user/authorizeweb/", params,
				requestCallBack);
	}

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String arg0) {
			try {
				// Any exception from the lookup, the setters or the update is caught below and
				// only printed, so the Handler is not notified in that case.
				UserDB userDB = new UserDB(BiCiApplication.application);
				UserModel userModel = userDB
						.querySingleUsersInfo(PrefrenceUtil.getString("userid",
								""));
				userModel.setWb_open_id(PrefrenceUtil.getString("sina_uid", ""));
				userModel.setScreen_name(PrefrenceUtil
						.getString("screen_name", ""));
				// Flags the stored user as a Weibo user (1), alongside the Weibo id and screen
				// name copied from preferences.
				userModel.setIswebuser(1);
				userDB.updateUsersInfo(userModel);
				handler.sendEmptyMessage(AUTHORIZESINATOSERVER_HANDLER_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
}
