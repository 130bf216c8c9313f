/*
 * Holds one page of GameUserModel entries and the total page count, both exactly as set by the
 * caller.
 */
package com.galnonor.bici.info;

import java.util.List;

/**
 * 游戏用户数据 分页类
 */
public class GameUserDataModel {
	private List<GameUserModel> gameUserModels;
	/**
	 * 总页数
	 */
	private int totlePage;
	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public List<GameUserModel> getGameUserModels() {
		return gameUserModels;
	}
	public void setGameUserModels(List<GameUserModel> gameUserModels) {
		this.gameUserModels = gameUserModels;
	}
	public int getTotlePage() {
		return totlePage;
	}
	public void setTotlePage(int totlePage) {
		this.totlePage = totlePage;
	}

	
}
