/*
 * Builds a GetProgrammedStations request from the start and count fields inherited from
 * GetRhapsodyTopChannelsCommand.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyAllChannelsCommand extends GetRhapsodyTopChannelsCommand
{
    public GetRhapsodyAllChannelsCommand()
    {
    	setEnabled(true);
        setCommandId(54);
        // This runs after the superclass constructor, so the page size of 1000 replaces any count
        // set earlier.
        setCount(1000);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetProgrammedStations</Function><Data>" + 
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" +        
               "<InterestFlags>2</InterestFlags>" +
               "</Data></C4SoapRequest>";
    }
}
