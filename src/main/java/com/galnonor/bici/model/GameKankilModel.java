/*
 * Describes one player in a game ranking: user id, avatar, nickname, group_name, step count, a
 * type and an is_captain integer. GameTeamModel holds lists of these, and both are Serializable so
 * a team and its members can travel together.
 */
package com.galnonor.bici.model;

import java.io.Serializable;

public class GameKankilModel implements Serializable {
	/**
	 * A fixed UID keeps earlier serialized forms readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String avatar;
	private String nickname;
	private String group_name;
	private int steps;
	private int type;
	private int is_captain;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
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

	public int getIs_captain() {
		return is_captain;
	}

	public void setIs_captain(int is_captain) {
		this.is_captain = is_captain;
	}
}
