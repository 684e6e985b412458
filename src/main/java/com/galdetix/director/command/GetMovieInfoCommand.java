/*
 * Sends a movie id instead of a room and reads the answer with the movie-info parser; the movie
 * that the answer fills travels as an extra.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for the details of one movie; the answer fills the movie given as the "movie" extra.
 */
public class GetMovieInfoCommand extends Command {
    private String movieId;

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    @Override
    public String buildRequest(long requestId) {
        // An id that was never set is sent as the text null, because param uses String.valueOf.
        return envelope("GetMovieInfo", requestId, param("movie", movieId));
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMovieInfoProvider.get();
    }
}
