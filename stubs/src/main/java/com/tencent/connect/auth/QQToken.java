// Stand-in for the QQ SDK (own code, not the vendor's).
package com.tencent.connect.auth;

public class QQToken {
	public String openId;
	public String accessToken;
	/** Expiry in epoch milliseconds. */
	public long expiresTime;
}
