// Stand-in for Easemob chat 2.x: small in-process chat (own code, not the vendor's).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Users, conversations and messages of this process; all work and callbacks run on the main thread. */
public class EMChatManager {
	static EMChatManager instance = new EMChatManager();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	/** Messages that came for a user while another (their sender) was logged in here, announced at the user's next login. */
	private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
	private final EMChatOptions options = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The first login of a name creates that user with the password given; later ones must match it. */
	public void login(final String username, final String password, final EMCallBack callback) {
		post(new Runnable() {
			@Override
			public void run() {
				String known = passwords.get(username);
				if (known != null && !known.equals(password)) {
					callback.onError(1, username + " 的密码错误");
					return;
				}
				passwords.put(username, password);
				currentUser = username;
				callback.onSuccess();
				List<EMMessage> waiting = offline.remove(username);
				if (waiting != null) {
					announce(waiting);
				}
			}
		});
	}

	public void logout() {
		currentUser = null;
	}

	/** Conversations live in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	/** The current user's conversation with a user or group id (made empty when new). */
	public EMConversation getConversation(String id) {
		return conversation(currentUser, id);
	}

	private EMConversation conversation(String owner, String id) {
		String key = owner + "/" + id;
		EMConversation c = conversations.get(key);
		if (c == null) {
			c = new EMConversation();
			conversations.put(key, c);
		}
		return c;
	}

	public EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	/** Ordered broadcast with extras "from" and "msgid", sent for each message to a user when the user logs in. */
	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/**
	 * Sends a message from the current user: it goes into the sender's
	 * conversation and, counted as unread, into those of the recipient or the group's other members.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		post(new Runnable() {
			@Override
			public void run() {
				message.from = currentUser;
				if (message.from == null) {
					if (callback != null) {
						callback.onError(2, "尚未登录");
					}
					return;
				}
				messages.put(message.msgId, message);
				conversation(message.from, message.to).addMessage(message);
				boolean group = message.chatType == EMMessage.ChatType.GroupChat;
				Collection<String> to = group ? EMGroupManager.instance.join(message.to, message.from)
						: Collections.singleton(message.to);
				for (String user : to) {
					if (user.equals(message.from)) {
						continue;
					}
					conversation(user, group ? message.to : message.from).receive(message);
					if (!offline.containsKey(user)) {
						offline.put(user, new ArrayList<EMMessage>());
					}
					offline.get(user).add(message);
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	/**
	 * Announces the messages one after another, as Android delivers ordered broadcasts: the next
	 * goes out from the main looper once the receivers have taken this one.
	 */
	private void announce(final List<EMMessage> waiting) {
		if (waiting.isEmpty()) {
			return;
		}
		EMMessage message = waiting.remove(0);
		Context context = EMChat.getInstance().context;
		Intent intent = new Intent(getNewMessageBroadcastAction()).setPackage(context.getPackageName());
		intent.putExtra("from", message.from);
		intent.putExtra("msgid", message.msgId);
		context.sendOrderedBroadcast(intent, null);
		post(new Runnable() {
			@Override
			public void run() {
				announce(waiting);
			}
		});
	}
}
