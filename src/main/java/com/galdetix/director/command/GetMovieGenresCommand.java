/*
 * Sends the room request named GetMovieGenres with the inherited request text and gives the answer
 * to the movie-genres parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Lists the genres of the room's movies, for its video library.
 */
public class GetMovieGenresCommand extends RoomCommand {
    public GetMovieGenresCommand() {
        super("GetMovieGenres");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMovieGenresProvider.get();
    }
}
