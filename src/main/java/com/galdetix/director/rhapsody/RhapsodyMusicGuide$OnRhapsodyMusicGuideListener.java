/*
 * Joins six music-guide list callbacks so one object serves all six; the genres, recommends and
 * exclusive-album callbacks are not included.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyMusicGuideListener extends RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener, RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener, RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener, RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener, RhapsodyMusicGuide$OnRhapsodyTopArtistsListener, RhapsodyMusicGuide$OnRhapsodyTopTracksListener{
    
}
