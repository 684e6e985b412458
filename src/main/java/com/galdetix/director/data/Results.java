package com.galdetix.director.data;

import java.util.ArrayList;

/**
 * Result items reached by key or position. put accepts any Object, while get returns T.
 */
public abstract interface Results<T extends Result> {
	public abstract int getSize();

	public abstract void put(String key, Object value);

	public abstract T get(String key);

	public abstract void setFiltered(boolean filtered);

	public abstract int getPosition();

	public abstract Object getValue(String key);

	public abstract T getAt(int index);

	public abstract LookupMap getLookupMap();

	public abstract boolean isEmpty();

	public abstract String getName();

	public abstract boolean isFiltered();

	public abstract int getCapacity();

	public abstract ArrayList<T> getItems();
}
