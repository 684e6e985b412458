/*
 * Turns text flags into booleans, taking both the word and the number form.
 */
package com.galdetix.util;

public class BooleanUtil {
	/**
	 * "true" in any case, or a non-zero number, is true; anything else, null included, is false.
	 */
	public static boolean parseBoolean(String value) {
		return Boolean.parseBoolean(value) || IntegerUtil.parseIntSafe(value == null ? null : value.trim()) != 0;
	}

	/**
	 * Gives the same result as parseBoolean.
	 */
	public static boolean toBoolean(String value) {
		return parseBoolean(value);
	}
}
