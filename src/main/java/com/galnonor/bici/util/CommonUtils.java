/*
 * Gives the text of a chat message for notification display.
 */
package com.galnonor.bici.util;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	// 消息的文字内容，用于通知栏提示（聊天消息只有文字一种）
	public static String getMessageDigest(EMMessage message, Context context) {
		// The body is cast to a text body, so any other body type throws ClassCastException.
		return ((TextMessageBody) message.getBody()).getMessage();
	}
}
