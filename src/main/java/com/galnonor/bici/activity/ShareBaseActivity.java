/*
 * Base for screens that share content through the WeChat and Weibo SDKs. onCreate creates and
 * registers the WeChat API, so subclasses can use api right away. Weibo is registered only on
 * demand through regToWeiBo. The class handles both SDKs' share responses by turning their result
 * codes into toast messages.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareBaseActivity extends BaseActivity implements
		IWXAPIEventHandler, IWeiboHandler.Response {
	protected IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regToWX();
	}

	private void regToWX() {
		// The final true asks the SDK to check the app signature.
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(),
				"YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}
	protected IWeiboShareAPI  mWeiboShareAPI = null;
	/**
	 * Returns the SDK's registration result, and callers share only when it is true.
	 * mWeiboShareAPI is assigned even when registration fails.
	 */
	public boolean regToWeiBo(){
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,"YOUR_SINA_APP_KEY");
		return mWeiboShareAPI.registerApp();
	}
	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		// Any code other than success, cancel or auth-denied falls through to the generic unknown
		// message.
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
		BiCiApplication.showToast(result);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only codes 0, 1 and 2 produce a toast; any other code shows nothing.
		switch (baseResp.errCode) {
        case 0: // success
        	BiCiApplication.showToast(R.string.weibosdk_toast_share_success);
            break;
        case 1: // canceled
            BiCiApplication.showToast(R.string.weibosdk_toast_share_canceled);
            break;
        case 2: // failed
        	// The failure toast appends the SDK's own error message to the localized text.
        	BiCiApplication.showToast(getString(R.string.weibosdk_toast_share_failed) + "Error Message: " +baseResp.errMsg);
            break;
        }
	}
}
