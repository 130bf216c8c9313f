/*
 * Carries one user's profile, social-account ids, counters and step, calorie and distance figures
 * as a Serializable bean, so the whole object can be written out with Java serialization. Every
 * field has a getter and setter pair, and nearly all of them just copy the value in or out. Only
 * setHeights and setWeights look at their input, by parsing it as a float before storing. Counts
 * such as steps and followers are ints, while calories, distances, height and weight are kept as
 * text.
 */
package com.galnonor.bici.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class UserModel implements Serializable {
	private int age;
	private String user_id;
	private String nickname;
	private int sex;
	private String avatar;
	private String auth_user;
	private String qq_open_id;
	private String wb_open_id;
	private int friends_number;
	private int follow_number;
	private int fens_number;
	private int steps_today;
	private int steps_all;
	private int user_type;
	private String create_time;
	private String last_up_time;
	private String phone;
	/**
	 * Calorie figures, like km_today and km_all below, are held as strings, and no setter in this
	 * class parses or formats them.
	 */
	private String calorie_today;
	private String calorie_all;
	private String birth_date;
	private String heights;
	private String weights;
	private String weibo;
	private String weixin;
	private String last_up_today;
	private String email;
	/**
	 * The step figures are plain ints, and their setters do no range check, so a negative value is
	 * stored as given.
	 */
	private int targetsteps;
	private int usergame;
	private int usergamecode;
	private int maxsteps;
	private String screen_name;
	/**
	 * A newly constructed object starts at 1, so it reads as followed until setIs_att changes it.
	 */
	private int is_att=1;//1已经关注,0未关注
	private int iswebuser;
	
	/**
	 * Being transient, this formatter is left out of the serialized form, and field initializers
	 * do not run during Java deserialization, so a deserialized UserModel holds null here until
	 * setFnum is called. The pattern gives one decimal place with at least one integer digit, e.g.
	 * 12.345 formats as "12.3" and 0.5 as "0.5".
	 */
	transient DecimalFormat fnum=new DecimalFormat("##0.0");  
	
	private String km_today;

	private String km_all;
	private int remainder;
	
	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * Hands out the formatter object itself, so a caller gets this instance's pattern and, after
	 * deserialization, null.
	 */
	public DecimalFormat getFnum() {
		return fnum;
	}

	public void setFnum(DecimalFormat fnum) {
		this.fnum = fnum;
	}

	public int getIswebuser() {
		return iswebuser;
	}

	public void setIswebuser(int iswebuser) {
		this.iswebuser = iswebuser;
	}

	public int getMaxsteps() {
		return maxsteps;
	}

	public void setMaxsteps(int maxsteps) {
		this.maxsteps = maxsteps;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public int getIs_att() {
		return is_att;
	}

	public void setIs_att(int is_att) {
		this.is_att = is_att;
	}

	public String getKm_today() {
		return km_today;
	}

	public void setKm_today(String km_today) {	
		this.km_today = km_today;
	}

	public String getKm_all() {
		return km_all;
	}

	public void setKm_all(String km_all) {		
		this.km_all = km_all;
	}

	public int getRemainder() {
		return remainder;
	}

	public void setRemainder(int remainder) {
		this.remainder = remainder;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAuth_user() {
		return auth_user;
	}

	public void setAuth_user(String auth_user) {
		this.auth_user = auth_user;
	}

	public String getQq_open_id() {
		return qq_open_id;
	}

	public void setQq_open_id(String qq_open_id) {
		this.qq_open_id = qq_open_id;
	}

	public String getWb_open_id() {
		return wb_open_id;
	}

	public void setWb_open_id(String wb_open_id) {
		this.wb_open_id = wb_open_id;
	}

	public int getFriends_number() {
		return friends_number;
	}

	public void setFriends_number(int friends_number) {
		this.friends_number = friends_number;
	}

	public int getFollow_number() {
		return follow_number;
	}

	public void setFollow_number(int follow_number) {
		this.follow_number = follow_number;
	}

	public int getFens_number() {
		return fens_number;
	}

	public void setFens_number(int fens_number) {
		this.fens_number = fens_number;
	}

	public int getSteps_today() {
		return steps_today;
	}

	public void setSteps_today(int steps_today) {
		this.steps_today = steps_today;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getLast_up_time() {
		return last_up_time;
	}

	public void setLast_up_time(String last_up_time) {
		this.last_up_time = last_up_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCalorie_today() {
		return calorie_today;
	}

	public void setCalorie_today(String calorie_today) {
		this.calorie_today = calorie_today;
	}

	public String getCalorie_all() {
		return calorie_all;
	}

	public void setCalorie_all(String calorie_all) {
		this.calorie_all = calorie_all;
	}

	public String getBirth_date() {
		return birth_date;
	}

	public void setBirth_date(String birth_date) {
		this.birth_date = birth_date;
	}

	public String getHeights() {
		return heights;
	}

	public void setHeights(String heights) {
		// A non-empty value must parse as a float, or Float.parseFloat throws
		// NumberFormatException and the field keeps its old value; null and "" skip the check.
		// Once the check passes, the field holds the argument exactly as passed, e.g. "170" stays
		// "170".
		if(!TextUtils.isEmpty(heights)){
			float h=Float.parseFloat(heights);
			this.heights = String.valueOf(h);
		}
		this.heights = heights;
	}

	public String getWeights() {
		return weights;
	}

	public void setWeights(String weights) {
		// This follows the same rule as setHeights: non-empty text that is not a float throws and
		// leaves the old value, and otherwise the argument is stored unchanged, e.g. "65.50" is
		// kept as "65.50".
		if(!TextUtils.isEmpty(weights)){
			float w=Float.parseFloat(weights);
			this.weights =String.valueOf(w);
		}
		this.weights = weights;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getLast_up_today() {
		return last_up_today;
	}

	public void setLast_up_today(String last_up_today) {
		this.last_up_today = last_up_today;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getTargetsteps() {
		return targetsteps;
	}

	public void setTargetsteps(int targetsteps) {
		this.targetsteps = targetsteps;
	}

	public int getSteps_all() {
		return steps_all;
	}

	public void setSteps_all(int steps_all) {
		this.steps_all = steps_all;
	}

	public int getUsergamecode() {
		return usergamecode;
	}

	public void setUsergamecode(int usergamecode) {
		this.usergamecode = usergamecode;
	}

	public int getUsergame() {
		return usergame;
	}

	public void setUsergame(int usergame) {
		this.usergame = usergame;
	}
	

}
