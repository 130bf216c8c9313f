/*
 * Accepts a word-character local part with a domain of at least two dot-separated labels.
 */
package com.galnonor.bici.util;

public class Isemail {

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
