package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Results;

public interface RhapsodyPlaylistCentral {

    /**
     * Each playlist list has the same six members: get, needs, isLoading, refresh, request and
     * queue listener; the top playlists also have hasTopPlaylists.
     */
    public Results<Playlist> getTopPlaylists();
    public boolean hasTopPlaylists();
    public void refreshAll();
    /**
     * Request returns a boolean (false when it could not ask); queueing a listener returns
     * nothing.
     */
    public boolean requestDynamicPlaylists(RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener listener);
    public void queueDynamicPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener listener);
    public boolean isTopPlaylistsLoading();
    
    public Results<Playlist> getRecentPlaylists();
    public boolean isRecentPlaylistsLoading();
    public void refreshTopPlaylists();
    public boolean requestFeaturedPlaylists(RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener listener);
    public void queueFeaturedPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener listener);
    public boolean needsRecentPlaylists();
       
    public Results<Playlist> getDynamicPlaylists();
    public boolean isPlaylistGenresLoading();
    public void refreshDynamicPlaylists();
    public boolean requestTopPlaylists(RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener listener);
    public void queueTopPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener listener);
    public boolean needsPlaylistGenres();
    
    public Results<Playlist> getFeaturedPlaylists();
    public boolean isFeaturedPlaylistsLoading();
    public void refreshFeaturedPlaylists();
    public boolean requestRecentPlaylists(RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener listener);
    public void queueRecentPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener listener);
    public boolean needsFeaturedPlaylists();
    
    /**
     * Genres come back as Results<Genre>, not playlists, but follow the same pattern.
     */
    public Results<Genre> getPlaylistGenres();
    public boolean needsDynamicPlaylists();
    public void refreshRecentPlaylists();
    public boolean requestPlaylistGenres(RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener listener);
    public void queuePlaylistGenresListener(RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener listener);
    public boolean isDynamicPlaylistsLoading();

    /** Whether the list that getTopPlaylists gives is to be asked for. */
    public boolean needsTopPlaylists();

    /**
     * Drops the genres and lets them be asked for again. refreshAll is the only bulk refresh here;
     * there is no stop, cache reset or overall refreshing query as the music guide has.
     */
    public void refreshPlaylistGenres();

}
