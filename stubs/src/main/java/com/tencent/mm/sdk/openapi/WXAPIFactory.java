// Stand-in for the WeChat SDK (own code, not the vendor's).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * The appId and checkSignature are ignored here, unlike in the SDK, where the returned API is
	 * bound to that app id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI(context);
	}
}
