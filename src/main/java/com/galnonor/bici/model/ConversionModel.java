/*
 * Groups one game's id, name and cover_min string with the list of ConsumerVoucherModel entries
 * that belong to it.
 */
package com.galnonor.bici.model;

import java.util.ArrayList;

public class ConversionModel {
	private String game_id;
	private String name;
	private String cover_min;
	/**
	 * The getter returns this same list object, so changes made through it reach the model; it
	 * stays null until setCodearray is called.
	 */
	private ArrayList<ConsumerVoucherModel> codearray;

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

	public String getCover_min() {
		return cover_min;
	}

	public void setCover_min(String cover_min) {
		this.cover_min = cover_min;
	}

	public ArrayList<ConsumerVoucherModel> getCodearray() {
		return codearray;
	}

	public void setCodearray(ArrayList<ConsumerVoucherModel> codearray) {
		this.codearray = codearray;
	}
}
