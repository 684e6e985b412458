/*
 * Builds the request that adds one channel to the library as a station, using the id of the
 * Channel set through setChannel. With no channel set, the request is an empty string.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.audio.Channel;

public class AddRhapsodyChannelToLibraryCommand extends RhapsodyCommand
{
    protected Channel channel;

    public AddRhapsodyChannelToLibraryCommand()
    {
    	setEnabled(true);
        setCommandId(35);
    }

    @Override
    public String buildRequest(long handle)
    {
    	String request = "";
    	if (channel != null)
    		request = "<C4SoapRequest><Function>AddStationToLibrary</Function><Data><StationId>" + channel.getId() + "</StationId><InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
        
		return request;
    }
    
    public Channel getChannel() { return channel; }
    public void setChannel(Channel _channel) { channel = _channel; }
}
