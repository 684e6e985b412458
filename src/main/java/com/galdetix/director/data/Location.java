/*
 * A tree node with a level and index, children by position, a parent by level, and comparison with
 * other Locations.
 */
package com.galdetix.director.data;

public abstract interface Location {
	public abstract int getLevel();

	public abstract int compareLocation(Location other);

	public abstract String getLabel();

	public abstract int getCount();

	public abstract Location getChild(int index);

	public abstract Location getParent(int level);

	public abstract int getIndex();

	public abstract void refresh();
}
