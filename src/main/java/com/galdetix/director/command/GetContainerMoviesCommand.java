/*
 * Sends a room and a container name under the function name, which subclasses replace to ask for
 * an actor's or a director's movies. Every answer goes to the general movies parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Lists the movies of one container (a genre or a rating) in the room.
 */
public class GetContainerMoviesCommand extends RoomCommand {
    private String containerName;

    public GetContainerMoviesCommand() {
        super("GetContainerMovies");
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    @Override
    public String buildRequest(long requestId) {
        // A container name that was never set is sent as the text null, because param uses
        // String.valueOf.
        return envelope(function, requestId, param("room", roomId) + param("container", containerName));
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetMoviesProvider.get();
    }
}
