/*
 * Works out which kinds of media a room offers. For each media element it records the type, mp3
 * and count texts, and when the element closes it sets the matching has-flag and stores the count.
 * When the document ends, the flags are folded into the command's room as audio, video, movie and
 * broadcast settings. Each type is recognised case-insensitively, and unknown types set nothing.
 */
package com.galdetix.director.parser;

import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.Project;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetMediaAvailableParser extends ResponseParser {

    private static final String TAG = "GetMediaAvailableParser";

    /**
     * Text of the latest type element; it is not cleared between media elements, so it stays until
     * another type element arrives.
     */
    private String mediaType;
    
    /**
     * Text of the latest mp3 element, read only for ALBUM; a media element without its own mp3
     * reuses the previous value.
     */
    private String mp3Flag;
    
    /**
     * Latest count text as a number, copied into the matching per-type count when a media element
     * closes.
     */
    int itemCount;
    private boolean hasMovie;
    private boolean hasAlbum;
    private boolean hasMp3Album;
    private boolean hasBroadcastAudio;
    private boolean hasBroadcastVideo;
    private int movieCount;
    private int albumCount;
    private int mp3AlbumCount;
    private int broadcastAudioCount;
    private int broadcastVideoCount; 
    
    
    @Override
    public void startDocument(XmlPullParser parser) {
        
        super.startDocument(parser);
        
        // Everything is reset per document so a reused parser does not carry media over from an
        // earlier response.
        hasMovie = hasAlbum = hasMp3Album = hasBroadcastAudio = hasBroadcastVideo = false;
        movieCount = albumCount = mp3AlbumCount = broadcastAudioCount = broadcastVideoCount = 0;
        mediaType = mp3Flag = null;
        itemCount = 0;
        
    }
    
    @Override
    public void endDocument(XmlPullParser parser) {
        
        try {
            super.endDocument(parser);
    
            final Project project = (_director != null) ? _director.getProject() : null;
            DirectorRoom room = null;
            // Only a RoomCommand names a room; otherwise the flags are worked out but stored
            // nowhere.
            if (command != null && command instanceof RoomCommand) {
                room = (DirectorRoom)project.getRoomById(((RoomCommand)command).getRoomId());
            }
            if (room != null) {
                // Set whether or not room has listenable media
                // Audio - MP3 Albums, Broadcast Audio, CD Albums
                // Video - Broadcast Video, Movies
                room.setHasAudio( hasBroadcastAudio || hasAlbum || hasMp3Album );
                room.setHasVideo( hasMovie || hasBroadcastVideo );
                room.setHasMovies( hasMovie );
                room.setHasBroadcastVideo( hasBroadcastVideo );
                room.setHasBroadcastAudio( hasBroadcastAudio );
            }
        } catch (final Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void startTag(String localName, XmlPullParser parser) {
        try {
            super.startTag(localName, parser);
    
            if(localName.equalsIgnoreCase("type")) {
                setCaptureText(true);
            } else if(localName.equalsIgnoreCase("count")) {
                setCaptureText(true);
            } else if(localName.equalsIgnoreCase("mp3")) {
                setCaptureText(true);
            }
        } catch (final Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void endTag(String localName, XmlPullParser parser) {
        
        try {
            if(localName.equalsIgnoreCase("type")) {
                mediaType = textBuffer.toString();
            } else if(localName.equalsIgnoreCase("mp3")) {
                mp3Flag = textBuffer.toString();
            } else if(localName.equalsIgnoreCase("count")) {
                // Empty text gives 0 and "12" gives 12; non-numeric text throws, is logged, and
                // itemCount keeps its previous value.
                if(textBuffer.length() > 0) {
                    itemCount = Integer.parseInt(textBuffer.toString());
                } else {
                    itemCount = 0;
                }
            } else if(localName.equalsIgnoreCase("media")) {
                // Check if we've parsed all needed info
                if(mediaType != null) {
                    // With type ALBUM, mp3 "1" marks an MP3 album while "0" or no mp3 marks a CD
                    // album; ALBUM_MP3 marks an MP3 album directly. A non-numeric mp3 throws, is
                    // logged, and that media element sets no flag.
                    if (mediaType.equalsIgnoreCase("ALBUM")) {
                        if( (mp3Flag != null) && (Integer.parseInt(mp3Flag) == 1) ) {
                            // MP3 Album
                            hasMp3Album = true;
                            mp3AlbumCount = itemCount;
                        } else {
                            // CD Album
                            hasAlbum = true;
                            albumCount = itemCount;
                        }
                    } else if(mediaType.equalsIgnoreCase("ALBUM_MP3")) {
                        hasMp3Album = true;
                        mp3AlbumCount = itemCount;
                    } else if(mediaType.equalsIgnoreCase("MOVIE")) {
                        hasMovie = true;
                        movieCount = itemCount;
                    } else if(mediaType.equalsIgnoreCase("BROADCAST_AUDIO")) {
                        hasBroadcastAudio = true;
                        broadcastAudioCount = itemCount;
                    } else if(mediaType.equalsIgnoreCase("BROADCAST_VIDEO")) {
                        hasBroadcastVideo = true;
                        broadcastVideoCount = itemCount;
                    }
                }
            }
        } catch (final Exception e) {
            Ln.e(e);
        }

        super.endTag(localName, parser);
    }
    

}
