/*
 * Callback contract that tells a listener when a WheelView's value changes, passing the old and
 * new values.
 */
package com.galnonor.bici.listener;

import com.galnonor.bici.widget.WheelView;

public interface OnWheelChangedListener {
	/**
	 * 滚轮滚动监听事件
	 * @param wheel 滚轮视图
	 * @param oldValue 滚轮原始值
	 * @param newValue 滚轮改变后值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
