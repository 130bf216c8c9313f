/*
 * Carries one friend entry for display: user id, avatar, nickname, name and phone strings, two
 * step counts and three integer flags or types. It implements Serializable so a whole entry can be
 * passed between components as one object.
 */
package com.galnonor.bici.model;

import java.io.Serializable;

public class FriendsModel implements Serializable {
	/**
	 * Fixing the UID keeps Java serialization treating the class as compatible when fields are
	 * added or removed; a new field then reads as its default.
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String avatar;
	private String nickname;
	private String name;
	private String phone;
	/**
	 * Int fields such as steps_today, steps, is_att, friendsType and titleType read as 0 until
	 * set.
	 */
	private int steps_today;
	private int steps;
	private int is_att;
	private int friendsType;
	private int titleType;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSteps_today() {
		return steps_today;
	}

	public void setSteps_today(int steps_today) {
		this.steps_today = steps_today;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getIs_att() {
		return is_att;
	}

	public void setIs_att(int is_att) {
		this.is_att = is_att;
	}

	public int getFriendsType() {
		return friendsType;
	}

	public void setFriendsType(int friendsType) {
		this.friendsType = friendsType;
	}

	public int getTitleType() {
		return titleType;
	}

	public void setTitleType(int titleType) {
		this.titleType = titleType;
	}
}
