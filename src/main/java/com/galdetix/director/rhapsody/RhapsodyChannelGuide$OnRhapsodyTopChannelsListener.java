/*
 * Single-method callback handed the RhapsodyChannelGuide when its top channels are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyChannelGuide$OnRhapsodyTopChannelsListener{
    public void onTopChannelsLoaded(RhapsodyChannelGuide channelGuide);
}
