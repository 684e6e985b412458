/*
 * Sends GetProject with an empty body, so no room or other parameter narrows it, and gives the
 * answer to the project parser.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for the project: its sites, buildings, floors and rooms, and every device with its type.
 */
public class GetProjectCommand extends Command {
    @Override
    public String buildRequest(long requestId) {
        return envelope("GetProject", requestId, null);
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetProjectProvider.get();
    }
}
