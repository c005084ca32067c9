/*
 * Null-or-empty check; text holding only spaces counts as present.
 */
package com.calsania.tools;

public class StringTools {

	/**
	 * True for a missing or empty text.
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}
}
