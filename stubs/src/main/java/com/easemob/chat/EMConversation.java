// Stand-in for Easemob chat 2.x: small in-process chat (own code, not the vendor's).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** Adds a message (once) without counting it as unread, e.g. one the current user is sending. */
	public void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	void receive(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
			unread++;
		}
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void resetUnreadMsgCount() {
		unread = 0;
	}
}
