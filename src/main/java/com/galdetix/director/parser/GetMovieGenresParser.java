/*
 * Loads movie genres into a video library, mirroring the director parser. The library comes from
 * the command's video-library parameter, or else from the command's room. Each genre element
 * creates a new instance named by its text, with the name also used as id. On close, the instance
 * either refreshes the existing genre with that id or is added to the library. When the document
 * ends, the genre loading and refreshing flags are cleared.
 */
package com.galdetix.director.parser;

import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.DirectorMovieGenre;
import com.galdetix.director.video.DirectorVideoLibrary;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetMovieGenresParser extends ResponseParser {

    @Inject
    private Provider<DirectorMovieGenre> _genreProvider;
    
    /**
     * Library chosen in startDocument; all genre lookups and additions go to it.
     */
    private DirectorVideoLibrary videoLibrary;
    
    private DirectorMovieGenre currentGenre;

    
    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        try {
            
            currentGenre = null;
            
            if(command != null) {
                // The parameter takes priority; the room's library is the fallback when it is
                // missing.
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
            // The flags are cleared at document end regardless of content; a missing library
            // throws here and the exception is only logged.
            videoLibrary.setLoadingGenres(false);
            videoLibrary.setRefreshingGenres(false);
        } catch (Exception e) {
            Ln.e(e);
        }
        super.endDocument(parser);
    }
    
    @Override
    public void startTag(String localName, XmlPullParser parser) {
        super.startTag(localName, parser);
        
        try {
            
            if(localName.equalsIgnoreCase("genre")) {
                // One new genre per genre element; it is resolved against the library when the
                // element ends.
                currentGenre = _genreProvider.get();
                
                setCaptureText(true);
            }
            
        } catch (Exception e) {
            Ln.e(e);
        }
        
    }
    
    @Override
    public void endTag(String localName, XmlPullParser parser) {
        
        try {
        
            if(localName.equalsIgnoreCase("genre")) {
                if( currentGenre != null ) {
    
                    String genreName = getText();
                    if((genreName == null) || (genreName.length() == 0)) {
                        // Empty text maps to "(Empty)", so every blank genre shares that single
                        // entry.
                        genreName = "(Empty)";
                    }
                    
                    currentGenre.setName(genreName);
                    // Name doubles as id, so repeated genre names resolve to the same library
                    // entry.
                    currentGenre.setId(currentGenre.getName());
    
                    // See if we already have a genre, create if needed
                    DirectorMovieGenre existingGenre = (DirectorMovieGenre) videoLibrary.getGenre( currentGenre.getId() );
                    if(existingGenre != null) {
                        // Update genre data, but keep the existing instance
                        existingGenre.copyFrom(currentGenre);
                        // The existing instance stays in the library and only its data is
                        // refreshed.
                        currentGenre = existingGenre;
                    } else {
                        // Add to list of existing genres
                        videoLibrary.addGenre(currentGenre);
                    }
    
                    // Clear and start again
                    currentGenre = null;
    
                } // END - (currentGenre != null)
            } // END - genre end tag
            
        } catch (Exception e) {
            Ln.e(e);
        }

        super.endTag(localName, parser);
    }

}
