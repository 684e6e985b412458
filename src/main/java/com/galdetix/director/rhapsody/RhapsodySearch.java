/*
 * Declares five searches, each taking a term and a listener for its own result type, and
 * loadRecentSearches keyed by SearchType; all six return a boolean.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodySearch {

    public boolean searchArtists(String searchTerm, RhapsodySearch$OnSearchForArtistResults searchListener);
    public boolean searchAlbums(String searchTerm, RhapsodySearch$OnSearchForAlbumsResults searchListener);
    /**
     * Shares its listener type with searchTracks, so the callback cannot tell which search ran.
     */
    public boolean searchTracksByKeyword(String searchTerm, RhapsodySearch$OnSearchForTracksResults searchListener);
    public boolean searchTracks(String searchTerm, RhapsodySearch$OnSearchForTracksResults searchListener);
    public boolean searchComposers(String searchTerm, RhapsodySearch$OnSearchForComposersResults searchListener);
    public boolean loadRecentSearches(RhapsodySearch$SearchType type, RhapsodySearch$OnRecentSearchResults searchResultsListener);    
}
