/*
 * Pairs a device model and manufacturer with a sensor speed value; the fields are only stored and
 * read back.
 */
package com.galnonor.bici.info;

public class SenserConfigModel {
	private String model;
	private String manufacturer;
	/**
	 * Stays 0.0f until setSensorSpeed is called.
	 */
	private float sensorSpeed;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public float getSensorSpeed() {
		return sensorSpeed;
	}

	public void setSensorSpeed(float sensorSpeed) {
		this.sensorSpeed = sensorSpeed;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

}
