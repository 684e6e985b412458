/*
 * Parses the track list of one playlist, reusing all track handling of GetRhapsodyTracksParser and
 * also keeping the playlist given as the command's "playlist" parameter in step. The FullCount
 * element sets that playlist's size. Each parsed track is added to the playlist, and a track the
 * playlist refuses lowers the size by one. At the end of the document the playlist's refresh and
 * loading flags are cleared before the base class runs its own end-of-document work and listeners.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.C4RhapsodyPlaylist;
import com.galdetix.director.rhapsody.C4RhapsodySong;
import com.galdetix.util.IntegerUtil;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyPlaylistTracksParser extends GetRhapsodyTracksParser {

    /*
     * (non-Javadoc)
     * 
     * @see com.galdetix.director.rhapsody.parser.RhapsodyResponseParser#startDocument(org.xmlpull.v1.XmlPullParser)
     */
    @Override
    public void startDocument(XmlPullParser parser) 
    {
        super.startDocument(parser);
        
        // Set after super.startDocument, so every document parsed here marks its songs as not
        // looked up, because parseSong copies this flag into setLookedUp.
        selectable = false;
    }

    @Override
    public void endDocument(XmlPullParser parser) 
    {
        try
        {
            C4RhapsodyPlaylist pl = (C4RhapsodyPlaylist) command.getParameter("playlist");
            if (pl != null)
            {
                pl.setNeedsRefresh(false);
                pl.setTracksLoading(false);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        // Runs last, so the listeners called from the base endDocument see the playlist's refresh
        // and loading flags already cleared.
        super.endDocument(parser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galdetix.director.rhapsody.parser.GetRhapsodyTracksParser#parseSong(com.galdetix.director.rhapsody.C4RhapsodySong)
     */
    @Override
    protected C4RhapsodySong parseSong(C4RhapsodySong song) 
    {
        C4RhapsodySong retSong = song;
        
        try
        {
            // The base class may return an existing library instance instead of song, and that
            // instance is what the playlist receives. If the base call throws, the playlist is
            // left unchanged and song itself is returned.
            retSong = super.parseSong(song);
            
            C4RhapsodyPlaylist pl = (C4RhapsodyPlaylist) command.getParameter("playlist");
            if (pl != null)
            {
                // a track that was not added no longer counts
                if (!pl.addTrack(retSong))
                {
                    // For example, FullCount 20 followed by two refused tracks leaves a size of
                    // 18, but only if FullCount closes before those tracks do, since its setSize
                    // overwrites the running value.
                    pl.setSize(pl.getSize() - 1);
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return retSong;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galdetix.director.rhapsody.parser.GetRhapsodyTracksParser#endTag(java.lang.String, org.xmlpull.v1.XmlPullParser)
     */
    @Override
    public void endTag(String name, XmlPullParser parser) 
    {
        try
        {
            if (name.equalsIgnoreCase("FullCount"))
            {
                // The FullCount text replaces any size set earlier; the base endTag still runs
                // afterwards for this element.
                int count = IntegerUtil.parseIntSafe(getText());
                C4RhapsodyPlaylist pl = (C4RhapsodyPlaylist) command.getParameter("playlist");
                if (pl != null)
                {
                    pl.setSize(count);
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        
        super.endTag(name, parser);
    }
}
