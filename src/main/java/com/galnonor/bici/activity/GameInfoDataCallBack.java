/*
 * Callback interface that receives the raw server response for one requested game.
 */
package com.galnonor.bici.activity;

interface GameInfoDataCallBack{
	/**
	 * 返回指定比赛的数据
	 * @param response
	 */
	void onGameInfoGocallback(String response);
}
