// Stand-in for the Weibo SDK (own code, not the vendor's).
package com.sina.weibo.sdk.api;

public class WebpageObject {
	public String actionUrl;
	public String title;
	public String description;
}
