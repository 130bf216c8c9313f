// Stand-in for the Weibo SDK (own code, not the vendor's).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** 0 done, 1 cancelled, 2 failed. */
	public int errCode;
	public String errMsg;
}
