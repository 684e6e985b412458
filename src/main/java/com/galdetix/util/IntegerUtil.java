/*
 * Parses a decimal int and returns a default (zero if none is given) instead of throwing when
 * parsing fails.
 */
package com.galdetix.util;

public class IntegerUtil {
	public static int parseIntSafe(String integer) {
		return parseIntSafe(integer, 0);
	}

	public static int parseIntSafe(String integer, int defaultValue) {
		int value = defaultValue;

		try {
			// Integer.parseInt throws NumberFormatException for null, "abc" and out-of-range
			// input, so all of these return defaultValue.
			value = Integer.parseInt(integer);
		} catch (NumberFormatException nfe) {
		}

		return value;
	}
}
