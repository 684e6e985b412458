/*
 * Single-method callback handed the RhapsodyChannelGuide when its all-channels list is loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyChannelGuide$OnRhapsodyAllChannelsListener{
    public void onAllChannelsLoaded(RhapsodyChannelGuide channelGuide);
}
