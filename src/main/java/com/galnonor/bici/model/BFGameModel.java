/*
 * Holds one record of plain string and int fields with matching getters and setters and no logic,
 * so every value is exactly what the last setter stored. Most fields come in u- and f-prefixed
 * pairs of the same type (uuserid/fuserid, uavatar/favatar, usteps/fsteps and so on), and nothing
 * links the two sides. The class is Serializable, so an instance can be written out whole and read
 * back.
 */
package com.galnonor.bici.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping a field makes bytes written under the older shape fail to deserialize with
 * InvalidClassException.
 */
public class BFGameModel  implements Serializable {
    /**
     * Plain int with no range check; it reads 0 until setType is called.
     */
    private int type;
    /**
     * The three group id strings are independent and stay null until their setters run.
     */
    private String fgroupid;
    private String ugroupid;
    private String groupid;

    /**
     * Kept as a String here, while CompletedChallengeModel stores bf_id as an int, so copying
     * between them needs parsing, which throws NumberFormatException on non-numeric text.
     */
    private String bf_id;
    private String uuserid;
    private String fuserid;
    private String uavatar;
    private String name;//比赛名称
    private String favatar;
    private String show_time;
    private String unickname;
    /**
     * start_time and start_time_seconds, and likewise end_time and end_time_seconds, are set
     * separately; no code here keeps the text and int forms in step.
     */
    private String start_time;
    private String fnickname;
    private String ugroupname;
    private String fsex;
    private String usex;
    private String summary;
    private String end_time;
    /**
     * An int here but a String in MsgModel, so moving the value between the two models needs an
     * explicit conversion.
     */
    private int max_many;
    private String fgroupname;
    private int start_time_seconds;
    private int end_time_seconds;
    /**
     * Both step counts are plain ints that default to 0; no method compares or sums them.
     */
    private int fsteps;
    private int usteps;

    public String getFgroupid() {
        return fgroupid;
    }

    public void setFgroupid(String fgroupid) {
        this.fgroupid = fgroupid;
    }

    public String getUgroupid() {
        return ugroupid;
    }

    public void setUgroupid(String ugroupid) {
        this.ugroupid = ugroupid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared among the accessors but still an ordinary instance field: it defaults to false and
     * is serialized along with the rest.
     */
    private boolean joining;

    public boolean isJoining() {
        return joining;
    }

    public void setJoining(boolean joining) {
        this.joining = joining;
    }

    public String getUuserid() {
        return uuserid;
    }

    public void setUuserid(String uuserid) {
        this.uuserid = uuserid;
    }

    public String getFuserid() {
        return fuserid;
    }

    public void setFuserid(String fuserid) {
        this.fuserid = fuserid;
    }

    public String getUavatar() {
        return uavatar;
    }

    public void setUavatar(String uavatar) {
        this.uavatar = uavatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFavatar() {
        return favatar;
    }

    public void setFavatar(String favatar) {
        this.favatar = favatar;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getFnickname() {
        return fnickname;
    }

    public void setFnickname(String fnickname) {
        this.fnickname = fnickname;
    }

    public String getUgroupname() {
        return ugroupname;
    }

    public void setUgroupname(String ugroupname) {
        this.ugroupname = ugroupname;
    }

    public String getFsex() {
        return fsex;
    }

    public void setFsex(String fsex) {
        this.fsex = fsex;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFgroupname() {
        return fgroupname;
    }

    public void setFgroupname(String fgroupname) {
        this.fgroupname = fgroupname;
    }

    public int getStart_time_seconds() {
        return start_time_seconds;
    }

    public void setStart_time_seconds(int start_time_seconds) {
        this.start_time_seconds = start_time_seconds;
    }


    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getEnd_time_seconds() {
        return end_time_seconds;
    }

    public void setEnd_time_seconds(int end_time_seconds) {
        this.end_time_seconds = end_time_seconds;
    }

    public int getMax_many() {
        return max_many;
    }

    public void setMax_many(int max_many) {
        this.max_many = max_many;
    }

    public String getUsex() {
        return usex;
    }

    public void setUsex(String usex) {
        this.usex = usex;
    }

    public String getBf_id() {
        return bf_id;
    }

    public void setBf_id(String bf_id) {
        this.bf_id = bf_id;
    }

    public int getFsteps() {
        return fsteps;
    }

    public void setFsteps(int fsteps) {
        this.fsteps = fsteps;
    }

    public int getUsteps() {
        return usteps;
    }

    public void setUsteps(int usteps) {
        this.usteps = usteps;
    }
}
