/*
 * Lets a caller switch the shop details pager to a given page index.
 */
package com.galnonor.bici.activity;

/**
 * 改变ViewPager状态的接口
 */
public interface ShopDetailsInterface {

	public void setCurrentIteCcallback(int index);
}
