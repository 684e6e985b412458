/*
 * Builds the GetZones request, which takes no params, and supplies the parser for its reply.
 */
package com.galdetix.director.command;

import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.parser.ResponseParser;

public class GetZonesCommand extends Command {
    @Override
    public String buildRequest(long requestId) {
        return envelope("GetZones", requestId, null);
    }

    @Override
    public ResponseParser createParser() {
        return ParserFactory.GetZonesProvider.get();
    }
}
