package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Channel;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.Results;

/*
Defines the protocol for a RhapsodyChannelGuide object 
*/


public interface RhapsodyChannelGuide {
    /**
     * @return all the channels on Rhapsody. Use hasAllChannels() to check if this list has been refreshed
     */
    public Results<Channel> getTopChannels();

    /**
     * @return top channels on Rhapsody. Use hasTopChannels() to check if this list has been refreshed
     */
    public Results<Channel> getAllChannels();

    /**
     * @return the list of genres for channels. hasChannelGenres() will indicate this list has been refreshed 
     */
    public Results<Genre> getChannelGenres();

    /**
     * Initiate a refresh on Rhapsody. Individual channels/top channels/genres aren't
     * possible, so use this to refresh the entire channel guide
     */
    public void refresh();

    /**
     * Initiate a refresh before clearning the all channels
     */
    public void refreshTopChannels();

    /**
     * Each list has its own listener type, so a class wanting all three loads must implement and
     * register all three interfaces.
     */
    public boolean requestAllChannels(RhapsodyChannelGuide$OnRhapsodyAllChannelsListener listener);

    public boolean requestChannelGenres(RhapsodyChannelGuide$OnRhapsodyChannelGenresListener listener);

    public boolean requestTopChannels(RhapsodyChannelGuide$OnRhapsodyTopChannelsListener listener);

    /**
     * Each list has both a has- query and an isLoaded query, and this interface does not make
     * either imply the other.
     */
    public boolean needsAllChannels();

    public boolean isChannelGenresLoading();

    public boolean needsChannelGenres();

    public boolean needsTopChannels();

    public boolean isTopChannelsLoading();

    public boolean isAllChannelsLoading();

    /**
     * Only genres and top channels have their own refresh; all channels reload only through
     * refresh() or clearChannels().
     */
    public void refreshChannelGenres();

    public void refreshAllChannels();

    /**
     * Remove returns nothing, unlike add, so callers cannot tell whether the listener was
     * registered.
     */
    public void queueAllChannelsListener(RhapsodyChannelGuide$OnRhapsodyAllChannelsListener listener);

    public void queueChannelGenresListener(RhapsodyChannelGuide$OnRhapsodyChannelGenresListener listener);

    public void queueTopChannelsListener(RhapsodyChannelGuide$OnRhapsodyTopChannelsListener listener);
}
