/*
 * Sends the room request named GetMediaInfo with the inherited request text and gives the answer
 * to the media-info parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks what a room is playing now.
 */
public class GetMediaInfoCommand extends RoomCommand {
    public GetMediaInfoCommand() {
        super("GetMediaInfo");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMediaInfoProvider.get();
    }
}
