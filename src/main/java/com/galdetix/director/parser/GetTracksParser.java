/*
 * Builds one song per track element from its child tags and swaps it for the streaming-service
 * song class when isRhapsody reports true. It then merges the song into an audio library by id.
 * The library is resolved afresh at each closing track tag, from the "audio-library" parameter or
 * else from the room a room command names. A track with no library to go to is dropped.
 * endDocument clears the queue's track loading and pending flags, tells the queue listener, and
 * then notifies the parser's listeners.
 */
package com.galdetix.director.parser;

import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorAudioQueue;
import com.galdetix.director.audio.DirectorSong;
import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.Room;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

/**
 * Parses track elements into an audio library, turning Rhapsody tracks into the streaming
 * service's songs.
 */
public class GetTracksParser extends ResponseParser {

	@Inject private Provider<DirectorSong> _songProvider;
	/** The streaming service's songs (MyHomeModule binds the class). */
	@Inject @Named("rhapsody-song") private Provider<DirectorSong> _rhapsodySongProvider;
	
	/**
	 * The song being filled between an opening and a closing track tag; it is null outside one, so
	 * stray child tags change nothing.
	 */
	private DirectorSong currentTrack;
	
	@Override
	public void startDocument(XmlPullParser pullParser) {
		super.startDocument(pullParser);
		
		currentTrack = null;
	}

	@Override
	public void startTag(String tagName, XmlPullParser pullParser) {
		super.startTag(tagName, pullParser);
		
		try {
			if (tagName.equalsIgnoreCase("track")) {
				currentTrack = _songProvider.get();
			}

			// Text is captured for every tag because each field arrives as the body of its own
			// element.
			setCaptureText(true);
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser pullParser) {

		try {
			// Both id and song_id set the id, so when a track has both, the later one wins.
			if (tagName.equalsIgnoreCase("id") || tagName.equalsIgnoreCase("song_id")) {
				if ((currentTrack != null) && (textBuffer != null)) {
					currentTrack.setId(textBuffer.toString());
				}
			} 
			else if (tagName.equalsIgnoreCase("name")) {
				if ((currentTrack != null) && (textBuffer != null)) {
					currentTrack.setName(textBuffer.toString());
				}
			} 
			else if (tagName.equalsIgnoreCase("album_id")) {
				if ((currentTrack != null) && (textBuffer != null)) {
					currentTrack.setAlbumId(textBuffer.toString());
				}
			} 
			else if (tagName.equalsIgnoreCase("track_id")) {
				if ((currentTrack != null) && (textBuffer != null)) {
					currentTrack.setTrackId(textBuffer.toString());
				}
			} 
			else if (tagName.equalsIgnoreCase("artist")) {
				if ((currentTrack != null) && (textBuffer != null)) {
					currentTrack.setArtist(textBuffer.toString());
				}
			} 
			else if (tagName.equalsIgnoreCase("type")) {
				if ((currentTrack != null) && (textBuffer != null)) {
					currentTrack.setType(textBuffer.toString());
				}
			} 
			else if (tagName.equalsIgnoreCase("location")) {
				if ((currentTrack != null) && (textBuffer != null)) {
					currentTrack.setLocation(textBuffer.toString());
				}
			} 
			else if (tagName.equalsIgnoreCase("sequence")) {
				if ((currentTrack != null) && (textBuffer != null)) {
					currentTrack.setSequence(textBuffer.toString());
				}
			} 
			else if (tagName.equalsIgnoreCase("track")) {
				if (currentTrack != null) {
					
					if (currentTrack.isRhapsody()) {
						DirectorSong c4RhapsodySong = _rhapsodySongProvider.get();
						// The plain song's fields are copied into a new object of the named
						// provider's class, which replaces it for the rest of this step.
						c4RhapsodySong.copyFrom(currentTrack);
						currentTrack = c4RhapsodySong;
					}
					
					DirectorAudioLibrary audioLibrary = (DirectorAudioLibrary) command.getParameter("audio-library");
					if ((audioLibrary == null) && (command instanceof RoomCommand)) {
						RoomCommand roomCommand = (RoomCommand) command;
						Room room = _director.getProject().getRoomById(roomCommand.getRoomId());
						if (room != null) {
							audioLibrary = (DirectorAudioLibrary) room.getAudioLibrary();
						}
					}
					
					if (audioLibrary != null) {
						// An existing song with the same id is updated in place so that holders of
						// that object see the new data; otherwise the track itself is added.
						DirectorSong song = (DirectorSong) audioLibrary.findSong(currentTrack.getId(), false, null);
						if (song == null) {
							audioLibrary.addSong(currentTrack);
						}
						else {
							song.copyFrom(currentTrack);
						}
					}
				}
				// Cleared even when no track was open, which ends the scope of the field tags.
				currentTrack = null;
			}
		} 
		catch (Exception e) {
			Ln.e(e);
		}
		
		super.endTag(tagName, pullParser);
	}

	@Override
	public void endDocument(XmlPullParser pullParser) {
		
		try {
			DirectorAudioQueue queue = (DirectorAudioQueue) command.getParameter("queue");
			if (queue != null) {
				queue.setTracksLoading(false);
				queue.setTracksPending(false);
				
				Object obj = command.getParameter("listener");
				if ((obj != null) && (obj instanceof AudioQueue.OnAudioQueueUpdateListener)) {
					AudioQueue.OnAudioQueueUpdateListener listener = (AudioQueue.OnAudioQueueUpdateListener) obj;
					// The listener call has its own try so that a failure there is logged with its
					// own message.
					try {
						listener.onQueueChanged(queue);
					} catch (Exception e) {
						Ln.e(e, "Exception calling audio queue update listener");
					}
				}
			}
		} 
		catch (Exception e) {
			Ln.e(e);
		}
		super.endDocument(pullParser);
		// notifyListeners runs after super.endDocument, once the queue flags have been cleared.
		notifyListeners();
	}
}
