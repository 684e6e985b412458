/*
 * Reuses the container-movies request and parser, changing only the function name to
 * GetActorMovies.
 */
package com.galdetix.director.command;

/**
 * Lists the movies of one actor, whose name is the container name.
 */
public class GetActorMoviesCommand extends GetContainerMoviesCommand {
    public GetActorMoviesCommand() {
        function = "GetActorMovies";
    }
}
