/*
 * Contacts page: the first call to changeState after the view exists uploads all phone contacts as
 * a JSON array, and the shared callback fills the list with the server's answer.
 */
package com.galnonor.bici.fragment;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录好友：上传手机联系人，服务器返回待关注、待邀请（短信）和已添加的人
 */
public class ContactsFriendsFragment extends AddFriendsListFragment {

	/**
	 * 切换到本页时调用：第一次显示时匹配通讯录
	 */
	public void changeState() {
		// Calls before onCreateView do nothing, and because items stays null until a response
		// succeeds, another call made while a request is pending posts again.
		if (items == null && addfriends_listview != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("phones", readContacts());
			httpUtils.post("https://app.example/user/authorizephone/", params, ajaxCallBack);
		}
	}

	/**
	 * 通讯录 → [{"name","phone"}]
	 */
	private String readContacts() {
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("name", cursor.getString(0));
					// String.valueOf turns a null number into "null", which the regex strips to an
					// empty string; "(010) 555-1234" becomes "0105551234".
					jsonObject.put("phone", String.valueOf(cursor.getString(1)).replaceAll("[^0-9]", ""));
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A null cursor skips the query results and the method returns "[]".
			cursor.close();
		}
		return jsonArray.toString();
	}
}
