// Stand-in for the WeChat SDK (own code, not the vendor's).
package com.tencent.mm.sdk.openapi;

/** bici's screens implement one SDK generation's pair or the other, so both are defaults. */
public interface IWXAPIEventHandler {

	default void onReq(BaseReq req) {
	}

	default void onResp(BaseResp resp) {
	}

	default void onReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
	}

	default void onResp(com.tencent.mm.sdk.modelbase.BaseResp resp) {
	}
}
