/*
 * Builds a paged GetHistory request whose InterestFlags value is chosen from the search type set
 * through setSearchType. start and count default to 0 and 25. GetRhapsodyRecentPlaylistsCommand
 * uses the same GetHistory function with a fixed flag.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

import com.galdetix.director.rhapsody.RhapsodySearch;

//---------------------------------------------------------------------
/**
 * Requests a list of recent searches by type.
 */
public class GetRhapsodyRecentSearchesCommand extends RhapsodyCommand
{
    protected RhapsodySearch$SearchType searchType;
    public void setSearchType(RhapsodySearch$SearchType _searchType) { searchType = _searchType; }
    public RhapsodySearch$SearchType getSearchType()                 { return searchType; }

    public GetRhapsodyRecentSearchesCommand()
    {
    	setEnabled(true);
        setCommandId(27);
    }

    /**
     * The paging window: start 0 and count 25 ask for the first 25 history entries.
     */
    protected int start = 0;
    public int getStart()               { return start; }
    public void setStart(int _start)    { start = _start; }

    protected int count = 25;
    public int getCount()               { return count; }
    public void setCount(int _count)    { count = _count; }

    @Override
    public String buildRequest(long handle)
    {
        // Each listed search type maps to its own single bit: 1, 2, 4, 8 or 16. A null or unlisted
        // type leaves 0. For example, tracksByNameSearch sends InterestFlags 4.
        int interestType = 0;
        if (searchType == RhapsodySearch$SearchType.albumsSearch)
            interestType = 1;
        else if (searchType == RhapsodySearch$SearchType.artistsSearch)
            interestType = 2;
        else if (searchType == RhapsodySearch$SearchType.tracksByNameSearch)
            interestType = 4;
        else if (searchType == RhapsodySearch$SearchType.tracksByKeywordSearch)
            interestType = 8;
        else if (searchType == RhapsodySearch$SearchType.composerSearch)
            interestType = 16;

        return "<C4SoapRequest><Function>GetHistory</Function><Data>" +
               "<Start>" + start + "</Start>" +
               "<Count>" + count + "</Count>" +
               "<InterestFlags>" + interestType + "</InterestFlags></Data></C4SoapRequest>";
    }


}
