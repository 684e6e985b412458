/*
 * Sends EnableEvents as an envelope with no parameters and no parser for its answer.
 */
package com.galdetix.director.command;

/**
 * Asks the Director to start sending the events this connection has registered for.
 */
public class EnableEventsCommand extends Command {
    @Override
    public String buildRequest(long requestId) {
        return envelope("EnableEvents", requestId, null);
    }
}
