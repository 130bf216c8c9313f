/*
 * Registers the app with the WeChat SDK on create and, when regToWeiBo is called, with the Weibo
 * share SDK. Both API objects are kept in public static fields for other code to use. Share
 * results from either SDK are turned into toasts: Weibo results arrive through onResponse and
 * WeChat results through onResp.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;

import com.galnonor.bici.R;
import com.galnonor.bici.util.ToastTools;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareActivity extends BaseFragmentActivity implements IWXAPIEventHandler, IWeiboHandler.Response {
	
	/**
	 * Replaced each time an instance is created, so the static field holds the API from the most
	 * recent one.
	 */
	public static IWXAPI iwxapi;
	public static IWeiboShareAPI mWeiboShareAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// APP_ID
		iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "WECHAT_APP_ID_PLACEHOLDER", true);
		iwxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}
	
	/**
	 * 新浪微博的注册
	 */
	public boolean regToWeiBo() {
        // Returns whether registration with the Weibo client succeeded; mWeiboShareAPI is replaced
        // on each call.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY_PLACEHOLDER");
		return mWeiboShareAPI.registerApp();// 将应用注册到微博客户端
	} 

	/**
	 * @see {@link IWeiboHandler.Response#onResponse}
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to the success, cancel and failure toasts, and the failure toast
		// adds the SDK's message; any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			ToastTools.showToast(R.string.weibosdk_toast_share_success);
			break;
		case 1:
			ToastTools.showToast(R.string.weibosdk_toast_share_canceled);
			break;
		case 2:
			ToastTools.showToast(getString(R.string.weibosdk_toast_share_failed) + 
					"Error Message: " + baseResp.errMsg);
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		
		// Any code other than OK, user cancel or auth denied falls back to the unknown message, so
		// a toast is always shown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.share_errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.share_errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.share_errcode_deny;
			break;
		default:
			result = R.string.share_errcode_unknown;
			break;
		}
		
		ToastTools.showToast(result);
	}
}
