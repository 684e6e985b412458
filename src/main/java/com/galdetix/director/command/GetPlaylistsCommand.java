/*
 * Sends the room request named GetPlaylists with the inherited request text and gives the answer
 * to the playlists parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for the playlists of the Director's media library, each with the ids of its songs.
 */
public class GetPlaylistsCommand extends RoomCommand {
    public GetPlaylistsCommand() {
        super("GetPlaylists");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetPlaylistsProvider.get();
    }
}
