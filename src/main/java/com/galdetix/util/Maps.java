/*
 * Creates an empty HashMap, with key and value types taken from the call site.
 */
package com.galdetix.util;

import java.util.HashMap;

public class Maps {
	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
