/*
 * Declares a store of cache entries keyed by their ids, filled by add and update and read through
 * get.
 */
package com.galdetix.director.data;

/**
 * A bounded set of Cacheable items by id (see DirectorCache). Its item type is the top-level
 * Cache$Cacheable, the name Result extends.
 */
public interface Cache {
	/** Stores the item under its id as the newest entry, replacing one with the same id. */
	public void add(Cache$Cacheable item);

	/** Replaces the entry with the item's id and makes it the newest; unknown ids are ignored. */
	public void update(Cache$Cacheable item);

	/**
	 * DirectorCache returns null for an id it does not hold.
	 */
	public Cache$Cacheable get(String id);
}
