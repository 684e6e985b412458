/*
 * A labelled entry with integer start and end values.
 */
package com.galdetix.director.data;

public abstract interface LookupAlpha {
	public abstract String getLabel();

	public abstract int getStart();

	public abstract int getEnd();
}
