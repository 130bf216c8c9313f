// Stand-in for Easemob chat 2.x: small in-process chat (own code, not the vendor's).
package com.easemob.chat;

import java.util.List;

public class EMChatOptions {

	/** The stand-in posts no notifications of its own, so there is nothing to mute. */
	public void setReceiveNotNoifyGroup(List<String> groupIds) {
	}
}
