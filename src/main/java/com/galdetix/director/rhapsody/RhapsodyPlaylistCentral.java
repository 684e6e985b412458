package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Results;

public interface RhapsodyPlaylistCentral {

    /**
     * Each playlist list has the same six members: get, has, refresh, add, remove and isLoaded.
     */
    public Results<Playlist> getDynamicPlaylists();
    public boolean hasDynamicPlaylists();
    public void refreshDynamicPlaylists();
    /**
     * Add returns a boolean but remove returns nothing, so removing an unregistered listener gives
     * no signal.
     */
    public boolean addDynamicPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener listener);
    public void removeDynamicPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyDynamicPlaylistsListener listener);
    public boolean isDynamicPlaylistsLoaded();
    
    public Results<Playlist> getFeaturedPlaylists();
    public boolean hasFeaturedPlaylists();
    public void refreshFeaturedPlaylists();
    public boolean addFeaturedPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener listener);
    public void removeFeaturedPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyFeaturedPlaylistsListener listener);
    public boolean isFeaturedPlaylistsLoaded();
       
    public Results<Playlist> getTopPlaylists();
    public boolean hasTopPlaylists();
    public void refreshTopPlaylists();
    public boolean addTopPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener listener);
    public void removeTopPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyTopPlaylistsListener listener);
    public boolean isTopPlaylistsLoaded();
    
    public Results<Playlist> getRecentPlaylists();
    public boolean hasRecentPlaylists();
    public void refreshRecentPlaylists();
    public boolean addRecentPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener listener);
    public void removeRecentPlaylistsListener(RhapsodyPlaylistCentral$OnRhapsodyRecentPlaylistsListener listener);
    public boolean isRecentPlaylistsLoaded();
    
    /**
     * Genres come back as Results<Genre>, not playlists, but follow the same pattern.
     */
    public Results<Genre> getPlaylistGenres();
    public boolean hasPlaylistGenres();
    public void refreshPlaylistGenres();
    public boolean addPlaylistGenresListener(RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener listener);
    public void removePlaylistGenresListener(RhapsodyPlaylistCentral$OnRhapsodyPlaylistGenresListener listener);
    public boolean isPlaylistGenresLoaded();

    /** Whether the list that getDynamicPlaylists gives is to be asked for. */
    public boolean isRefreshing();

    /**
     * Only a bulk refresh exists here; there is no stop, cache reset or overall refreshing query
     * as the music guide has.
     */
    public void refreshAll();

}
