package com.galdetix.director.command;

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
        return envelope(function, requestId, param("room", roomId) + param("container", containerName));
    }
}
