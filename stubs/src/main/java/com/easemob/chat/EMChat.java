// Stand-in for Easemob chat 2.x: small in-process chat (own code, not the vendor's).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	Context context;

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * To be called from Application.onCreate. Keeps the context that new-message broadcasts go
	 * through and starts with no users, groups or messages (everything lives in this process).
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		EMChatManager.instance = new EMChatManager();
		EMGroupManager.instance = new EMGroupManager();
	}
}
