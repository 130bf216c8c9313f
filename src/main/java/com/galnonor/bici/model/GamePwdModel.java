/*
 * Holds the game id, password and user id strings for a game password. Unlike most models here it
 * is not Serializable.
 */
package com.galnonor.bici.model;

public class GamePwdModel {
	private String gameId;
	private String password;
	private String userId;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
