/*
 * Sends AllZonesOff as an envelope with no parameters.
 */
package com.galdetix.director.command;

public class AllZonesOffCommand extends Command {
    @Override
    public String buildRequest(long requestId) {
        return envelope("AllZonesOff", requestId, null);
    }
}
