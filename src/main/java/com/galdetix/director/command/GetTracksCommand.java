/*
 * Requests songs for a room, optionally limited to a comma-joined list of ids set through
 * setTrackIds.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

import java.util.List;

/**
 * Asks for songs of the media library: the ones of the given ids, or all of them.
 */
public class GetTracksCommand extends RoomCommand {
    private String trackIds;

    public GetTracksCommand() {
        super("GetTracks");
    }

    public void setTrackIds(List<String> ids) {
        // The ids a, b and c become "a,b,c". A null list means no filter, while an empty list
        // gives an empty string and still sends a tracks parameter.
        trackIds = (ids != null) ? String.join(",", ids) : null;
    }

    @Override
    public String buildRequest(long requestId) {
        // When no ids are set, the tracks parameter is left out completely.
        return envelope(function, requestId, param("room", roomId) + (trackIds != null ? param("tracks", trackIds) : ""));
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetTracksProvider.get();
    }
}
