/*
 * Collects the Value elements of a search-history response and applies them by command type. For
 * type 58 each value becomes the id of a new playlist, marked not in the library, in playlist
 * central's recent list. At the end of the document names are requested for those playlists before
 * the recent-playlist flags are cleared. For other types the values build recentSearches without
 * duplicates, with the last value in the document first, and type 27 passes that list with the
 * requested search type to the results listener.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

import com.galdetix.director.rhapsody.RhapsodySearch$OnRecentSearchResults;

import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.C4RhapsodyPlaylist;
import com.galdetix.director.rhapsody.C4RhapsodyPlaylistCentral;
import com.galdetix.director.rhapsody.RhapsodySearch;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodySearchHistoryResponseParser extends RhapsodyResponseParser 
{
    /**
     * Filled only for command types other than 58; replaced in startDocument.
     */
    private ArrayList<String> recentSearches;

    @Override
    public void endDocument(XmlPullParser parser) 
    {
        try
        {
            switch (command.getType())
            {
                case 58:
                    final C4RhapsodyPlaylistCentral pc = _rhapsody.getPlaylistCentral();
                    Results<Playlist> playlists = pc.getRecentPlaylists();
                    // With no recent playlists there is nothing to name, so the flags are cleared
                    // at once instead of in the callback.
                    if (playlists != null && playlists.getCount() > 0)
                    {
                        pc.requestPlaylistNames(playlists, new C4RhapsodyPlaylistCentral.OnRhapsodyPlaylistNamesListener() {
                            
                            @Override
                            public void onPlaylistNamesLoaded(Results<Playlist> playlists) 
                            {
                                // Runs when the name request finishes, so the recent playlists
                                // stay marked loading until their names are in.
                                pc.setRecentPlaylistsEnabled(false);
                                pc.setRecentPlaylistsLoading(false);
                            }
                        });
                    }
                    else
                    {
                        pc.setRecentPlaylistsEnabled(false);
                        pc.setRecentPlaylistsLoading(false);
                    }
                    
                    break;

                case 27:
                    RhapsodySearch$SearchType st = (RhapsodySearch$SearchType) command.getParameter("search-type");
                    RhapsodySearch$OnRecentSearchResults l = (RhapsodySearch$OnRecentSearchResults) command.getParameter("results-listener");
                    if (l != null)
                    {
                        // The listener receives the parser's own list, not a copy made here.
                        l.onRecentSearchResults(st, recentSearches);
                    }

                    break;
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        super.endDocument(parser);
    }

    /* (non-Javadoc)
     * @see com.galdetix.director.rhapsody.parser.RhapsodyResponseParser#startDocument(org.xmlpull.v1.XmlPullParser)
     */
    @Override
    public void startDocument(XmlPullParser parser) 
    {
        super.startDocument(parser);
        recentSearches = new ArrayList<String>();
    }

    @Override
    public void startTag(String name, XmlPullParser parser) 
    {
        super.startTag(name, parser);
        
        try
        {
            if (name.equalsIgnoreCase("Value"))
            {
                setCaptureText(true);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    @Override
    public void endTag(String name, XmlPullParser parser) 
    {
        try
        {
            if (name.equalsIgnoreCase("Value"))
            {
                String s = getText();
                // Missing or empty values are skipped.
                if (s != null && s.length() > 0)
                {
                    addRecentSearch(s);
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        super.endTag(name, parser);
    }

    /**
     * Example for types other than 58: values a, b, a give [a], then [b, a], and finally [a, b],
     * because the repeat is removed and reinserted at the front.
     */
    protected void addRecentSearch(String name)
    {
        if (command.getType() == 58)
        {
            // Only the id is known at this point; names are fetched later by requestPlaylistNames
            // in endDocument.
            C4RhapsodyPlaylist pl = _rhapsody._rhapsodyPlaylistProvider.get();
            pl.setInLibrary(false);
            pl.setId(name);
            _rhapsody.getPlaylistCentral().addRecentPlaylist(pl);
        }
        else
        {
            // move an existing entry to the front
            if (recentSearches.contains(name))
            {
                recentSearches.remove(name);
            }
            recentSearches.add(0, name);
        }
    }
}
