/*
 * Builds C4RhapsodyPlaylist objects from a playlist list response and routes each one by the
 * command's type. startTag creates a playlist for each Playlist element and turns on text capture
 * for its fields. endTag copies the captured text into that playlist, and the closing Playlist tag
 * hands it to addPlaylist, which stores it in playlist central, a genre or an existing result set
 * and appends it to playlists. inTrack marks a nested Track so that its Name is not taken as the
 * playlist's name. endDocument then clears the loading flags or calls the listener that matches
 * the command type.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.rhapsody.C4RhapsodyGenre;
import com.galdetix.director.rhapsody.C4RhapsodyPlaylist;
import com.galdetix.director.rhapsody.C4RhapsodyPlaylistCentral;
import com.galdetix.util.StringUtil;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyPlaylistsParser extends RhapsodyResponseParser 
{

    /**
     * Playlist being filled between a Playlist start tag and its end tag; null outside one.
     */
    protected C4RhapsodyPlaylist currentPlaylist;
    /**
     * All playlists handed to addPlaylist in the current document, in document order; replaced in
     * startDocument.
     */
    protected Vector<C4RhapsodyPlaylist> playlists;
    /**
     * True between a Track start tag and its end tag.
     */
    protected boolean inTrack;

    /**
     * The command must carry a Boolean "results in library". Without it the unboxing throws,
     * endTag logs the exception, and the playlist is neither routed nor appended.
     */
    protected void addPlaylist(C4RhapsodyPlaylist playlist)
    {
        Boolean b = (Boolean) command.getParameter("results in library");
        playlist.setInLibrary(b.booleanValue());
        // Key 56 only refreshes playlists already known (below).
        if (command.getType() != 56) remember(playlist);
        
        DirectorResults r = (DirectorResults) command.getParameter("results");
        if (r != null)
        {
        }

        // Type 57 goes to the top list, 59 to the featured list and 60 to the dynamic list of
        // playlist central. Type 56 only merges into an entry that already exists, and 63 adds the
        // playlist to the "genre-for-playlists" genre when one is given.
        switch (command.getType())
        {
            case 57:
                _rhapsody.getPlaylistCentral().addTopPlaylist(playlist);
                break;

            case 59:
                _rhapsody.getPlaylistCentral().addFeaturedPlaylist(playlist);
                break;

            case 60:
                _rhapsody.getPlaylistCentral().addDynamicPlaylist(playlist);
                break;

            case 56:
                DirectorResults results = (DirectorResults) command.getParameter("playlists");
                if (results != null)
                {
                    // The match is by id, so PlaylistId must have closed before the Playlist end
                    // tag. A playlist with no entry in results is not added to it.
                    C4RhapsodyPlaylist pl = (C4RhapsodyPlaylist) results.get(playlist.getId());
                    if (pl != null)
                    {
                        pl.mergeFrom(playlist);
                    }
                }
                break;
            case 63:
                C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-playlists");
                if (genre != null)
                    genre.addPlaylist(playlist);
                
            default:
                break;
        }
        // Reached for every type, including types with no case above.
        playlists.add(playlist);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galdetix.director.rhapsody.parser.RhapsodyResponseParser#startDocument(org.xmlpull.v1.XmlPullParser)
     */
    @Override
    public void startDocument(XmlPullParser parser) 
    {
        super.startDocument(parser);
        currentPlaylist = null;
        // A fresh list per document, so playlists from an earlier parse through this instance are
        // not carried over.
        playlists = new Vector<C4RhapsodyPlaylist>();
        inTrack = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galdetix.director.rhapsody.parser.RhapsodyResponseParser#startTag(java.lang.String, org.xmlpull.v1.XmlPullParser)
     */
    @Override
    public void startTag(String name, XmlPullParser parser) 
    {
        super.startTag(name, parser);

        try
        {
            if (name.equalsIgnoreCase("Playlist"))
            {
                // Each Playlist element gets a new instance from the provider.
                currentPlaylist = _director.getRhapsody()._rhapsodyPlaylistProvider.get();
            }
            else if (name.equalsIgnoreCase("PLaylistId") || name.equalsIgnoreCase("Name") || 
                     name.equalsIgnoreCase("Type") || name.equalsIgnoreCase("CreatedDate") || 
                     name.equalsIgnoreCase("LastModifiedDate"))
            {
                // Only these fields capture text. The check ignores case, so the spelling here
                // still matches PlaylistId.
                setCaptureText(true);
            }
            else if (name.equalsIgnoreCase("Track"))
            {
                inTrack = true;
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galdetix.director.rhapsody.parser.RhapsodyResponseParser#endTag(java.lang.String, org.xmlpull.v1.XmlPullParser)
     */
    @Override
    public void endTag(String name, XmlPullParser parser) 
    {
        try
        {
            if (name.equalsIgnoreCase("Playlist"))
            {
                if (currentPlaylist != null)
                {
                    // A playlist whose creation failed in startTag leaves currentPlaylist null and
                    // is skipped.
                    addPlaylist(currentPlaylist);
                }
                currentPlaylist = null;
            }
            else if (name.equalsIgnoreCase("PlaylistId"))
            {
                // Set from the raw text, without the XML unescaping that Name gets.
                currentPlaylist.setId(getText());
            }
            else if (name.equalsIgnoreCase("Name"))
            {
                // track names inside a playlist are not the playlist's name
                if (!inTrack && currentPlaylist != null)
                {
                    currentPlaylist.setName(StringUtil.unescapeXml(getText()));
                }
            }
            else if (name.equalsIgnoreCase("Type"))
            {
                currentPlaylist.setPlaylistKey(getText());
            }
            else if (name.equalsIgnoreCase("CreatedDate"))
            {
                currentPlaylist.setPlaylistTitle(getText());
            }
            else if (name.equalsIgnoreCase("LastModifiedDate"))
            {
                currentPlaylist.setPlaylistImage(getText());
            }
            else if (name.equalsIgnoreCase("Track"))
            {
                inTrack = false;
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        
        super.endTag(name, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) 
    {
        try
        {
            // Each case clears the flags tied to its type once every playlist in the document has
            // gone through addPlaylist.
            switch (command.getType())
            {
                case 57:
                    C4RhapsodyPlaylistCentral topCentral = _rhapsody.getPlaylistCentral();
                    topCentral.setTopPlaylistsEnabled(false);
                    topCentral.setTopPlaylistsLoading(false);
                    break;

                case 59:
                    C4RhapsodyPlaylistCentral featuredCentral = _rhapsody.getPlaylistCentral();
                    featuredCentral.setFeaturedPlaylistsEnabled(false);
                    featuredCentral.setFeaturedPlaylistsLoading(false);
                    break;

                case 60:
                    C4RhapsodyPlaylistCentral dynamicCentral = _rhapsody.getPlaylistCentral();
                    dynamicCentral.setDynamicPlaylistsEnabled(false);
                    dynamicCentral.setDynamicPlaylistsLoading(false);
                    break;

                case 56:
                    C4RhapsodyPlaylistCentral.OnRhapsodyPlaylistNamesListener l = (C4RhapsodyPlaylistCentral.OnRhapsodyPlaylistNamesListener) command.getParameter("listener");
                    if (l != null)
                    {
                        // The listener receives the same "playlists" results that addPlaylist
                        // merged into, so it sees the updated entries.
                        l.onPlaylistNamesLoaded((DirectorResults) command.getParameter("playlists"));
                    }

                    break;
                case 63:
                {
                    C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-playlists");
                    if (genre != null)
                    {
                        // Marks the genre's playlists as current and no longer loading.
                        genre.setPlaylistsStale(false);
                        genre.setPlaylistsLoading(false);
                    }
                }
                
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        super.endDocument(parser);
    }
}
