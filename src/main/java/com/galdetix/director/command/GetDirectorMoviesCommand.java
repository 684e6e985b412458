/*
 * Reuses the container-movies request and parser, changing only the function name to
 * GetDirectorMovies.
 */
package com.galdetix.director.command;

/**
 * Lists the movies of one film director, whose name is the container name.
 */
public class GetDirectorMoviesCommand extends GetContainerMoviesCommand {
    public GetDirectorMoviesCommand() {
        function = "GetDirectorMovies";
    }
}
