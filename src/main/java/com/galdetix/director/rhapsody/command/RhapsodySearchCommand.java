/*
 * Holds the shared state for name searches: the query text, a search type, and start and count
 * paging. Subclasses read these values through the getters when building their own requests.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

import com.galdetix.director.rhapsody.RhapsodySearch;

public class RhapsodySearchCommand extends RhapsodyCommand {

	protected String query;
	protected RhapsodySearch$SearchType searchType;
	protected int start = 0;
	protected int count = 25;

	/**
	 * No command id is set here; each search subclass sets its own. Used directly, this class's
	 * buildRequest falls back to RhapsodyCommand's stored request string.
	 */
	public RhapsodySearchCommand() {
		setSoapRequest(true);
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getQuery() {
		return this.query;
	}

	public void setSearchType(RhapsodySearch$SearchType st) {
		this.searchType = st;
	}

	public RhapsodySearch$SearchType getSearchType() {
		return this.searchType;
	}

	public void setStart(int start) {
		this.start = start;

	}

	public int getStart() {
		return this.start;
	}

	public void setCount(int c) {
		this.count = c;
	}

	public int getCount() {
		return this.count;
	}
}
