/*
 * Sends the room request named GetMovieDirectors with the inherited request text and gives the
 * answer to the movie-directors parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Lists the film directors of the room's movies, for its video library.
 */
public class GetMovieDirectorsCommand extends RoomCommand {
    public GetMovieDirectorsCommand() {
        super("GetMovieDirectors");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMovieDirectorsProvider.get();
    }
}
