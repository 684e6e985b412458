/*
 * Five search kinds, passed to loadRecentSearches and back to OnRecentSearchResults.
 */
package com.galdetix.director.rhapsody;

public enum RhapsodySearch$SearchType {
    artistsSearch, albumsSearch, tracksByNameSearch, tracksByKeywordSearch, composerSearch;
}
