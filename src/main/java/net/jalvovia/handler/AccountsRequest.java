/*
 * Builds the address for a paged account listing. The setters record count, sort column, start
 * index and sort direction, and buildUrl appends each one that is set to the base URL. build
 * returns an empty body, so the request is carried entirely by the URL.
 */
package net.jalvovia.handler;

import android.text.TextUtils;

import net.jalvovia.ApiRequest;

public class AccountsRequest extends ApiRequest {
	private static final String TAG = "AccountsRequest";

	public static final String COUNT = "count";
	public static final String SORT_COLUMN = "sortColumn";
	public static final String START_INDEX = "startIndex";
	public static final String DESCENDING_ORDER = "descendingOrder";

	private String baseUrl;
	/**
	 * -1 marks count, startIndex and descendingOrder as unset; descendingOrder is otherwise 1 for
	 * true and 0 for false.
	 */
	private int count = -1;
	private String sortColumn = "";
	private int startIndex = -1;
	private int descendingOrder = -1;
	
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

  public void setDescendingOrder(boolean order) {
    this.descendingOrder = (order) ? 1 : 0;
  }
  
	
	/**
	 * Each parameter adds "?" if the URL has none yet and "&" otherwise. Example: base B with
	 * count 20, sortColumn name and startIndex 0 gives B?count=20&sortColumn=name&startIndex=0,
	 * because 0 passes the -1 < test.
	 */
	public String buildUrl() {
  	    String url = baseUrl;
        if(-1 < count) {
    	    url += url.contains("?") ? "&" : "?";
    	    url += COUNT+"="+String.valueOf(count);
        }
        
        if(!TextUtils.isEmpty(sortColumn)) {
    	    url += url.contains("?") ? "&" : "?";
    	    url += SORT_COLUMN+"="+sortColumn;
        }
        
        if(-1 < startIndex) {
    	    url += url.contains("?") ? "&" : "?";
    	    url += START_INDEX+"="+String.valueOf(startIndex);
        }
        
        if(-1 < descendingOrder) {
          url += url.contains("?") ? "&" : "?";
          url += DESCENDING_ORDER+"="+((1 == descendingOrder) ? "true" : "false");
        }
        return url;
	}

	@Override
	public String build() {
		return "";
	}
}
