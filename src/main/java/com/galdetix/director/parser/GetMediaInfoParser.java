/*
 * Fills a room's media info from the answer. startDocument finds the room of the RoomCommand and
 * takes its media info object. Every element captures text, and endTag writes that text into the
 * field matching the lowercased tag name, parsing the numeric fields. At the end the room is told
 * its media info is loaded. If the room is not found, tags are ignored but listeners are still
 * notified.
 */
package com.galdetix.director.parser;

import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.DirectorRoom$MediaInfoImpl;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

/**
 * Reads what a room plays, &lt;mediainfo&gt; with title, artist, album, genre, img (the cover's id),
 * mediatype, sourcetype, sourceid, source, index and state, into the room's media info.
 */
public class GetMediaInfoParser extends ResponseParser {

    private DirectorRoom room;
    private DirectorRoom$MediaInfoImpl info;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        // The command must be a RoomCommand; any other kind fails this cast.
        room = (DirectorRoom) _director.getProject().getRoomById(((RoomCommand) command).getRoomId());
        info = (room != null) ? (DirectorRoom$MediaInfoImpl) room.getMediaInfo() : null;
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        // Captures text for every element, including the mediainfo wrapper; unknown tags fall to
        // the default case.
        setCaptureText(true);
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        try {
            if (info != null) {
                String text = getText();
                // Lowercasing makes the match case-insensitive; for example, "Title" matches
                // "title".
                String tag = tagName.toLowerCase();
                switch (tag) {
                    case "title": info.title = text; break;
                    case "artist": info.artist = text; break;
                    case "album": info.album = text; break;
                    case "genre": info.genre = text; break;
                    case "img": info.imageId = text; break;
                    case "mediatype": info.mediaType = text; break;
                    case "sourcetype": info.sourceType = text; break;
                    case "sourceid": info.sourceId = text; break;
                    // source, index and state are ints: " 3 " gives 3. Non-numeric text throws, is
                    // caught below and leaves the field unchanged, and later tags are still read.
                    case "source": info.source = Integer.parseInt(text.trim()); break;
                    case "index": info.index = Integer.parseInt(text.trim()); break;
                    case "state": info.state = Integer.parseInt(text.trim()); break;
                    default: break;
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        super.endDocument(parser);
        if (room != null) {
            // Called only after all fields are written, so the room sees a complete set.
            room.mediaInfoLoaded();
        }
        notifyListeners();
    }
}
