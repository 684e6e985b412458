package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Cache;
import com.galdetix.director.data.Results;

public interface RhapsodyMusicGuide
{
  /**
   * The cache is exposed directly, so callers can reach it outside the per-list methods below.
   */
  public Cache getCache();
  
  // artists
  public Results<Artist> getTopArtists();
  /**
   * Every list below has the same members: get, has, refresh, add listener, remove listener and
   * isLoaded. Give any new list the same shape.
   */
  public boolean hasTopArtists();
  public void refreshTopArtists();
  /**
   * Add returns a boolean and remove returns nothing, as for every list here.
   */
  public boolean addTopArtistsListener(RhapsodyMusicGuide$OnRhapsodyTopArtistsListener listener);
  public void removeTopArtistsListener(RhapsodyMusicGuide$OnRhapsodyTopArtistsListener listener);
  public boolean isTopArtistsLoaded();
  
  // genres
  public Results<Genre> getGenres();
  public boolean hasGenres();
  public boolean isGenresLoaded();
  public void refreshGenres();
  /**
   * Genres listeners are not covered by OnRhapsodyMusicGuideListener and need their own
   * registration.
   */
  public boolean addGenresListener(RhapsodyMusicGuide$OnRhapsodyGenresListener listener);  // sends the event onGenresLoaded
  public void removeGenresListener(RhapsodyMusicGuide$OnRhapsodyGenresListener listener);
  
  // top tracks
  public Results<Song> getTopTracks();
  public boolean hasTopTracks();
  public void refreshTopTracks();
  public boolean addTopTracksListener(RhapsodyMusicGuide$OnRhapsodyTopTracksListener listener);
  public void removeTopTracksListener(RhapsodyMusicGuide$OnRhapsodyTopTracksListener listener);
  public boolean isTopTracksLoaded();
  
  // top albums
  public Results<Album> getTopAlbums();
  public boolean hasTopAlbums();
  public void refreshTopAlbums();
  public boolean addTopAlbumsListener(RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener listener);
  public void removeTopAlbumsListener(RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener listener);
  public boolean isTopAlbumsLoaded();
  
  // recommends albums
  public Results<Album> getRecommendedAlbums();
  public boolean hasRecommendedAlbums();
  public void refreshRecommendedAlbums();
  /**
   * The listener and load-state names use "Recommends" while the getter and refresh use
   * "Recommended". Search for both spellings when renaming.
   */
  public boolean addRecommendsAlbumsListener(RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener listener);
  public void removeRecommendsAlbumsListener(RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener listener);
  public boolean isRecommendsAlbumsLoaded();
  
  // just added albums
  public Results<Album> getJustAddedAlbums();
  public boolean hasJustAddedAlbums();
  public void refreshJustAddedAlbums();
  public boolean addJustAddedAlbumsListener(RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener listener);
  public void removeJustAddedAlbumsListener(RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener listener);
  public boolean isJustAddedAlbumsLoaded();
  
  // exclusive
  public Results<Album> getExclusiveAlbums();
  public boolean hasExclusiveAlbums();
  public void refreshExclusiveAlbums();
  /**
   * Exclusive albums listeners are also outside OnRhapsodyMusicGuideListener and must be added
   * separately.
   */
  public boolean addExclusiveAlbumsListener(RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener listener);
  public void removeExclusiveAlbumsListener(RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener listener);
  public boolean isExclusiveAlbumsLoaded();
  
  // staff pick albums
  public Results<Album> getStaffPickAlbums();
  public boolean hasStaffPickAlbums();
  public void refreshStaffPickAlbums();
  public boolean addStaffPickAlbumsListener(RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener listener);
  public void removeStaffPickAlbumsListener(RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener listener);
  public boolean isStaffPickAlbumsLoaded();
  
  // new release albums
  public Results<Album> getNewReleaseAlbums();
  public boolean hasNewReleaseAlbums();
  public void refreshNewReleaseAlbums();
  public boolean addNewReleaseAlbumsListener(RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener listener);
  public void removeNewReleaseAlbumsListener(RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener listener);
  public boolean isNewReleaseAlbumsLoaded();
  
  /**
   * Refreshing is reported for the guide as a whole; there is no per-list refreshing query.
   */
  public boolean isRefreshing();
  /**
   * This is the only call that reloads every list at once; each per-list refresh reloads one list.
   */
  public void refreshAll();
  public void resetCache();
  public void clearCache();
  public void stopRefresh();    
  
}
