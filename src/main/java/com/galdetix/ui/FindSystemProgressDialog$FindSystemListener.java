/*
 * Callbacks through which the system search dialog reports either a found host or a failed search.
 */
package com.galdetix.ui;

public interface FindSystemProgressDialog$FindSystemListener {
	public void onHostFound(String host);

	public void onSearchFailed();
}
