/*
 * Holds one step record: a time string, a step count, an isUpload integer and a startTime string.
 * It is Serializable, while HourStepModel is not.
 */
package com.galnonor.bici.model;

import java.io.Serializable;

public class HistoryStepModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time;
	private int steps;
	private int isUpload;
	private String startTime;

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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
