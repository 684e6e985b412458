package com.galdetix.director.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import roboguice.util.Ln;

/**
 * Holds one chunk of a query's results, indexed by id, with an optional alphabetical lookup map
 * built as items arrive.
 */
public class DirectorResults<T extends Result> implements Results<T>
{
	private HashIndex<String, T> index;	
	private String query;
	private boolean lookupEnabled = false;
	private boolean lookupCaseInsensitive = true;
	private boolean lookupPrefixMode = false;
	private DirectorLookupMap lookupMap;
	private int offset = 0;
	private int total = 0;
	private boolean finished = false;
	private boolean sortEnabled = false;
	private HashMap<String, Object> attributes = null;
	
	@Override
	public int getOffset() {return offset;}
	public void setOffset(int offset) {this.offset = offset;}
	public boolean isSortEnabled() {return sortEnabled;}
	public void setSortEnabled(boolean enabled) {sortEnabled = enabled;}
	
	/** ------------------------------------------------------------------------------------------
	 * The total number of items in the set (including the ones that are not viewable).
	 */
	@Override
	public int getTotal() {return total;}
	public void setTotal(int total) {this.total = total;}
	
	
	/** ------------------------------------------------------------------------------------------
	 * A character ordered list (denoting the starting index and size of a character based list
	 * within the items).
	 */
	@Override
	public LookupMap getLookupMap() {return lookupMap;}
	
	
	/** ------------------------------------------------------------------------------------------
	 * Set the lookup map flag. When set, an alphabetical lookup map is built as items are added.
	 */
	@Override
	public void setLookupEnabled(boolean filtered) {lookupEnabled = filtered;}
	 
	
	/** ------------------------------------------------------------------------------------------
	 * Determines the completeness of the set.
	 */
	@Override
	public boolean isFinished() {return finished;}
	public void setFinished(boolean finished) {this.finished = finished;}
	 
	
	/** ------------------------------------------------------------------------------------------
	 * The identifier for this list of items. (ie. the query parameter for the list).
	 */
	@Override
	public String getQuery() {return query;}
	public void setQuery(String name) {query = name;}
	
	
	/** ------------------------------------------------------------------------------------------
	 * Determines if there are more items in the total than the offset plus the loaded items.
	 */
	@Override
	public boolean hasMore()
	{
		// True while items remain past this chunk. For example, offset 50 with 25 loaded and total
		// 100 gives 75 < 100, so more remain.
		return (offset + getCount() < total);
	}
	
	
	/** ------------------------------------------------------------------------------------------
	 * How many items are actually in this set.
	 */
	@Override
	public int getCount()
	{
		// Stays 0 until the first item with a non-empty id is added.
		return (index != null) ? index.size() : 0;
	}
	
	
	/** ------------------------------------------------------------------------------------------
	 * Retrieve the item at a specific index (or null if not found).
	 */	
	@Override
	public T getAt(int index)
	{
		return (this.index != null) ? this.index.getAt(index) : null;
	}
	
	
	/** ------------------------------------------------------------------------------------------
	 * Retrieve the item by id (or null if not found).
	 */
	@Override
	public T get(String id)
	{		
		return (index != null) ? index.get(id) : null;	
	}
	 
	
	/** ------------------------------------------------------------------------------------------
	 * Add an item to the end of this list.
	 */
	public boolean addResult(T result)
	{
		boolean complete = false;
						
		// Items that are null or have a null or empty id are not indexed, and the method returns
		// false.
		if (result != null)
		{		
			try
			{
				String id = result.getId();
				if ((id!=null) && (id.length()!=0))
				{	
					// has the index already been constructed?
					if (index == null) {index = new HashIndex<String, T>();}
					// Duplicates are allowed only while sorting is enabled. This is reapplied on
					// every add, so changing sortEnabled affects only later adds.
					index.setAllowDuplicates(sortEnabled);
					
					// is this index the full list (or are we working with a chunk)?
					boolean rebuilding = ((offset ==0) && (total == getCount()));
					
					// try to add the item to the master index
					index.put(id, result);	
					// When the index holds the whole set (offset 0 and total equal to the count
					// before the put), total follows the index size. For example, total 3 with 3
					// items becomes 4. For a chunk, total keeps the reported value. The check must
					// run before put, because put changes getCount.
					if (rebuilding) {total = index.size();}
										
					// check for fast look up (this is most easily done after a put)
					if (lookupEnabled)
					{
						// check to see if we need to build the look up map first
						if (lookupMap == null)
						{
							// Case and prefix settings are read only when the map is created.
							// Changing them later has no effect until clear drops the map.
							lookupMap = new DirectorLookupMap();
							lookupMap.setCaseInsensitive(lookupCaseInsensitive);
							lookupMap.setEnabled(lookupPrefixMode);
						}
						
						// now add the entry to the look up 
						String name = lookupMap.getLookupName(result);
						// Items without a lookup name are still indexed but are counted in no
						// alpha entry.
						if (name != null)
						{
							// find the name in our current list
							DirectorLookupAlpha alpha = (DirectorLookupAlpha) lookupMap.getAlphaByName(name);
							// A name seen before only grows its size. Entries after it do not
							// move, so starts are right only if items arrive grouped by name.
							if (alpha == null) 
							{
								// new entry 
								alpha = new DirectorLookupAlpha(name);
								
								// where does this fit within our current lookup list
								LookupAlpha prev = lookupMap.getAlpha(lookupMap.getCount() - 1);
								if (prev != null)
								{
									int prevPrev = prev.getStart();
									int prevCount = prev.getEnd();
									// A new entry starts right after the last one. For example,
									// last start 10 and size 4 gives start 14.
									alpha.setStart(prevPrev + prevCount);
								}
								
								// add the alpha link
								lookupMap.addAlpha(alpha);
							}
							
							// link this entry into our alpha
							alpha.addSize(1);
						}
					}
					
					// we're good
					complete = true;
				}
			}
			catch(Exception ex) {Ln.e(ex);}
		}
		// False on rejected input or on any exception. The exception is logged and not thrown.
		return complete;
	}
	
	
	/** ------------------------------------------------------------------------------------------
	 * Insert an item at a specific position in this list.
	 */
	public boolean addResultAt(T result, int index)
	{
		boolean complete = false;
		
		if (result != null)
		{		
			try
			{
				String id = result.getId();
				if ((id!=null) && (id.length()!=0))
				{	
					// has the index already been constructed?
					if (this.index == null) {this.index = new HashIndex<String, T>();}
					this.index.setAllowDuplicates(sortEnabled);
					
					// is this index the full list (or are we working with a chunk)?
					boolean rebuilding = ((offset ==0) && (total == getCount()));
					
					// try to add the item to the master index
					this.index.insert(id, result, index);	
					// Same whole-set rule as in addResult: total follows the index size only when
					// this holds the full set.
					if (rebuilding) {total = this.index.size();}
										
					// check for fast look up (this is most easily done after a put)
					if (lookupEnabled)
					{
						// check to see if we need to build the look up map first
						if (lookupMap == null)
						{
							lookupMap = new DirectorLookupMap();
							lookupMap.setCaseInsensitive(lookupCaseInsensitive);
							lookupMap.setEnabled(lookupPrefixMode);
						}
						
						// now add the entry to the look up 
						String name = lookupMap.getLookupName(result);
						if (name != null)
						{
							// find the name in our current list
							DirectorLookupAlpha alpha = (DirectorLookupAlpha) lookupMap.getAlphaByName(name);
							if (alpha == null) 
							{
								// new entry 
								alpha = new DirectorLookupAlpha(name);
								
								// where does this fit within our current lookup list
								LookupAlpha prev = lookupMap.getAlpha(lookupMap.getCount()-1);
								if (prev != null)
								{
									int prevPrev = prev.getStart();
									int prevCount = prev.getEnd();
									alpha.setStart(prevPrev + prevCount);
								}
								
								// add the alpha link
								lookupMap.addAlpha(alpha);
							}
							
							// link this entry into our alpha
							alpha.addSize(1);
						}
					}
					
					// we're good
					complete = true;
				}
			}
			catch(Exception ex) {Ln.e(ex);}
		}
		return complete;
	}
	
	
	/** ------------------------------------------------------------------------------------------
	 * Sometimes a hash table serves as a good way to store an object and merge
	 * it with another item later (i.e. seasons to episodes).
	 */
	@Override
	public void put(String key, Object value)
	{
		try
		{
			// Null or empty keys are silently ignored. Null values are stored.
			if ((key != null) && (key.length () != 0))
			{
				if (attributes == null) {attributes = new HashMap<String, Object>();}
				attributes.put(key, value);
			}									
		}
		catch(Exception ex) {Ln.e(ex);} 
	}
	
