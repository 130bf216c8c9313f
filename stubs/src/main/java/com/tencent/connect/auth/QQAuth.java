// Stand-in for the QQ SDK (own code, not the vendor's).
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	/**
	 * The appId and context are ignored here, whereas the SDK's QQAuth keeps the app id for the
	 * requests it makes.
	 */
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}
}
