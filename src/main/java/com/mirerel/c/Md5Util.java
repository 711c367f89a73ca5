package com.mirerel.c;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * Returns null instead of throwing when MD5 or US-ASCII is unavailable.
	 */
	public static String md5(String message) {
		String result = null;
		try {
			result = hashMd5(message);
		} catch (NoSuchAlgorithmException ex) {
		} catch (UnsupportedEncodingException ex) {
		}
		return result;
	}

	/**
	 * Lowercase hex, two characters per byte, high nibble first; the masks drop the sign, so byte
	 * -1 gives "ff" and 0x3f gives "3f".
	 */
	public static String toHex(byte[] bytes) {

		StringBuilder result = new StringBuilder();

		for (byte b : bytes) {

			for (int i = 0; i <= 1; i++) {
				int nibble = (i == 0) ? (b >>> 4) & 0x0f : b & 0x0f;
				if (nibble >= 0 && nibble <= 9) {
					result.append((char) (nibble + '0'));
				} else{
					result.append((char) (nibble + 'a' - 10));
				}

			}
		}

		return result.toString();
	}

	public static String hashMd5(String message) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		// Characters outside ASCII become '?' before hashing, one '?' for a character outside the
		// basic plane, so the bytes can be fewer than the chars.
		messageDigest.update(message.getBytes("US-ASCII"));
		byte[] md5Signature = messageDigest.digest();
		return toHex(md5Signature);
	}

}
