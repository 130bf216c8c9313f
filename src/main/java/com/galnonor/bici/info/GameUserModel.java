/*
 * Plain mutable holder for one game participant's id, image URL, nickname, group name, step count
 * and the numeric type and leader values, read and written only through its getters and setters.
 */
package com.galnonor.bici.info;

public class GameUserModel {
	private String userid;
	private String imageurl;
	private String nickname;
	private String groupName;
	/**
	 * The numeric fields are 0 and the string fields null until their setters are called.
	 */
	private int steps;
	private int type;
	private int leader;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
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

	public int getLeader() {
		return leader;
	}

	public void setLeader(int leader) {
		this.leader = leader;
	}
}
