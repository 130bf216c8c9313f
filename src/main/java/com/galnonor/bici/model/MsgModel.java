/*
 * Holds one message record as plain fields with getters and setters and no logic. The type-like
 * values are ints (type, handtype, msgtype), while ids, times and max_many are Strings. It is
 * Serializable without a declared serialVersionUID.
 */
package com.galnonor.bici.model;

import java.io.Serializable;

/**
 * Without a serialVersionUID the runtime derives one from the class shape, so adding or removing a
 * field stops earlier serialized messages from deserializing.
 */
public class MsgModel implements Serializable{

    /**
     * type, handtype and msgtype are three independent ints with no range checks; each defaults to
     * 0 until set.
     */
    private int type;
    private String groupname;
    private String fgroupname;
    private String ugroupname;
    private String summary;
    /**
     * A String here but an int in BFGameModel and CompletedChallengeModel; converting with
     * Integer.parseInt throws NumberFormatException on non-numeric text or null.
     */
    private String max_many;
    /**
     * end_time and start_time are kept as Strings with no numeric seconds form, unlike the game
     * models.
     */
    private String end_time;
    private String start_time;
    /**
     * ftnickname, tnickname and the avatar fields are separate Strings; nothing ties a nickname to
     * its avatar.
     */
    private String ftnickname;
    private String tavatar;//头像
    private String favatar;//好友头像
    private String content;
    private String tnickname;//昵称
    private int handtype;
    /**
     * 消息类型
     */
    private int msgtype;
    /**
     * 发起方的用户id
     */
    private String tuser_id;
    /**
     * 消息id
     */
    private String msgid;
    /**
     * 步友的名字
     */
    private String bfname;
    /**
     * 好友的id
     */
    private String fuser_id;

    /**
     * 步友的id
     */
    private String bf_id;
    /**
     * 消息时间
     */
    private String msgtime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getFgroupname() {
        return fgroupname;
    }

    public void setFgroupname(String fgroupname) {
        this.fgroupname = fgroupname;
    }

    public String getUgroupname() {
        return ugroupname;
    }

    public void setUgroupname(String ugroupname) {
        this.ugroupname = ugroupname;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMax_many() {
        return max_many;
    }

    public void setMax_many(String max_many) {
        this.max_many = max_many;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getFtnickname() {
        return ftnickname;
    }

    public void setFtnickname(String ftnickname) {
        this.ftnickname = ftnickname;
    }

    public String getTavatar() {
        return tavatar;
    }

    public void setTavatar(String tavatar) {
        this.tavatar = tavatar;
    }

    public String getFavatar() {
        return favatar;
    }

    public void setFavatar(String favatar) {
        this.favatar = favatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTnickname() {
        return tnickname;
    }

    public void setTnickname(String tnickname) {
        this.tnickname = tnickname;
    }

    public int getHandtype() {
        return handtype;
    }

    public void setHandtype(int handtype) {
        this.handtype = handtype;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getTuser_id() {
        return tuser_id;
    }

    public void setTuser_id(String tuser_id) {
        this.tuser_id = tuser_id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getBfname() {
        return bfname;
    }

    public void setBfname(String bfname) {
        this.bfname = bfname;
    }

    /**
     * fuser_id and tuser_id are Strings, so checks for the same user need equals rather than ==.
     */
    public String getFuser_id() {
        return fuser_id;
    }

    public void setFuser_id(String fuser_id) {
        this.fuser_id = fuser_id;
    }

    /**
     * bf_id stays a String here, matching BFGameModel but not CompletedChallengeModel's int.
     */
    public String getBf_id() {
        return bf_id;
    }

    public void setBf_id(String bf_id) {
        this.bf_id = bf_id;
    }

    /**
     * msgtime is separate from start_time and end_time; no method here sets one from another.
     */
    public String getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }
}
