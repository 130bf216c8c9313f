// Stand-in for Easemob chat 2.x: small in-process chat (own code, not the vendor's).
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	final String msgId = UUID.randomUUID().toString();
	final Type type;
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	MessageBody body;

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Type {
		TXT
	}

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A message from the current user; send it with EMChatManager.sendMessage. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** The user or group id the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Type getType() {
		return type;
	}
}
