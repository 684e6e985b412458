/*
 * Handles a device-list or lighting-scene response, where id and name elements set the current
 * entry and each closing source element (or item element, in scene modes) acts on it. In device
 * mode it looks up each device in the project, or makes a bare one when it is unknown. It links
 * the device to the command's room and queues it; endDocument in mode 1 initializes and updates
 * the queued devices and marks the room's devices loaded. In modes 10 and 11 each entry becomes a
 * lighting_scenes row linked to the room, and endDocument marks the room's scenes loaded.
 * setParseMode must be called before parsing, and listeners are notified last.
 */
package com.galdetix.director.parser;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.DirectorProject;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.LightingScene;
import com.galdetix.director.data.Project;
import com.galdetix.director.device.DirectorDevice;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetDevicesParser extends ResponseParser {

    public static final String TAG = "GetDeviceParser";

    /**
     * Devices collected during a device-mode parse; endDocument initializes and updates them only
     * when parseMode is 1.
     */
    private Vector<DirectorDevice> devices;
    /**
     * Id from the latest id element, where -1 means none, and source or item end tags do nothing
     * while it is -1. It is reset only at document start or by an empty id, so an entry with no id
     * element of its own reuses the previous value.
     */
    private int deviceId;
    /**
     * Scene name from the latest name element, stored with the id when a lighting scene is
     * written; null when the element was empty.
     */
    private String sceneName;
    
    /**
     * Read on every closing source or item tag and again in endDocument; the default 0 takes the
     * device branch in endTag, but endDocument acts only on 1, 10 and 11.
     */
    private int parseMode = 0;  // 1 for devices, 10/11 for lighting scenes (11 stores version 2)

    public int getParseMode() {
        return parseMode;
    }
    public void setParseMode(int parseMode) {
        this.parseMode = parseMode;
    }
    @Override
    public void startDocument(final XmlPullParser parser) {
        try {
            super.startDocument(parser);
            
            // A fresh list and id for each document, so a reused parser does not process devices
            // from an earlier response.
            devices = new Vector<DirectorDevice>();
            deviceId = -1;
            
        } catch (final Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void startTag(final String localName, final XmlPullParser parser) {

        super.startTag(localName, parser);

        try {
            // Only these three elements need their text; endTag reads it back from textBuffer.
            if (localName.equalsIgnoreCase("source") || localName.equalsIgnoreCase("id") || localName.equalsIgnoreCase("name")) {
                setCaptureText(true);
            } 

        } catch (final Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void endTag(final String localName, final XmlPullParser parser) {

        try {

            
            // A closing source element ends one entry, using the id (and, for scenes, the name)
            // read inside it.
            if(localName.equalsIgnoreCase("source")) {
                if (deviceId != -1) {
                    
                    
                    final Project project = _director.getProject();
                    DirectorRoom room = null;
                    // Only a RoomCommand names a room; with any other command the entry is still
                    // handled but is linked to no room.
                    if (command != null && command instanceof RoomCommand) {
                        room = (DirectorRoom)project.getRoomById(((RoomCommand)command).getRoomId());
                    }
                    
                    if (parseMode == 10 || parseMode == 11) {
                        // lighting scenes
                        addLightingScene(project, room);
                    } else {
                        DirectorDevice device = (DirectorDevice)project.getDevice(deviceId, true, _director.getDatabase());
                        // An unknown device gets a bare instance carrying only its id; it is
                        // queued but not passed to room.addDevice.
                        if (device == null) {
                            // Device doesn't exist :(
                            device = new DirectorDevice();
                            device.setId(deviceId);
                        } else if (room != null) {
                            // Associate device with room
                            room.addDevice(device, parseMode);
                        }
                        
                        // Always add to list so it can be processed when parsing completes
                        devices.add(device);
                        
                        // The id is recorded with the room under the current mode even when the
                        // device was just created, using the database handle.
                        if (room != null) {
                            room.addDeviceId(deviceId, parseMode, _director.getDatabase());
                        }
                    }
                }
            } else if(localName.equalsIgnoreCase("id")) {
                String val = textBuffer.toString();
                if(val != null && val.length() > 0) {
                    // Non-numeric text throws here; the catch below logs it and deviceId keeps its
                    // previous value.
                    deviceId = Integer.parseInt(val);
                } else {
                    deviceId = -1;
                }
            } else if(localName.equalsIgnoreCase("name")) {
                String val = textBuffer.toString();
                if(val != null && val.length() > 0) {
                    sceneName = val;
                } else {
                    sceneName = null;
                }
            } else if(localName.equalsIgnoreCase("item")) {
                if (deviceId != -1) {
                    final Project project = _director.getProject();
                    DirectorRoom room = null;
                    if (command != null && command instanceof RoomCommand) {
                        room = (DirectorRoom)project.getRoomById(((RoomCommand)command).getRoomId());
                    }

                    if (parseMode == 10 || parseMode == 11) {
                        // lighting scenes
                        addLightingScene(project, room);
                    } else {
                        Ln.e("item tag for GetDevices that aren't lighting scenes?");
                    }
                }
            }
        } catch (final Exception e) {
            Ln.e(e);
        }
        
        // Base end-tag handling runs only after this element's text has been read from textBuffer.
        super.endTag(localName, parser);
    }

    @Override
    public void endDocument(final XmlPullParser parser) {
        
        try {
            if (parseMode == 1) {
                // Initialize each parsed device once, then update it
                if (devices != null && devices.size() > 0) {
                    for (final DirectorDevice device : devices) {
                        if(device != null) {
                            if(!device.isInitialized())
                                device.initialize();
                            device.update();
                        }
                    }
                }
                // The room is looked up again because endTag's lookups are local to each entry;
                // marking happens only for a RoomCommand whose room exists.
                DirectorProject project = _director.getProject();
                DirectorRoom room = null;
                if (command != null && command instanceof RoomCommand) {
                    room = (DirectorRoom)project.getRoomById(((RoomCommand)command).getRoomId());
                }
                if (room != null) {
                    project.markDevicesLoaded(room);
                }
            } else if (parseMode == 10 || parseMode == 11) {
                final DirectorProject project = _director.getProject();
                DirectorRoom room = null;
                if (command != null && command instanceof RoomCommand) {
                    room = (DirectorRoom)project.getRoomById(((RoomCommand)command).getRoomId());
                }
                if (room != null) {
                    project.markLightingScenesLoaded(room);
                }
            }
        } catch (final Exception e) {
            Ln.e(e);
        }
        
        // Listeners run after the base class and all room updates have finished, so they see the
        // final state.
        super.endDocument(parser);
        
        // Process listeners, if any
        notifyListeners();
    }

    /**
     * Writes the current deviceId and sceneName as a lighting_scenes row, then fetches the scene
     * back through the project and links it to the room when both exist.
     */
    private void addLightingScene(final Project project, final DirectorRoom room) {
        // Add to database
        SQLiteDatabase database = _director.getDatabase();
        // Locks on the shared database object, so this write is serialized with other code that
        // synchronizes on it.
        synchronized (database) {
            final ContentValues values = new ContentValues(3);
            values.put("lighting_scene_id", deviceId);
            values.put("name", sceneName);
            // Mode 11 stores version 2; mode 10, the only other mode that reaches here, stores 1.
            int version = parseMode == 11 ? 2 : 1;
            values.put("version", version);
            // replace inserts the row, or swaps out an existing row that clashes on a unique key,
            // instead of failing on a duplicate.
            database.replace("lighting_scenes", null, values);
        }
        // Get lighting scene and associate it with the room
        final LightingScene ls = project.getLightingScene(deviceId, true, database);
        if (ls != null && room != null) {
            // Associate lighting scene with room
            room.addLightingScene(ls);
        }
    }
}
