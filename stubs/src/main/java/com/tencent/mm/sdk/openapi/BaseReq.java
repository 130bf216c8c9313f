// Stand-in for the WeChat SDK (own code, not the vendor's).
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
