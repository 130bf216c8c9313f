// Stand-in for the Weibo SDK (own code, not the vendor's).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IWeiboShareAPI {
	/** The last request sent, kept for tests to read. */
	public static SendMultiMessageToWeiboRequest last;
	private final Context context;

	IWeiboShareAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp() {
		return true;
	}

	/**
	 * Keeps the request and, as Weibo does on return, reports the share done (errCode 0) to the
	 * screen that made this API when it is an IWeiboHandler.Response.
	 */
	public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
		last = request;
		if (context instanceof IWeiboHandler.Response) {
			final IWeiboHandler.Response handler = (IWeiboHandler.Response) context;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResponse(new BaseResponse());
				}
			});
		}
		return true;
	}
}
