/*
 * Sends a room request named GetAlbums and gives the answer to the albums parser; the request text
 * comes from the inherited buildRequest.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for the albums of the Director's media library: id, name, artist, genre and cover id each.
 */
public class GetAlbumsCommand extends RoomCommand {
    public GetAlbumsCommand() {
        super("GetAlbums");
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetAlbumsProvider.get();
    }
}
