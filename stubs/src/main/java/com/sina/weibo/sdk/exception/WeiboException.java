// Stand-in for the Weibo SDK (own code, not the vendor's).
package com.sina.weibo.sdk.exception;

/**
 * Only the no-argument constructor exists here, unlike the SDK's WeiboException, which can also
 * carry a message.
 */
public class WeiboException extends RuntimeException {
}
