/*
 * Builds a paged GetAlbumsJustAdded request from start and count. Callers adjust these through the
 * setters before calling buildRequest.
 */
package com.galdetix.director.rhapsody.command;

//---------------------------------------------------------------------
/**
 * Requests the most recent albums added to the Rhapsody repository
 */
public class GetRhapsodyJustAddedAlbumsCommand extends RhapsodyCommand
{
    /**
     * The defaults request the first 100 albums. Calling setStart(100) with the same count asks
     * for the next 100, since start is written as the Start element.
     */
    private int start = 0;
    private int count = 100;

    public GetRhapsodyJustAddedAlbumsCommand()
    {
    	setEnabled(true);
        setCommandId(43);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetAlbumsJustAdded</Function><Data>" +
                "<Start>" + start + "</Start>" +
                "<Count>" + count + "</Count>" +
                "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }

	public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }

	public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
