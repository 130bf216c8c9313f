/*
 * Wraps a single group id string.
 */
package com.galnonor.bici.model;

public class GroupModel {
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
