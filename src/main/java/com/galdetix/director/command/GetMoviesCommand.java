/*
 * Sends the room request named GetMovies with the inherited request text and gives the answer to
 * the general movies parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Lists the movies the room can play, for its video library (the "video-library" extra).
 */
public class GetMoviesCommand extends RoomCommand {
    public GetMoviesCommand() {
        super("GetMovies");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMoviesProvider.get();
    }
}
