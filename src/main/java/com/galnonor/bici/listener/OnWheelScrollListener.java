/*
 * Callback contract for a WheelView's scroll lifecycle, with one call when scrolling starts and
 * one after it fully stops.
 */
package com.galnonor.bici.listener;

import com.galnonor.bici.widget.WheelView;

public interface OnWheelScrollListener {
	/**
	 * 滚轮开始滚动监听事件
	 * @param wheel 滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚轮完全停止后调用监听事件
	 * @param wheel 滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
