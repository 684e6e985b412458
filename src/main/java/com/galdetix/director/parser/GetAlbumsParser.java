/*
 * Collects album entries from the answer into a new list and, when the document ends, installs
 * that list in the audio library passed as the command's "audio-library" parameter, then notifies
 * listeners. startDocument resets the list. startTag opens a fresh album for each album element
 * and turns on text capture for every other element. endTag copies the captured text into the open
 * album's fields. An album is kept only if it has a non-empty id.
 */
package com.galdetix.director.parser;

import com.galdetix.director.audio.DirectorAlbum;
import com.galdetix.director.audio.DirectorAudioLibrary;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * Reads the albums answer, &lt;album&gt;&lt;id/&gt;&lt;name/&gt;&lt;artist/&gt;&lt;genre/&gt;&lt;img/&gt;&lt;/album&gt;
 * each, into the command's "audio-library".
 */
public class GetAlbumsParser extends ResponseParser {

    /**
     * Gives a new DirectorAlbum for each album element, so every entry in the list is its own
     * object.
     */
    @Inject
    private Provider<DirectorAlbum> albumProvider;

    private ArrayList<DirectorAlbum> albums;
    /**
     * The album being filled; null outside an album element, so id or name tags outside one are
     * ignored.
     */
    private DirectorAlbum album;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        // Fresh list per document, so albums from an earlier answer are never mixed into this one.
        albums = new ArrayList<DirectorAlbum>();
        album = null;
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        if (tagName.equalsIgnoreCase("album")) {
            album = albumProvider.get();
        } else {
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        String text = getText();
        if (album != null) {
            if (tagName.equalsIgnoreCase("id")) {
                album.setId(text);
            } else if (tagName.equalsIgnoreCase("name")) {
                album.setName(text);
            } else if (tagName.equalsIgnoreCase("artist")) {
                album.setArtistName(text);
            } else if (tagName.equalsIgnoreCase("genre")) {
                album.setGenreName(text);
            } else if (tagName.equalsIgnoreCase("img")) {
                album.setImageId(text);
            } else if (tagName.equalsIgnoreCase("album")) {
                // An album whose id is null or empty is dropped; for example,
                // <album><name>X</name></album> never reaches the list.
                if ((album.getId() != null) && (album.getId().length() > 0)) {
                    albums.add(album);
                }
                album = null;
            }
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        try {
            // A missing parameter skips the update, and the catch means a parameter of the wrong
            // type cannot stop the rest of endDocument.
            DirectorAudioLibrary library = (DirectorAudioLibrary) command.getParameter("audio-library");
            if (library != null) {
                library.setAlbums(albums);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        super.endDocument(parser);
        // Runs after the library holds the new albums, so listeners read the updated list.
        notifyListeners();
    }
}
