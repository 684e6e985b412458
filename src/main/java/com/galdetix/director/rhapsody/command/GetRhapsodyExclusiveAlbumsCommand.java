/*
 * Builds a paged GetExclusiveAlbums request whose window is set by start and count.
 * GetRhapsodyRecommendsAlbumsCommand extends this class to reuse those fields.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyExclusiveAlbumsCommand extends RhapsodyCommand
{
    /**
     * The default window is the first 100 entries, start 0 and count 100, until the setters change
     * it.
     */
    protected int start = 0;
    protected int count = 100;

    public GetRhapsodyExclusiveAlbumsCommand()
    {
        setEnabled(true);
        setCommandId(40);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetExclusiveAlbums</Function><Data>" +
                "<Start>" + start + "</Start>" +
                "<Count>" + count + "</Count>" +
                "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }

	public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }

	public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
