/*
 * Builds playlists from the answer into a new list and installs it in the command's
 * "audio-library" at the end, then notifies listeners. Each playlist element opens a provider
 * object linked to the library. Each song element inside it is resolved through the library by its
 * id attribute, and a missing song is created with only its id and added to the library. id and
 * name come from captured text. Only playlists with a non-empty id are kept.
 */
package com.galdetix.director.parser;

import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorPlaylist;
import com.galdetix.director.audio.DirectorSong;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * Reads the playlists answer, &lt;playlist&gt;&lt;id/&gt;&lt;name/&gt;&lt;song id=""/&gt;...&lt;/playlist&gt;
 * each, into the command's "audio-library". A song the library does not know yet is added to it
 * with its id, for the tracks answer to fill.
 */
public class GetPlaylistsParser extends ResponseParser {

    @Inject
    private Provider<DirectorPlaylist> playlistProvider;

    @Inject
    private Provider<DirectorSong> songProvider;

    /**
     * May be null; then song tags fall to the else branch, and the playlists are built but never
     * installed.
     */
    private DirectorAudioLibrary library;
    private ArrayList<DirectorPlaylist> playlists;
    private DirectorPlaylist playlist;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        library = (DirectorAudioLibrary) command.getParameter("audio-library");
        playlists = new ArrayList<DirectorPlaylist>();
        playlist = null;
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        if (tagName.equalsIgnoreCase("playlist")) {
            playlist = playlistProvider.get();
            // The library is set first, so the playlist is already linked when songs are added.
            playlist.setLibrary(library);
        } else if (tagName.equalsIgnoreCase("song") && (playlist != null) && (library != null)) {
            // A song's id comes from its attribute, not from element text.
            String id = parser.getAttributeValue(null, "id");
            DirectorSong song = (DirectorSong) library.findSong(id, false, null);
            // A stub song is created once and then found again; for example, if two playlists list
            // song id 7, the second lookup finds the stub the first one added.
            if (song == null) {
                song = songProvider.get();
                song.setId(id);
                library.addSong(song);
            }
            playlist.addSong(song);
        } else {
            // A song tag outside a playlist also lands here; endTag ignores song, so the captured
            // text goes unused.
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        if (playlist != null) {
            if (tagName.equalsIgnoreCase("id")) {
                playlist.setId(getText());
            } else if (tagName.equalsIgnoreCase("name")) {
                playlist.setName(getText());
            } else if (tagName.equalsIgnoreCase("playlist")) {
                // A playlist with a null or empty id is dropped, but its stub songs stay in the
                // library.
                if ((playlist.getId() != null) && (playlist.getId().length() > 0)) {
                    playlists.add(playlist);
                }
                playlist = null;
            }
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        try {
            if (library != null) {
                // Replaces the library's playlists only after the whole document is read.
                library.setPlaylists(playlists);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        super.endDocument(parser);
        notifyListeners();
    }
}
