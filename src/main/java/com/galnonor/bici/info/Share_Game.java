/*
 * Holds the title, content and link used to share a game, each a String stored and returned as
 * set.
 */
package com.galnonor.bici.info;

/**
 * 分享 游戏内容 类
 */
public class Share_Game {
	/**
	 * Package-private, so classes in this package may set these fields without the setters.
	 */
	String share_game_title;
	String share_game_content;
	String share_game_url;
	public String getShare_game_title() {
		return share_game_title;
	}
	public void setShare_game_title(String share_game_title) {
		this.share_game_title = share_game_title;
	}
	public String getShare_game_content() {
		return share_game_content;
	}
	public void setShare_game_content(String share_game_content) {
		this.share_game_content = share_game_content;
	}
	public String getShare_game_url() {
		return share_game_url;
	}
	public void setShare_game_url(String share_game_url) {
		this.share_game_url = share_game_url;
	}
	
	
}
