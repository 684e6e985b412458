/*
 * Keeps items in a LinkedHashMap in insertion order and trims it on each put through
 * removeEldestEntry; add, update and get share the object's lock.
 */
package com.galdetix.director.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most capacity items by id, oldest first; adding past the capacity drops the oldest.
 * Dropped items are not released, as lists may still show them.
 */
public class DirectorCache implements Cache {
	private final LinkedHashMap<String, Cache$Cacheable> items = new LinkedHashMap<String, Cache$Cacheable>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Cache$Cacheable> eldest) {
			// Checked after each put and drops at most one entry: with capacity 2, adding a, b, c
			// leaves b and c, but lowering capacity from 5 to 2 with 5 items leaves 5 after adding
			// one new id.
			return size() > capacity;
		}
	};
	/**
	 * Integer.MAX_VALUE by default, so nothing is dropped until setCapacity lowers it.
	 */
	private int capacity = Integer.MAX_VALUE;
	private String name;

	public void setName(String name) {this.name = name;}

	/** Read on each add; a lower capacity takes effect at the next add. */
	public void setCapacity(int capacity) {this.capacity = capacity;}

	@Override
	public synchronized void add(Cache$Cacheable item) {
		String id = (item != null) ? item.getId() : null;
		if ((id == null) || (id.length() == 0)) return;
		// Removing first moves a repeated id to the newest end; put alone would keep its old
		// place.
		items.remove(id);
		items.put(id, item);
	}

	@Override
	public synchronized void update(Cache$Cacheable item) {
		if ((item != null) && items.containsKey(item.getId())) add(item);
	}

	@Override
	public synchronized Cache$Cacheable get(String id) {return items.get(id);}

	@Override
	public String toString() {return "DirectorCache " + name + " (" + items.size() + "/" + capacity + ")";}
}
