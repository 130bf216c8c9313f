// Stand-in for Easemob chat 2.x: small in-process chat (own code, not the vendor's).
package com.easemob.chat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {
	static EMGroupManager instance = new EMGroupManager();
	private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Groups live in memory, so there is nothing to load. */
	public void loadAllGroups() {
	}

	/** Members get (and count as unread) what others send to the group; a sender joins by sending. */
	public void addUsersToGroup(String groupId, String[] users) {
		for (String user : users) {
			join(groupId, user);
		}
	}

	Set<String> join(String groupId, String user) {
		Set<String> set = members.get(groupId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			members.put(groupId, set);
		}
		set.add(user);
		return set;
	}
}
