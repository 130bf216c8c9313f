/*
 * Describes one team: group name, avatar, total step count, a type and its members as
 * GameKankilModel entries.
 */
package com.galnonor.bici.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GameTeamModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupname;
	private String avatar;
	private int steps;
	private int type;
	/**
	 * ArrayList and GameKankilModel are both Serializable, so serializing a team includes its
	 * member list. The getter hands out this same list, and the field is null until set.
	 */
	private ArrayList<GameKankilModel> userarray;

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<GameKankilModel> getUserarray() {
		return userarray;
	}

	public void setUserarray(ArrayList<GameKankilModel> userarray) {
		this.userarray = userarray;
	}
}
