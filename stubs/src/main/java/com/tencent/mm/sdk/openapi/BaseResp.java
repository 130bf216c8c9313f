// Stand-in for the WeChat SDK (own code, not the vendor's).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	/** ErrCode.ERR_OK unless set. */
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
