/*
 * Builds a collection of broadcasts from a streamed reply. The collection comes from the command's
 * parameters when the document starts. Each broadcast element creates one object that takes the
 * collection's director, room and radio flag. Its child elements fill in the fields, and the
 * finished object is added to the collection. When the document ends, the collection's flags are
 * updated and listeners are told.
 */
package com.galdetix.director.parser;

import com.galdetix.director.broadcast.DirectorBroadcast;
import com.galdetix.director.broadcast.RoomBroadcastCollection;
import com.galdetix.director.command.GetBroadcastsCommand;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads &lt;broadcast&gt;&lt;id/&gt;&lt;name/&gt;&lt;channel/&gt;&lt;/broadcast&gt;
 * entries into the command's collection, which is no longer stale and stops polling at the end.
 */
public class GetBroadcastsParser extends ResponseParser {
    private RoomBroadcastCollection collection;
    private DirectorBroadcast broadcast;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        // Every later callback works on this collection, so the command must carry it under the
        // COLLECTION parameter before parsing begins.
        collection = (RoomBroadcastCollection) command.getParameter(GetBroadcastsCommand.COLLECTION);
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        if (tagName.equalsIgnoreCase("broadcast")) {
            broadcast = new DirectorBroadcast(collection.getDirector(), collection.getRoomId(), collection.isRadio());
        } else if (broadcast != null) {
            // Text is captured only for elements nested inside a broadcast, so elements outside
            // one are ignored here and in endTag.
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        if (broadcast != null) {
            if (tagName.equalsIgnoreCase("broadcast")) {
                collection.addBroadcast(broadcast);
                // Clearing the current broadcast stops later id, name or channel elements from
                // writing into one that was already added.
                broadcast = null;
            } else if (tagName.equalsIgnoreCase("id")) {
                broadcast.setId(getText());
            } else if (tagName.equalsIgnoreCase("name")) {
                broadcast.setName(getText());
            } else if (tagName.equalsIgnoreCase("channel")) {
                broadcast.setChannel(getText());
            }
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        collection.setStale(false);
        collection.setPolling(false);
        super.endDocument(parser);
        // Listeners are told only after both flags are cleared, so they see a finished collection.
        notifyListeners();
    }
}
