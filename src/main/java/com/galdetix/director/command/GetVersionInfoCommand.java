/*
 * Builds the GetVersionInfo request, which takes no params, and supplies the parser for its reply.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

/**
 * Asks for the versions of the Director's software and of its media service.
 */
public class GetVersionInfoCommand extends Command {
    @Override
    public String buildRequest(long requestId) {
        // Null params, since this function needs nothing beyond its name and the request id.
        return envelope("GetVersionInfo", requestId, null);
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetVersionInfoProvider.get();
    }
}
