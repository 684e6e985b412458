/*
 * Sends the room request named GetMovieActors with the inherited request text and gives the answer
 * to the movie-actors parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Lists the actors of the room's movies, for its video library.
 */
public class GetMovieActorsCommand extends RoomCommand {
    public GetMovieActorsCommand() {
        super("GetMovieActors");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMovieActorsProvider.get();
    }
}
