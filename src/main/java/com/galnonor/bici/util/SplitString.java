package com.galnonor.bici.util;

// 使用 , 来 切割字符串
public class SplitString {
	public static String[] splitstr(String ipstr) {
		// Trailing empty pieces are dropped: "a,b," gives two items, "" gives one empty item.
		return ipstr.split(",");
	}
}
