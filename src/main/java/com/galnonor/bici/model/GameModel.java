/*
 * Holds one game's data as plain fields with getters and setters and no logic. Each getter returns
 * exactly what its setter last stored, with ints defaulting to 0 and objects to null. Three fields
 * are lists of other models (UserModel, OtherShopGameModel, ImageLabelModel) held by reference.
 * Several values appear twice in different forms, such as iscompany and is_company or gamearray
 * and gamearraycount, and nothing keeps those pairs in agreement. The class is Serializable with a
 * fixed serialVersionUID.
 */
package com.galnonor.bici.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also serializes every element in gameuser, gamearray and annex.
 * UserModel, OtherShopGameModel and ImageLabelModel must therefore be Serializable too, or
 * writeObject throws NotSerializableException once any of those lists holds an element.
 */
public class GameModel implements Serializable   {

    /**
     * Fixed at 1L, so the runtime does not recompute it. Added or removed fields still
     * deserialize, with missing ones taking defaults, but a changed field type or class hierarchy
     * can still fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * iscompany and is_company are two separate ints with separate accessors; setting one leaves
     * the other unchanged.
     */
    private int iscompany;
    private String images;
    private String path;
    private String brandtype;
    private String brandid;
    /**
     * The list fields hold whatever reference the setter received, so callers share, and can
     * mutate, the same ArrayList.
     */
    private ArrayList<UserModel> gameuser;

    private ArrayList<OtherShopGameModel> gamearray;//其他商品
    /**
     * Set independently of gamearray, so it can differ from gamearray.size(); code reading the
     * list should not assume the two match.
     */
    private int gamearraycount;
    private String gamename;//游戏名称
    private String gamesummary;//游戏副标题
    private String gameintro;//游戏说明
    /**
     * Stored as an int rather than a boolean, so any value is accepted and callers decide which
     * values count.
     */
    private int finish;//是否已玩游戏

    private int steps;//用户步数
    private String weixin;//咨询微信号
    private String up_time;
    private String code;
    private String cover;
    private String cover_min;
    /**
     * Kept separate from steps; no method here derives one from the other.
     */
    private int group_steps;
    private int is_hang_up;
    private ArrayList<ImageLabelModel> annex;
    /**
     * seconds and time are two independent ints; neither is computed from start_time or end_time
     * in this class.
     */
    private int seconds;
    private int count;
    /**
     * target is an int while targetshow is a String set on its own, so the two may not match.
     */
    private int target;
    private String name;
    private String targetshow;
    private String start_time;
    private String end_time;
    private String unit;
    private int time;
    /**
     * Like total_award, only stored; nothing here checks that it stays between 0 and total_award.
     */
    private int left_award;//剩余奖品数量

    public int getIscompany() {
        return iscompany;
    }

    public void setIscompany(int iscompany) {
        this.iscompany = iscompany;
    }

    /**
     * getAward and setAward come before the award field's declaration, which Java permits because
     * fields are in scope across the whole class body.
     */
    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    private String award;//奖品
    private String company_pwd;
    private String game_id;

    /**
     * This is the accessor for is_company, not iscompany; picking the wrong one of the two reads a
     * different value.
     */
    public int getIs_company() {
        return is_company;
    }

    public void setIs_company(int is_company) {
        this.is_company = is_company;
    }

    private int is_company;
    private int game_type;
    private String intro;
    /**
     * is_many, partake and the other int flags carry no range check; any int is accepted and 0 is
     * the default.
     */
    private int is_many;
    private String detail;
    private int partake;
    private String gamewebsite;
    private String phone;
    private String address;
    private String summary;
    /**
     * A plain int; the class computes no totals or counts from the lists or from other fields.
     */
    private int total_award;


    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBrandtype() {
        return brandtype;
    }

    public void setBrandtype(String brandtype) {
        this.brandtype = brandtype;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public ArrayList<UserModel> getGameuser() {
        return gameuser;
    }

    /**
     * Passing null clears the list, and getGameuser then returns null rather than an empty list.
     */
    public void setGameuser(ArrayList<UserModel> gameuser) {
        this.gameuser = gameuser;
    }

    public ArrayList<OtherShopGameModel> getGamearray() {
        return gamearray;
    }

    public void setGamearray(ArrayList<OtherShopGameModel> gamearray) {
        this.gamearray = gamearray;
    }

    public int getGamearraycount() {
        return gamearraycount;
    }

    public void setGamearraycount(int gamearraycount) {
        this.gamearraycount = gamearraycount;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGamesummary() {
        return gamesummary;
    }

    public void setGamesummary(String gamesummary) {
        this.gamesummary = gamesummary;
    }

    public String getGameintro() {
        return gameintro;
    }

    public void setGameintro(String gameintro) {
        this.gameintro = gameintro;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_min() {
        return cover_min;
    }

    public void setCover_min(String cover_min) {
        this.cover_min = cover_min;
    }

    public int getGroup_steps() {
        return group_steps;
    }

    public void setGroup_steps(int group_steps) {
        this.group_steps = group_steps;
    }

    public int getIs_hang_up() {
        return is_hang_up;
    }

    public void setIs_hang_up(int is_hang_up) {
        this.is_hang_up = is_hang_up;
    }

    public ArrayList<ImageLabelModel> getAnnex() {
        return annex;
    }

    /**
     * Same sharing as the other list setters: the stored ArrayList is the caller's own object.
     */
    public void setAnnex(ArrayList<ImageLabelModel> annex) {
        this.annex = annex;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getCompany_pwd() {
        return company_pwd;
    }

    public void setCompany_pwd(String company_pwd) {
        this.company_pwd = company_pwd;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetshow() {
        return targetshow;
    }

    public void setTargetshow(String targetshow) {
        this.targetshow = targetshow;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getLeft_award() {
        return left_award;
    }

    public void setLeft_award(int left_award) {
        this.left_award = left_award;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIs_many() {
        return is_many;
    }

    public void setIs_many(int is_many) {
        this.is_many = is_many;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getPartake() {
        return partake;
    }

    public void setPartake(int partake) {
        this.partake = partake;
    }

    public String getGamewebsite() {
        return gamewebsite;
    }

    public void setGamewebsite(String gamewebsite) {
        this.gamewebsite = gamewebsite;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTotal_award() {
        return total_award;
    }

    public void setTotal_award(int total_award) {
        this.total_award = total_award;
    }
}
