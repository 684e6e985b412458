/*
 * Holds each value both in a HashMap under its key and in an ArrayList in arrival order, so it can
 * be found by key or by position. put (unless duplicates are allowed) and insert first drop any
 * entry already under the key, then write both structures. remove, removeAt and clear update both.
 * size and positional reads use the list.
 */
package com.galdetix.director.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import roboguice.util.Ln;

public class HashIndex<Key, Value> {
	private HashMap<Key, Value> map = null;
	private ArrayList<Value> list = null;
	private boolean allowDuplicates = false;

	public HashIndex() {
		this.list = new ArrayList<Value>();
		this.map = new HashMap<Key, Value>();
	}

	public HashIndex(int capacity) {
		this.list = new ArrayList<Value>(capacity);
		this.map = new HashMap<Key, Value>(capacity);
	}

	/**
	 * Returns the internal list itself, so changes made through it bypass the map.
	 */
	public ArrayList<Value> getList() {
		return this.list;
	}

	public boolean isEmpty() {
		return this.size() == 0;
	}

	public int size() {
		return (this.list != null) ? this.list.size() : 0;
	}

	public void put(Key key, Value value) {
		if ((key != null) && (value != null)) {
			if (this.map == null)
				this.map = new HashMap<Key, Value>();

			if (this.list == null) {
				this.list = new ArrayList<Value>();
			}

			Value oldValue = get(key);
			// With duplicates allowed, the old value stays in the list while the key now maps to
			// the new one, so the list can grow longer than the map.
			if ((oldValue != null) && (!this.allowDuplicates)) {
				int index = indexOf(oldValue);
				this.list.remove(index);
				this.map.remove(key);
			}

			this.list.add(value);
			this.map.put(key, value);
		}
	}

	public void insert(Key key, Value value, int index) {
		if ((key != null) && (value != null)) {
			if (this.map == null)
				this.map = new HashMap<Key, Value>();

			if (this.list == null) {
				this.list = new ArrayList<Value>();
			}

			// Unlike put, an existing entry is always dropped here, and index then applies to the
			// shortened list: with [A, B, C], inserting A's key at 2 gives [B, C, A'].
			Value oldValue = get(key);
			if (oldValue != null) {
				int oldIndex = indexOf(oldValue);
				this.list.remove(oldIndex);
				this.map.remove(key);
			}

			this.list.add(index, value);
			this.map.put(key, value);
		}
	}

	public Value get(Key key) {
		return ((key != null) && (this.map != null)) ? this.map.get(key) : null;
	}

	/**
	 * Returns null rather than throwing for an index outside 0..size-1.
	 */
	public Value getAt(int index) {
		Value value = null;
		try {
			if (this.list != null) {
				int size = size();
				if ((index >= 0) && (index < size)) {
					value = this.list.get(index);
				}
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
		return value;
	}

	/**
	 * A linear scan using equals that returns the first match, or -1 for a null or absent value.
	 */
	public int indexOf(Value value) {
		if ((this.list != null) && (value != null)) {
			int size = size();
			for (int i = 0; i < size; i++) {
				Value aValue = getAt(i);
				if ((aValue != null) && (aValue.equals(value))) {
					return i;
				}
			}
		}
		return -1;
	}

	public Value remove(Key key) {
		Value value = null;
		
		if (this.map != null) {
			value = this.map.remove(key);
		}
		if ((value != null) && (this.list != null)) {
			this.list.remove(value);
		}
		return value;
	}

	public void clear() {
		if (this.map != null) {
			this.map.clear();
		}
		if (this.list != null)
			this.list.clear();
	}

	public boolean containsKey(Key key) {
		return ((key != null) && (this.map != null) && (this.map.get(key) != null));
	}

	public void setAllowDuplicates(boolean allow) {
		this.allowDuplicates = allow;
	}

	public boolean getAllowDuplicates() {
		return this.allowDuplicates;
	}

	public Set<Key> keySet() {
		return (this.map != null) ? this.map.keySet() : null;
	}

	public Value removeAt(int index) {
		Value result = null;
		if (this.list != null)
			result = this.list.remove(index);
		// The list removal goes by position, but the key is matched by identity, taking the first
		// key that HashMap iteration yields for that instance.
		if ((result != null) && (this.map != null) && (this.map.containsValue(result))) {
			// drop the first key that maps to this exact instance
			Iterator<Key> iter = this.map.keySet().iterator();
			while (iter.hasNext()) {
				Key key = iter.next();
				Value value = this.map.get(key);
				if (value == result) {
					this.map.remove(key);
					break;
				}
			}
		}
		return result;
	}
}
