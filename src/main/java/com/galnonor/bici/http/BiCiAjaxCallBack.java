/*
 * Handles afinal string responses. On success it runs onReceiveSuccess; then, if isShow, it checks
 * the JSON status to show a toast or log out, and hands the raw text to onCallBackSuccess. On
 * failure it shows a toast when isShow is set and then calls onCallBackFailure.
 */
package com.galnonor.bici.http;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.util.LogoutUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BiCiAjaxCallBack extends AjaxCallBack<String> {
	private boolean isShow = true;
	public BiCiAjaxCallBack() {
	}
	
	public BiCiAjaxCallBack(boolean isShow) {
		super();
		this.isShow = isShow;
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		onReceiveSuccess();
		if(isShow){
		try {
			JSONObject jsonObject = new JSONObject(t);
			int status = jsonObject.optInt("status");
			String error = jsonObject.optString("error");
			if(2 == status){
				LogoutUtil.logout();
				BiCiApplication.showToast(error);
			}
			// A body with no status reads as 0 through optInt, so it shows a toast and returns
			// here without reaching onCallBackSuccess. Status 2 falls through and still reaches
			// it.
			if(status == 0 || 5 == status){
				BiCiApplication.showToast(error);
				return;
			} else if (4 == status) {
				BiCiApplication.showToast(error);
			} 
		} catch (JSONException e) {
			// An unparsable body skips the status checks and still reaches onCallBackSuccess.
			e.printStackTrace();
		} 
		}
		onCallBackSuccess(t);
	}
	
	public void onReceiveSuccess(){
	}
	public void onCallBackSuccess(String t){
	}
	public void onCallBackFailure(){
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
			if(isShow){
				BiCiApplication.showToast(R.string.net_fail);
			}
		
		onCallBackFailure();
	}

}
