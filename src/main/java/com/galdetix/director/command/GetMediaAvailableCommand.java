/*
 * Sends the room request named GetMediaAvailable with the inherited request text and gives its
 * answer to the media-available parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks which media (albums, movies, broadcast audio and video) a room can play.
 */
public class GetMediaAvailableCommand extends RoomCommand {
    public GetMediaAvailableCommand() {
        super("GetMediaAvailable");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMediaAvailableProvider.get();
    }
}
