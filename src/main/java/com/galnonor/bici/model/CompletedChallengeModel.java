/*
 * Holds one finished challenge record as plain fields with getters and setters and no logic. It
 * mirrors most of BFGameModel's fields but adds longtime, leaves out type, joining and the user-
 * and group-id fields, and types bf_id as int. It does not implement Serializable, so Java
 * serialization of an instance throws NotSerializableException.
 */
package com.galnonor.bici.model;

/**
 * 已经完成的步活
 */

public class CompletedChallengeModel {
    /**
     * An int count with no bounds check; it reads 0 until setMax_many is called.
     */
    private int max_many;

    public int getMax_many() {
        return max_many;
    }

    public void setMax_many(int max_many) {
        this.max_many = max_many;
    }

    /**
     * An int here, whereas BFGameModel and MsgModel keep bf_id as a String; converting from them
     * with Integer.parseInt throws NumberFormatException on non-numeric or out-of-range text.
     */
    private int bf_id;
    private String uavatar;
    private String name;//比赛名称
    private String favatar;
    private String show_time;
    private String unickname;
    private String start_time;
    private String fnickname;
    private String ugroupname;
    private String fsex;
    private String usex;
    private String summary;
    private String fgroupname;
    /**
     * The int seconds fields are independent of the start_time and end_time strings; setting one
     * form does not update the other.
     */
    private int start_time_seconds;
    private String end_time;
    private int end_time_seconds;

    /**
     * The accessors for fsteps appear before the field's declaration, which Java allows because
     * instance fields are visible throughout the class body.
     */
    public int getFsteps() {
        return fsteps;
    }

    public void setFsteps(int fsteps) {
        this.fsteps = fsteps;
    }

    private int fsteps;
    private int usteps;
    /**
     * Only stored and returned; nothing here derives it from start_time_seconds and
     * end_time_seconds, so callers must set it themselves.
     */
    private int longtime;//用时时长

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

    public int getUsteps() {
        return usteps;
    }

    public void setUsteps(int usteps) {
        this.usteps = usteps;
    }

    public int getLongtime() {
        return longtime;
    }

    public void setLongtime(int longtime) {
        this.longtime = longtime;
    }
    /**
     * setBf_id takes an int, so callers holding a String id from the other models must convert it
     * first.
     */
    public int getBf_id() {
        return bf_id;
    }

    public void setBf_id(int bf_id) {
        this.bf_id = bf_id;
    }

    public String getUsex() {
        return usex;
    }

    public void setUsex(String usex) {
        this.usex = usex;
    }
}
