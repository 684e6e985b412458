/*
 * Merges the actor names from the answer into a video library. The library is taken from the
 * command's "video-library" parameter, or else from the room of a RoomCommand. Each actor element
 * creates a provider object whose name and id are both the element text. The object is copied into
 * an actor already in the library under that name, or added as a new one. endDocument clears the
 * library's loading and pending actor flags and calls super; it does not call notifyListeners.
 */
package com.galdetix.director.parser;

import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.DirectorMovieActor;
import com.galdetix.director.video.DirectorVideoLibrary;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

/**
 * Adds the actor names of the answer (&lt;actor&gt;name&lt;/actor&gt;) to a video library, reusing
 * any actor that is already there. The name is also the actor's id; an empty one is "(Empty)".
 */
public class GetMovieActorsParser extends ResponseParser {

    @Inject
    private Provider<DirectorMovieActor> _actorProvider;

    /**
     * Chosen again in every startDocument; it stays null if neither source yields a library.
     */
    private DirectorVideoLibrary videoLibrary;

    private DirectorMovieActor currentActor;

    @Override
    public void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        try {
            // Reset so an actor left open by an earlier document is never finished in this one.
            currentActor = null;
            if (command != null) {
                videoLibrary = (DirectorVideoLibrary) command.getParameter("video-library");
            }
            // Fallback used only when the command gave no library and is a RoomCommand.
            if ((videoLibrary == null) && (command instanceof RoomCommand)) {
                Room room = _director.getProject().getRoomById(((RoomCommand) command).getRoomId());
                if (room != null) {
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
            // With no library this throws; the catch logs it and super.endDocument still runs.
            videoLibrary.setActorsLoading(false);
            videoLibrary.setActorsPending(false);
        } catch (Exception e) {
            Ln.e(e);
        }
        super.endDocument(parser);
    }

    @Override
    public void startTag(String localName, XmlPullParser parser) {
        super.startTag(localName, parser);
        try {
            if (localName.equalsIgnoreCase("actor")) {
                currentActor = _actorProvider.get();
                // Text is captured only inside actor elements.
                setCaptureText(true);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void endTag(String localName, XmlPullParser parser) {
        try {
            if (localName.equalsIgnoreCase("actor") && (currentActor != null)) {
                String name = getText();
                // An empty or missing name becomes "(Empty)", so every <actor/> merges into the
                // single entry with id "(Empty)".
                if ((name == null) || (name.length() == 0)) {
                    name = "(Empty)";
                }
                currentActor.setName(name);
                currentActor.setId(name);
                // Looked up by name because the name is also the id. An existing actor is updated
                // in place with copyFrom, so references to it elsewhere see the new data; only new
                // names are added.
                DirectorMovieActor existing = (DirectorMovieActor) videoLibrary.getActor(name);
                if (existing != null) {
                    existing.copyFrom(currentActor);
                } else {
                    videoLibrary.addActor(currentActor);
                }
                // Cleared so a closing actor tag without a new start tag is ignored.
                currentActor = null;
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        super.endTag(localName, parser);
    }
}
