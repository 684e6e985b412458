/*
 * Anything that exposes a string id and a string name.
 */
package com.galdetix.director.data;

public abstract interface Identifiable {
	public abstract String getId();

	public abstract String getName();
}
