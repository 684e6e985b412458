/*
 * Declares the music guide's nine lists (top artists, genres, top tracks and six album lists),
 * each with the same set of members, plus guide-wide refresh, stop and cache calls. Each request
 * and queue method takes the listener type for its own list. OnRhapsodyMusicGuideListener extends
 * six of those types, so one object can be registered with top artists, top tracks, top albums,
 * just added, staff pick and new release. getGenres holds Genre, getTopTracks holds Song,
 * getTopArtists holds Artist, and the six album lists hold Album.
 */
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
   * getCache returns the Cache. resetCache and clearCache at the end both take no arguments and
   * return nothing, so the interface alone does not tell them apart.
   */
  public Cache getCache();
  
  // artists
  public Results<Artist> getTopArtists();
  /**
   * Every list below has the same members: get, needs, refresh, request, queue listener and
   * isLoading. Give any new list the same shape.
   */
  public boolean needsTopArtists();
  public void refreshTopArtists();
  /**
   * Request returns a boolean and queue listener returns nothing, as for every list here.
   */
  public boolean requestTopArtists(RhapsodyMusicGuide$OnRhapsodyTopArtistsListener listener);
  /**
   * A combined OnRhapsodyMusicGuideListener fits here and in the other five lists it covers.
   */
  public void queueTopArtistsListener(RhapsodyMusicGuide$OnRhapsodyTopArtistsListener listener);
  public boolean isTopArtistsLoading();
  
  // genres
  public Results<Genre> getGenres();
  public boolean needsGenres();
  public boolean isGenresLoading();
  public void refreshGenres();
  /**
   * Genres are outside the combined listener, so only an OnRhapsodyGenresListener can be passed.
   */
  public boolean requestGenres(RhapsodyMusicGuide$OnRhapsodyGenresListener listener);  // sends the event onGenresLoaded
  public void queueGenresListener(RhapsodyMusicGuide$OnRhapsodyGenresListener listener);
  
  // top tracks
  public Results<Song> getTopTracks();
  public boolean needsTopTracks();
  public void refreshTopTracks();
  public boolean requestTopTracks(RhapsodyMusicGuide$OnRhapsodyTopTracksListener listener);
  public void queueTopTracksListener(RhapsodyMusicGuide$OnRhapsodyTopTracksListener listener);
  public boolean isTopTracksLoading();
  
  // top albums
  public Results<Album> getTopAlbums();
  /**
   * Six lists return Results<Album>, so a Results<Album> by itself does not show which list it
   * came from.
   */
  public boolean needsTopAlbums();
  public void refreshTopAlbums();
  public boolean requestTopAlbums(RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener listener);
  public void queueTopAlbumsListener(RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener listener);
  public boolean isTopAlbumsLoading();
  
  // recommends albums
  public Results<Album> getRecommendedAlbums();
  public boolean needsRecommendedAlbums();
  public void refreshRecommendedAlbums();
  /**
   * The listener type and its event use "Recommends" while the methods here use "Recommended".
   * Search for both spellings when renaming.
   */
  public boolean requestRecommendedAlbums(RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener listener);
  /**
   * The combined listener does not cover recommended albums; pass an
   * OnRhapsodyRecommendsAlbumsListener.
   */
  public void queueRecommendedAlbumsListener(RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener listener);
  public boolean isRecommendedAlbumsLoading();
  
  // just added albums
  public Results<Album> getJustAddedAlbums();
  public boolean needsJustAddedAlbums();
  public void refreshJustAddedAlbums();
  public boolean requestJustAddedAlbums(RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener listener);
  public void queueJustAddedAlbumsListener(RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener listener);
  public boolean isJustAddedAlbumsLoading();
  
  // exclusive
  public Results<Album> getExclusiveAlbums();
  public boolean needsExclusiveAlbums();
  public void refreshExclusiveAlbums();
  public boolean requestExclusiveAlbums(RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener listener);
  /**
   * Exclusive albums are also outside the combined listener.
   */
  public void queueExclusiveAlbumsListener(RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener listener);
  public boolean isExclusiveAlbumsLoading();
  
  // staff pick albums
  public Results<Album> getStaffPickAlbums();
  public boolean needsStaffPickAlbums();
  public void refreshStaffPickAlbums();
  public boolean requestStaffPickAlbums(RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener listener);
  public void queueStaffPickAlbumsListener(RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener listener);
  public boolean isStaffPickAlbumsLoading();
  
  // new release albums
  public Results<Album> getNewReleaseAlbums();
  public boolean needsNewReleaseAlbums();
  public void refreshNewReleaseAlbums();
  public boolean requestNewReleaseAlbums(RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener listener);
  public void queueNewReleaseAlbumsListener(RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener listener);
  public boolean isNewReleaseAlbumsLoading();
  
  /**
   * A guide-wide query, separate from each list's isLoading; the interface does not relate the
   * two.
   */
  public boolean isRefreshing();
  public void refreshAll();
  public void resetCache();
  public void clearCache();
  /**
   * refreshAll, isRefreshing and stopRefresh are the guide-wide controls; the channel guide and
   * playlist central declare no stop.
   */
  public void stopRefresh();    
  
}
