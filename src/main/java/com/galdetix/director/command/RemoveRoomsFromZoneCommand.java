/*
 * Sends the zone and room params of its parent under RemoveRoomsFromZone instead.
 */
package com.galdetix.director.command;

/**
 * Takes rooms, given as a comma-separated list of ids, out of a zone.
 */
public class RemoveRoomsFromZoneCommand extends JoinRoomsToZoneCommand {
    public RemoveRoomsFromZoneCommand() {
        function = "RemoveRoomsFromZone";
    }
}
