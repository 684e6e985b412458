/*
 * Sends the room request named GetMovieRatings with the inherited request text and gives the
 * answer to the movie-ratings parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Lists the ratings of the room's movies, for its video library.
 */
public class GetMovieRatingsCommand extends RoomCommand {
    public GetMovieRatingsCommand() {
        super("GetMovieRatings");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMovieRatingsProvider.get();
    }
}
