// Stand-in for the QQ SDK (own code, not the vendor's).
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
