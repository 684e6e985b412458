/*
 * Loads movie directors into a video library. startDocument picks the library from the command's
 * video-library parameter, falling back to the library of the command's room. Each director
 * element yields a new instance whose text becomes both name and id. When the element closes, that
 * instance is merged into an existing director with the same id or added as a new one. endDocument
 * then clears the library's loading and refreshing flags for directors.
 */
package com.galdetix.director.parser;

import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.DirectorMovieDirector;
import com.galdetix.director.video.DirectorVideoLibrary;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetMovieDirectorsParser extends ResponseParser {

    @Inject
    private Provider<DirectorMovieDirector> _directorProvider;
    
    /**
     * Target library, chosen in startDocument; every director is looked up in it and added to it.
     */
    private DirectorVideoLibrary videoLibrary;
    
    private DirectorMovieDirector currentDirector;

    
    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        try {
            
            currentDirector = null;
            
            if(command != null) {
                // The explicit parameter wins; the room's library is used only when the parameter
                // is absent.
                videoLibrary = (DirectorVideoLibrary) command.getParameter("video-library");
            }
            
            if( (videoLibrary == null) && (command != null) && (command instanceof RoomCommand) ) {
                RoomCommand roomCmd = (RoomCommand) command;
                Room room = _director.getProject().getRoomById(roomCmd.getRoomId());
                
                if(room != null) {
                    videoLibrary = (DirectorVideoLibrary) room.getVideoLibrary();
                }
            }
            
        } catch (Exception e) {
            Ln.e(e);
        }
    }
    
    @Override
    public void endDocument(XmlPullParser parser) {
        try {
            // Both flags are cleared once the document ends, whatever was parsed; without a
            // library this throws and is only logged.
            videoLibrary.setLoadingDirectors(false);
            videoLibrary.setRefreshingDirectors(false);
        } catch (Exception e) {
            Ln.e(e);
        }
        super.endDocument(parser);
    }
    
    @Override
    public void startTag(String localName, XmlPullParser parser) {
        super.startTag(localName, parser);
        
        try {
            
            if(localName.equalsIgnoreCase("director")) {
                // A fresh instance per director element, filled and merged when the element
                // closes.
                currentDirector = _directorProvider.get();
                
                setCaptureText(true);
            }
            
        } catch (Exception e) {
            Ln.e(e);
        }
        
    }
    
    @Override
    public void endTag(String localName, XmlPullParser parser) {
        
        try {
        
            if(localName.equalsIgnoreCase("director")) {
                if( currentDirector != null ) {
    
                    String id = getText();
                    if((id == null) || (id.length() == 0)) {
                        // Blank text becomes "(Empty)", so all blank entries collapse into one
                        // director.
                        id = "(Empty)";
                    }
                    
                    currentDirector.setName(id);
                    // The id is the name, so two director elements with the same text map to a
                    // single library entry.
                    currentDirector.setId(currentDirector.getName());
    
                    // See if we already have a director, create if needed
                    DirectorMovieDirector existingDirector = (DirectorMovieDirector) videoLibrary.getDirector( currentDirector.getId() );
                    if(existingDirector != null) {
                        // Update director data, but keep the existing instance
                        existingDirector.copyFrom(currentDirector);
                        // The library keeps its existing object, so references held elsewhere see
                        // the refreshed data.
                        currentDirector = existingDirector;
                    } else {
                        // Add to list of existing directors
                        videoLibrary.addDirector(currentDirector);
                    }
    
                    // Clear and start again
                    currentDirector = null;
    
                } // END - (currentDirector != null)
            } // END - director end tag
            
        } catch (Exception e) {
            Ln.e(e);
        }

        super.endTag(localName, parser);
    }

}
