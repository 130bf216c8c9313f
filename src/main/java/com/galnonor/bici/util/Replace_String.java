/*
 * Returns the content with every literal occurrence of a substring replaced, but leaves it
 * unchanged when the replacement is null or empty.
 */
package com.galnonor.bici.util;

import android.text.TextUtils;

// 用于回传替换内容
public class Replace_String {
	public static String replaceString(String full_content, String string,
			String replace_string) {
		String content = full_content;
		if (!TextUtils.isEmpty(replace_string)) {
			// String.replace matches the target literally, not as a regular expression.
			content = full_content.replace(string, replace_string);
		}
		return content;
	}
}
