/*
 * Rebuilds an audio queue's song list from song elements identified by an id attribute. It reuses
 * songs already held in the audio library or rhapsodyLibrary, and creates and registers the ones
 * it cannot find. Songs go into songIndex in document order, and the id element's text becomes the
 * queue's current song index. endDocument hands songIndex to the queue and clears its loading and
 * pending flags. The queue comes only from the command's "queue" parameter, and is picked up only
 * once an id element has closed.
 */
package com.galdetix.director.parser;

import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorAudioQueue;
import com.galdetix.director.audio.DirectorSong;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.HashIndex;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetQueueInfoParser extends ResponseParser {

	@Inject protected Provider<DirectorSong> _songProvider;
	/** The streaming service's songs (MyHomeModule binds the class). */
	@Inject @Named("rhapsody-song") protected Provider<DirectorSong> _rhapsodySongProvider;
	protected HashIndex<String,Song> songIndex;
	
	protected DirectorAudioQueue queue = null;
	protected DirectorAudioLibrary audioLibrary;
	protected DirectorAudioLibrary rhapsodyLibrary;

	public GetQueueInfoParser() {
		songIndex = new HashIndex<String, Song>();
	}
	
	@Override
	public void startDocument(XmlPullParser pullParser) {
		super.startDocument(pullParser);
		
		try {
			
			songIndex = new HashIndex<String, Song>();
			// Duplicates are allowed because the same song id is put once for each song element
			// that carries it.
			songIndex.setAllowDuplicates(true);
			
			// Each library falls back to the current room's library when the command does not
			// supply one.
			audioLibrary = (DirectorAudioLibrary) command.getParameter("audio-library");
			if (audioLibrary == null) {
				audioLibrary = (DirectorAudioLibrary) _director.getProject().getCurrentRoom().getAudioLibrary();
			}

			rhapsodyLibrary = (DirectorAudioLibrary) command.getParameter("rhapsody-audio-library");
			if (rhapsodyLibrary == null) {
				rhapsodyLibrary = (DirectorAudioLibrary) _director.getProject().getCurrentRoom().getRhapsodyLibrary();
			}
		} 
		catch (Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	public void endDocument(XmlPullParser pullParser) {

		if (queue != null) {
			queue.setSongs(songIndex);
			queue.setInfoLoading(false);
			queue.setInfoPending(false);
		}

		super.endDocument(pullParser);
	}
	
	@Override
	public void startTag(String tagName, XmlPullParser pullParser) {
		super.startTag(tagName, pullParser);
		
		// Only id and name bodies are captured; song data comes from the id attribute, read at the
		// opening tag.
		if (tagName.equalsIgnoreCase("id") || tagName.equalsIgnoreCase("name")) {
			setCaptureText(true);
		}
		else if (tagName.equalsIgnoreCase("song")) {
			String id = pullParser.getAttributeValue(null, "id");
			DirectorSong song = null;
			if (audioLibrary != null) {
				song = (DirectorSong) audioLibrary.findSong(id, false, null);
			}
			
			if (song == null) {
				song = _songProvider.get();
				// The id is set before isRhapsody is asked. A streaming-service song is first
				// looked up in rhapsodyLibrary, and a new one of the named provider's class is
				// made only if that lookup fails.
				song.setId(id);
				
				if (song.isRhapsody()) {
					if (rhapsodyLibrary != null) {
						song = (DirectorSong) rhapsodyLibrary.findSong(id, false, null);
					}
					
					if (song == null) {
						DirectorSong c4RhapsodySong = _rhapsodySongProvider.get();
						c4RhapsodySong.setId(id);
						song = c4RhapsodySong;
					}
				}
				
				if (audioLibrary != null) {
					audioLibrary.addSong(song);
				}
				
				if (song.isRhapsody() && (rhapsodyLibrary != null)) {
					rhapsodyLibrary.addSong(song);
				}
			}
			
			songIndex.put(song.getId(), song);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser pullParser) {

		if (tagName.equalsIgnoreCase("id") && (command != null)) {
			Object queueObj = command.getParameter("queue");
			if (queueObj != null && queueObj instanceof DirectorAudioQueue) {
				queue = (DirectorAudioQueue) queueObj;
				if (textBuffer != null) {
					String index = textBuffer.toString();
					if ((index != null) && (index.length() > 0)) {
						// For example, a body of "3" sets the current song index to 3; an empty
						// body leaves the index as it was.
						queue.setCurrentSongIndex(Integer.parseInt(index));
					}
				}
			}
		}

		super.endTag(tagName, pullParser);
	}
	
}