	@Override
	public Object getValue(String key)
	{
		// Returns Boolean.FALSE when no attributes are stored yet or the key is null or empty.
		// Returns null for an unknown key or on an exception. Callers must handle both.
		Object result = false;
		
		try
		{
			result = ((attributes != null) && (key != null) && (key.length() != 0)) 
					? attributes.get(key) : false;
		}
		catch(Exception ex) 
		{
			result=null;
			Ln.e(ex);
		} 
		return result;
	}
	 
	
	/** ------------------------------------------------------------------------------------------
	 * This returns the list of items.
	 */
	@Override
	public ArrayList<T> getItems()
	{
		// Returns the index's own list, or null before the first successful add.
		return (index!=null) ? index.getList() : null;
	}
	 
	
	/** ------------------------------------------------------------------------------------------
	 * Clear out the results.
	 */
	public void clear()
	{
		try
		{
			// The index object is kept and emptied. Sorting and lookup settings survive the clear.
			if (index != null) {index.clear();}
			lookupMap = null;
			total=0;
			offset=0;
			query=null;
			finished=false;
			if (attributes != null){attributes.clear();}
		}
		catch (Exception ex) {Ln.e(ex);}
	}
	
	
	/** ------------------------------------------------------------------------------------------
	 * Set the lookup map.
	 */
	public void setLookupMap(DirectorLookupMap lookup) {lookupMap = lookup;}
	public void setLookupCaseInsensitive(boolean caseInsensitive) {lookupCaseInsensitive = caseInsensitive;}
	public void setLookupPrefixMode(boolean prefixMode) {lookupPrefixMode = prefixMode;}
	
	
	/** ------------------------------------------------------------------------------------------
	 * Sorts the items in place.
	 */
	public void sortResults(boolean descending)
	{
		// Sorts by T's natural order. With no items added yet, the resulting exception is logged.
		try {Collections.sort(index.getList());}
		catch(Exception ex) {Ln.e(ex);}
	}
}
