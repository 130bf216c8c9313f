/*
 * Holds a time string, a step count and an isUpload integer that reads as 0 until set.
 */
package com.galnonor.bici.model;

public class HourStepModel {
	private String time;
	private int steps;
	private int isUpload;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
}
