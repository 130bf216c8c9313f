// Stand-in for the WeChat SDK (own code, not the vendor's).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
