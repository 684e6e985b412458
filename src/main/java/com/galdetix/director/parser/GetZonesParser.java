/*
 * Builds DirectorZone objects from a zones answer and, once the whole document is read, puts them
 * into the zone manager in one pass. startDocument takes the project that room ids are looked up
 * in and empties the zone list. Each zone start tag resets the id, name and room ids; id and name
 * are read at their end tags, and the zone end tag builds the zone. endDocument replaces the
 * manager's zones, marks them loaded and no longer refreshing, and notifies the command's
 * listener.
 */
package com.galdetix.director.parser;

import com.galdetix.director.audio.DirectorZone;
import com.galdetix.director.audio.DirectorZoneManager;
import com.galdetix.director.data.Project;
import com.google.inject.Inject;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads the zones answer, &lt;zone&gt;&lt;id/&gt;&lt;name/&gt;&lt;room id=""/&gt;...&lt;/zone&gt; each,
 * into the zone manager: the zones replace those it had.
 */
public class GetZonesParser extends ResponseParser {

    @Inject
    private DirectorZoneManager zoneManager;

    /**
     * Zones finished in this document, held until endDocument so the manager is changed only after
     * the whole answer has been read.
     */
    private final ArrayList<DirectorZone> zones = new ArrayList<DirectorZone>();
    /**
     * Room ids of the zone being read; emptied at each zone start tag.
     */
    private final ArrayList<Integer> roomIds = new ArrayList<Integer>();
    private Project project;
    private int zoneId;
    private String zoneName;
    /**
     * True between a zone's start and end tags; id, name and room elements outside a zone are not
     * used.
     */
    private boolean inZone;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        project = _director.getProject();
        zones.clear();
    }

    @Override
    public void startTag(String tagName, XmlPullParser parser) {
        super.startTag(tagName, parser);
        if (tagName.equalsIgnoreCase("zone")) {
            inZone = true;
            zoneId = 0;
            zoneName = null;
            roomIds.clear();
        } else if (tagName.equalsIgnoreCase("room") && inZone) {
            // Room ids come from the id attribute, not from element text; a non-numeric id throws
            // NumberFormatException, which ends the parse.
            roomIds.add(Integer.parseInt(parser.getAttributeValue(null, "id").trim()));
        } else {
            // Every other element, including a zone's id and name, captures text so that endTag
            // can read it.
            setCaptureText(true);
        }
    }

    @Override
    public void endTag(String tagName, XmlPullParser parser) {
        if (inZone) {
            if (tagName.equalsIgnoreCase("id")) {
                // Trimmed before parsing, so " 12 " gives 12; a non-numeric id throws and ends the
                // parse.
                zoneId = Integer.parseInt(getText().trim());
            } else if (tagName.equalsIgnoreCase("name")) {
                zoneName = getText();
            } else if (tagName.equalsIgnoreCase("zone")) {
                DirectorZone zone = new DirectorZone(project, zoneId, zoneName);
                for (int roomId : roomIds) {
                    // Rooms are looked up in the project taken at startDocument.
                    zone.addRoom(project.getRoomById(roomId));
                }
                zones.add(zone);
                inZone = false;
            }
        }
        super.endTag(tagName, parser);
    }

    @Override
    public void endDocument(XmlPullParser parser) {
        super.endDocument(parser);
        // Cleared before adding, so the manager ends with exactly the zones of this answer.
        zoneManager.clearZones();
        for (DirectorZone zone : zones) {
            zoneManager.addZone(zone);
        }
        zoneManager.setZonesLoaded(true);
        zoneManager.setZonesRefreshing(false);
        notifyListeners();
    }
}
