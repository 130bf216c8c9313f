// Stand-in for the Weibo SDK (own code, not the vendor's).
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
