/*
 * Single-method callback handed the RhapsodyChannelGuide when its channel genres are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyChannelGuide$OnRhapsodyChannelGenresListener{
    public void onChannelGenresLoaded(RhapsodyChannelGuide channelGuide);
}
