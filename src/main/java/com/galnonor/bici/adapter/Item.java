/*
 * Holds one entry of a sectioned list, either an ordinary ITEM or a SECTION header. It carries its
 * display text, its section and list positions, and optionally the friend it stands for.
 */
package com.galnonor.bici.adapter;

import com.galnonor.bici.model.FriendsModel;

public class Item {
	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public final int type;
	public final String text;
	public int sectionPosition;
	public int listPosition;
	private FriendsModel friendsModel;

	public Item(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public FriendsModel getFriendsModel() {
		return friendsModel;
	}

	public void setFriendsModel(FriendsModel friendsModel) {
		this.friendsModel = friendsModel;
	}

	@Override
	public String toString() {
		// Returns the display text, so anything that prints the item shows that text.
		return text;
	}

}
