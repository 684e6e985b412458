/*
 * Declares what a cache entry offers: an id to key it by, and hooks to drop or reset what it
 * holds.
 */
package com.galdetix.director.data;

/**
 * An item a Cache holds, keyed by its id. Every Result is one; lists that refresh or clear their
 * items call release or reset on each, and screens flush an item they no longer show unless it is
 * retained.
 */
public interface Cache$Cacheable extends Flushable {
	/**
	 * The cache key; DirectorCache ignores items whose id is null or empty.
	 */
	public String getId();

	/** Drops what the item holds (its image) unless it is retained. */
	public void release();

	/** Returns the item to its state before anything was loaded. */
	public void reset();

	public boolean isRetained();
}
