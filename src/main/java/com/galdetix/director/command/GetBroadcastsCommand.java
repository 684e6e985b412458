/*
 * Builds a room's broadcast request from the collection it carries: the collection's radio flag
 * picks the type parameter.
 */
package com.galdetix.director.command;

import com.galdetix.director.broadcast.RoomBroadcastCollection;
import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Lists a room's broadcasts of one type (BROADCAST_VIDEO or BROADCAST_AUDIO) into the collection
 * that the COLLECTION parameter holds.
 */
public class GetBroadcastsCommand extends RoomCommand {
    public static final String COLLECTION = "collection";

    public GetBroadcastsCommand() {
        super("GetBroadcasts");
    }

    @Override
    public String buildRequest(long requestId) {
        // COLLECTION must be set before sending. If it is missing, the cast gives null and isRadio
        // throws; a value of any other type fails the cast.
        RoomBroadcastCollection collection = (RoomBroadcastCollection) getParameter(COLLECTION);
        return envelope(function, requestId, param("room", roomId)
                + param("type", collection.isRadio() ? "BROADCAST_AUDIO" : "BROADCAST_VIDEO"));
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetBroadcastsProvider.get();
    }
}
