/*
 * Holds one voucher entry with a code, an expiry date kept as unparsed text and an is_paid integer
 * that reads as 0 until set.
 */
package com.galnonor.bici.model;

public class ConsumerVoucherModel {
	private String code;
	private String expdate;
	private int is_paid;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExpdate() {
		return expdate;
	}

	public void setExpdate(String expdate) {
		this.expdate = expdate;
	}

	public int getIs_paid() {
		return is_paid;
	}

	public void setIs_paid(int is_paid) {
		this.is_paid = is_paid;
	}
}
