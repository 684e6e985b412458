package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Channel;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.Results;

/*
Defines the protocol for a RhapsodyChannelGuide object 
*/


public interface RhapsodyChannelGuide {
    /**
     * @return top channels on Rhapsody; needsTopChannels() tells if they are still to be asked for
     */
    public Results<Channel> getTopChannels();

    /**
     * @return all channels on Rhapsody; needsAllChannels() tells if they are still to be asked for
     */
    public Results<Channel> getAllChannels();

    /**
     * @return the genres for channels; needsChannelGenres() tells if they are still to be asked for
     */
    public Results<Genre> getChannelGenres();

    /**
     * Initiate a refresh on Rhapsody. Individual channels/top channels/genres aren't
     * possible, so use this to refresh the entire channel guide
     */
    public void refresh();

    /**
     * Empties the top channels and marks them to be asked for again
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
     * Each list has both a needs- query (still to be asked for) and an is-loading query (on its
     * way), and this interface does not make either imply the other.
     */
    public boolean needsAllChannels();

    public boolean isChannelGenresLoading();

    public boolean needsChannelGenres();

    public boolean needsTopChannels();

    public boolean isTopChannelsLoading();

    public boolean isAllChannelsLoading();

    /**
     * Each list has its own refresh (for the top channels, refreshTopChannels() above): it empties
     * the list and marks it to be asked for again. refresh() does all three.
     */
    public void refreshChannelGenres();

    public void refreshAllChannels();

    /**
     * The queueXListener methods append the listener to the queue that is told once when the load
     * on its way ends. They return nothing, unlike requestX.
     */
    public void queueAllChannelsListener(RhapsodyChannelGuide$OnRhapsodyAllChannelsListener listener);

    public void queueChannelGenresListener(RhapsodyChannelGuide$OnRhapsodyChannelGenresListener listener);

    public void queueTopChannelsListener(RhapsodyChannelGuide$OnRhapsodyTopChannelsListener listener);
}
