/*
 * Describes one section: setStart records where it begins and addSize builds the running count
 * that getEnd reports.
 */
package com.galdetix.director.data;

/**
 * One section of a result list: its label, the position of its first item and, through getEnd,
 * how many items it holds (callers add getEnd to getStart to find the next section).
 */
public class DirectorLookupAlpha implements LookupAlpha {
	private final String label;
	private int start;
	private int size;

	public DirectorLookupAlpha(String label) {this.label = label;}

	@Override
	public String getLabel() {return label;}

	@Override
	public int getStart() {return start;}
	public void setStart(int start) {this.start = start;}

	@Override
	public int getEnd() {return size;}
	/**
	 * Accumulates: three addSize(1) calls and one addSize(2) give getEnd 5.
	 */
	public void addSize(int count) {size += count;}
}
