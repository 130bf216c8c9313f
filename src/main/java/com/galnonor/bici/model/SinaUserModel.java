package com.galnonor.bici.model;

/**
 * Holds three strings from a Sina user: idstr, screen_name and location. None of them is checked
 * or parsed here.
 */
public class SinaUserModel {
	private String idstr;
	private String screen_name;
	private String location;

	public String getIdstr() {
		return idstr;
	}

	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
