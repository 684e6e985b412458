/*
 * A list of LookupAlpha entries reachable by position, name or key, with one selected index, an
 * enabled switch, a sorted flag and a reset.
 */
package com.galdetix.director.data;

import java.util.Set;

public abstract interface LookupMap {
	public abstract int getCount();

	public abstract LookupAlpha getAlpha(int index);

	public abstract LookupAlpha getAlphaByName(String name);

	public abstract void setEnabled(boolean enabled);

	public abstract int indexOfKey(String key);

	public abstract void reset();

	public abstract void setSelected(int index);

	public abstract boolean isSorted();

	public abstract int getSelectedIndex();

	public abstract boolean isEnabled();

	public abstract Set<String> getKeys();
}
