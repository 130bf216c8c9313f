/*
 * Describes another shop's game: game id, name, address and a left_award count that reads as 0
 * until set.
 */
package com.galnonor.bici.model;

import java.io.Serializable;

public class OtherShopGameModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String game_id;
	private String name;
	private String address;
	private int left_award;

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getLeft_award() {
		return left_award;
	}

	public void setLeft_award(int left_award) {
		this.left_award = left_award;
	}
}
