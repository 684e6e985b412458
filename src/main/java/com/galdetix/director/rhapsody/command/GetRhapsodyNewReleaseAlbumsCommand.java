/*
 * Builds a paged GetNewReleases request from start and count. Callers adjust these through the
 * setters before calling buildRequest.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyNewReleaseAlbumsCommand extends RhapsodyCommand
{
    /**
     * The defaults, start 0 and count 100, apply until the setters change them; both go straight
     * into the Start and Count elements.
     */
    private int start = 0;
    private int count = 100;

    public GetRhapsodyNewReleaseAlbumsCommand()
    {
        setEnabled(true);
        setCommandId(41);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetNewReleases</Function><Data>" +
                "<Start>" + start + "</Start>" +
                "<Count>" + count + "</Count>" +
                "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }

	public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }

	public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
