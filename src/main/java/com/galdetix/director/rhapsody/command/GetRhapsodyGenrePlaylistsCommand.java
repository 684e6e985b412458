/*
 * Sends GetTopPlaylistsForGenre using the inherited genreId and paging fields.
 * GetRhapsodyGenreChannelsCommand extends this class and overrides both the request and the page
 * size.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodyGenrePlaylistsCommand extends GetRhapsodyGenreTopAlbumsCommand
{
    public GetRhapsodyGenrePlaylistsCommand()
    {
    	setEnabled(true);
        setCommandId(63);
    }

    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest><Function>GetTopPlaylistsForGenre</Function><Data>" + 
               "<GenreId>" + genreId + "</GenreId>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" + 
               "<InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
    }
}
