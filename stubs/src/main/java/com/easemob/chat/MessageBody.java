// Stand-in for Easemob chat 2.x: small in-process chat (own code, not the vendor's).
package com.easemob.chat;

public abstract class MessageBody {
}
