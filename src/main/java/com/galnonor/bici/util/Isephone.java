/*
 * Checks for an 11-digit mobile number starting with 1; null is rejected.
 */
package com.galnonor.bici.util;

public class Isephone {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}
}
