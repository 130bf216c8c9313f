/*
 * Plain serializable holder for one game's listing, rules, contact details, progress counts and
 * reward lists. It only stores what callers set and does no checking or computing.
 */
package com.galnonor.bici.info;

import com.galnonor.bici.model.ImageLabelModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unset numbers stay 0 and unset strings and lists stay null. Classes in this package can also
 * write the package-private fields directly, bypassing the setters.
 */
public class GameInfo implements Serializable {
	/**
	 * 游戏类型
	 */
	private int gametype;
	/**
	 * goal, days and the other int counts are independent values with no bounds check, so negative
	 * values are kept as set.
	 */
	int totlepage;
	int goal;
	int days;
	// 单位
	int numType;
	// 活动类型
	int actType;
	/**
	 * Kept separate from iamgeinfolist; each list has its own getter and setter.
	 */
	ArrayList<ImageLabelModel> imageArray;
	// 游戏id
	String gameid;
	// 游戏名称
	String name;
	// 游戏标签
	String label;
	// 游戏logo
	String logo;
	// 游戏介绍
	String gameinfo;
	// 游戏规则
	String gamerule;
	// 游戏详情
	String gamedetail;
	// 游戏地址
	String gameaddress;
	// 联系电话
	String gamephone;
	// 上次同步的时间
	String lastsyndate;
	// 距离结束的剩余时间
	int restseconds;
	/**
	 * step, steps, totleStep, teamStep and currentStep are five separate values; setting one never
	 * updates the others.
	 */
	private int step;
	// 最小值
	int min;
	// 最大值
	int max;
	// 赠送的碳豆子总量
	private int totalgift;
	// 剩余碳豆子总量
	int restgift;
	// 团队步数
	private int teamStep;
	// 个人步数
	private int currentStep;
	// 奖励阶梯
	int steps;
	// 奖励阶梯列表
	ArrayList<ImageLabelModel> iamgeinfolist;
	// 数值变化量
	int totleStep;
	// 游戏种类（个人/团队）
	int type;
	/**
	 * intro and summary, like gametype, step, totalgift and targetshow, are private and are left
	 * out of toString.
	 */
	private String intro;
	private String summary;
	String groupname;
	String groupwd;
	String code;
	private String targetshow;

	public String getTargetshow() {
		return targetshow;
	}

	public void setTargetshow(String targetshow) {
		this.targetshow = targetshow;
	}

	/**
	 * gametype and type are distinct ints, each with its own accessor pair.
	 */
	public int getGametype() {
		return gametype;
	}

	public void setGametype(int gametype) {
		this.gametype = gametype;
	}

	public int getTotalgift() {
		return totalgift;
	}

	/**
	 * totalgift and restgift are set separately, and nothing keeps restgift at or below totalgift.
	 */
	public void setTotalgift(int totalgift) {
		this.totalgift = totalgift;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	/**
	 * currentStep and teamStep are set independently; the team value is not summed from personal
	 * ones here.
	 */
	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	public int getRestgift() {
		return restgift;
	}

	public void setRestgift(int restgift) {
		this.restgift = restgift;
	}

	public int getTeamStep() {
		return teamStep;
	}

	public void setTeamStep(int teamStep) {
		this.teamStep = teamStep;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupwd() {
		return groupwd;
	}

	public void setGroupwd(String groupwd) {
		this.groupwd = groupwd;
	}

	public String getLastsyndate() {
		return lastsyndate;
	}

	public void setLastsyndate(String lastsyndate) {
		this.lastsyndate = lastsyndate;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this object.
	 */
	public ArrayList<ImageLabelModel> getIamgeinfolist() {
		return iamgeinfolist;
	}

	/**
	 * Keeps the reference, not a copy, so later changes the caller makes to the list show here
	 * too.
	 */
	public void setIamgeinfolist(ArrayList<ImageLabelModel> iamgeinfolist) {
		this.iamgeinfolist = iamgeinfolist;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<ImageLabelModel> getImageArray() {
		return imageArray;
	}

	/**
	 * Same reference rule as iamgeinfolist: no copy is made.
	 */
	public void setImageArray(ArrayList<ImageLabelModel> imageArray) {
		this.imageArray = imageArray;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTotleStep() {
		return totleStep;
	}

	public void setTotleStep(int totleStep) {
		this.totleStep = totleStep;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public String getGameinfo() {
		return gameinfo;
	}

	public void setGameinfo(String gameinfo) {
		this.gameinfo = gameinfo;
	}

	public String getGamerule() {
		return gamerule;
	}

	public void setGamerule(String gamerule) {
		this.gamerule = gamerule;
	}

	public String getGamedetail() {
		return gamedetail;
	}

	public void setGamedetail(String gamedetail) {
		this.gamedetail = gamedetail;
	}

	public String getGameaddress() {
		return gameaddress;
	}

	public void setGameaddress(String gameaddress) {
		this.gameaddress = gameaddress;
	}

	public String getGamephone() {
		return gamephone;
	}

	public void setGamephone(String gamephone) {
		this.gamephone = gamephone;
	}

	public int getRestseconds() {
		return restseconds;
	}

	/**
	 * Holds whatever count was last set; nothing here counts it down.
	 */
	public void setRestseconds(int restseconds) {
		this.restseconds = restseconds;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	/**
	 * min and max are not checked against each other, so a min above max is kept as set.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	public int getGoal() {
		return goal;
	}

	public void setGoal(int goal) {
		this.goal = goal;
	}

	public int getTotlepage() {
		return totlepage;
	}

	public void setTotlepage(int totlepage) {
		this.totlepage = totlepage;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getNumType() {
		return numType;
	}

	public void setNumType(int numType) {
		this.numType = numType;
	}

	public int getActType() {
		return actType;
	}

	public void setActType(int actType) {
		this.actType = actType;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Lists the package-private fields plus teamStep and currentStep, with each list printed in
	 * ArrayList's bracketed element form. gametype, step, totalgift, intro, summary and targetshow
	 * do not appear, so any log built from this omits them.
	 */
	@Override
	public String toString() {
		return "GameInfo [totlepage=" + totlepage + ", goal=" + goal
				+ ", days=" + days + ", numType=" + numType + ", actType="
				+ actType + ", imageArray=" + imageArray + ", gameid=" + gameid
				+ ", name=" + name + ", label=" + label + ", logo=" + logo
				+ ", gameinfo=" + gameinfo + ", gamerule=" + gamerule
				+ ", gamedetail=" + gamedetail + ", gameaddress=" + gameaddress
				+ ", gamephone=" + gamephone + ", lastsyndate=" + lastsyndate
				+ ", restseconds=" + restseconds + ", min=" + min + ", max="
				+ max + ", restgift=" + restgift + ", teamStep=" + teamStep
				+ ", currentStep=" + currentStep + ", steps=" + steps
				+ ", totleStep=" + totleStep + ", type=" + type
				+ ", groupname=" + groupname + ", groupwd=" + groupwd
				+ ", code=" + code + ", iamgeinfolist=" + iamgeinfolist + "]";
	}
}
