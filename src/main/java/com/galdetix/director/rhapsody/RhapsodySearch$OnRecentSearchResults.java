/*
 * Callback handed a SearchType and the list of recent search strings for it.
 */
package com.galdetix.director.rhapsody;

import java.util.ArrayList;

public interface RhapsodySearch$OnRecentSearchResults {
    public void onRecentSearchResults(RhapsodySearch$SearchType type, ArrayList<String> searchList);
}
