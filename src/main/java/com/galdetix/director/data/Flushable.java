package com.galdetix.director.data;

/** ------------------------------------------------------------------------------------------------
 * Something that can be flushed.
 */
public interface Flushable 
{	
	/** ----------------------------------------------------------------------------------------
	 * Flush any pending work.
	 */
	public void flush();
}
