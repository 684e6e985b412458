/*
 * Creates an empty ArrayList, with the element type taken from the call site.
 */
package com.galdetix.util;

import java.util.ArrayList;

public class Lists {
	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}
}
