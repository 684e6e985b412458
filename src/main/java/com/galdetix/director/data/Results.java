/*
 * A typed set of Result items paged by offset, count and total, reachable by position or string
 * key, with a query string and a LookupMap that can be switched on or off.
 */
package com.galdetix.director.data;

import java.util.ArrayList;

public abstract interface Results<T extends Result> {
	public abstract int getOffset();

	public abstract void put(String key, Object value);

	public abstract T get(String key);

	public abstract void setLookupEnabled(boolean filtered);

	public abstract int getTotal();

	public abstract Object getValue(String key);

	public abstract T getAt(int index);

	public abstract LookupMap getLookupMap();

	public abstract boolean isFinished();

	public abstract String getQuery();

	public abstract boolean hasMore();

	public abstract int getCount();

	public abstract ArrayList<T> getItems();
}
