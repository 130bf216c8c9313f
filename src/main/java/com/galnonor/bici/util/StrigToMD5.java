/*
 * Md5 hashes the UTF-8 bytes of the text, and getMD5 forwards to it.
 */
package com.galnonor.bici.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lowercase hex MD5 of a password; Md5 and getMD5 give the same result.
 */
public class StrigToMD5 {

	public static String Md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the value positive, and %032x restores the leading zeros that
			// BigInteger drops, so the result always has 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5(String text) {
		return Md5(text);
	}
}
