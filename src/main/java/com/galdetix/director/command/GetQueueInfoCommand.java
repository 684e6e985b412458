/*
 * Sends the room request named GetQueueInfo with the inherited request text and gives the answer
 * to the queue-info parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for a room's queue: the index of the current song and the ids of its songs.
 */
public class GetQueueInfoCommand extends RoomCommand {
    public GetQueueInfoCommand() {
        super("GetQueueInfo");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetQueueInfoProvider.get();
    }
}
