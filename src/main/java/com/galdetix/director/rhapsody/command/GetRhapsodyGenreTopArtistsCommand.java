/*
 * Declares the start and count paging fields that the genre commands extending it share. It builds
 * a GetTopArtistsForGenre request from those fields and the inherited genreId.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenreTopArtistsCommand extends GetRhapsodySubGenresCommand
{
    public GetRhapsodyGenreTopArtistsCommand()
    {
    	setEnabled(true);
        setCommandId(49);
    }

    protected int start = 0;
    public int getStart() { return start; }
    public void setStart(int _start) { start = _start; }

    /**
     * The default page is 25 items from index 0. GetRhapsodyGenreChannelsCommand raises it to 1000
     * through setCount.
     */
    protected int count = 25;
    public int getCount() { return count; }
    public void setCount(int _count) { count = _count; }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetTopArtistsForGenre</Function><Data>" + 
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" + 
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
