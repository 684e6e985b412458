/*
 * Turns each rating element of a response into a movie rating in a video library, merging it with
 * a rating already held under the same id. startDocument picks the library once per document, from
 * the command's "video-library" parameter or else from the room a room command names. endTag looks
 * up and adds ratings in that library, and endDocument clears its loading and pending rating
 * flags.
 */
package com.galdetix.director.parser;

import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.DirectorMovieRating;
import com.galdetix.director.video.DirectorVideoLibrary;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetMovieRatingsParser extends ResponseParser {

	@Inject private Provider<DirectorMovieRating> _ratingProvider;
	
	private DirectorMovieRating pendingRating;
	private DirectorVideoLibrary videoLibrary;
	
	@Override
	public void startDocument(XmlPullParser pullParser) {
		super.startDocument(pullParser);
		
		try {
			pendingRating = null;
			if (command != null) {
				videoLibrary = (DirectorVideoLibrary) command.getParameter("video-library");
			}
			
			if ((videoLibrary == null) && (command != null) && (command instanceof RoomCommand)) {
				RoomCommand roomCommand = (RoomCommand) command;
				Room room = _director.getProject().getRoomById(roomCommand.getRoomId());
				if (room != null) {
					videoLibrary = (DirectorVideoLibrary) room.getVideoLibrary();
				}
			}
		} 
		catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endDocument(XmlPullParser pullParser) {
		
		try {
			videoLibrary.setRatingsLoading(false);
			videoLibrary.setRatingsPending(false);
		} 
		catch (Exception e) {
			Ln.e(e);
		}
		
		super.endDocument(pullParser);
	}

	@Override
	public void startTag(String tagName, XmlPullParser pullParser) {
		super.startTag(tagName, pullParser);
		
		try {
			// Text capture starts at a rating tag so that its body can be read through getText at
			// the closing tag.
			if (tagName.equalsIgnoreCase("rating")) {
				pendingRating = _ratingProvider.get();
				setCaptureText(true);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser pullParser) {
		
		try {
			if (tagName.equalsIgnoreCase("rating")) {
				if (pendingRating != null) {
					String s = getText();
					// An empty or missing body becomes the name "(Empty)", so all such ratings
					// share one id.
					if ((s == null) || (s.length() == 0)) {
						s = "(Empty)";
					}
					
					pendingRating.setName(s);
					// The name doubles as the id, so two rating elements with the same text
					// resolve to the same library entry.
					pendingRating.setId(pendingRating.getName());
					
					DirectorMovieRating rating = (DirectorMovieRating) videoLibrary.getRating(pendingRating.getId());
					
					// Updating the held rating in place keeps the object that other code already
					// refers to; only a name not seen before is added.
					if (rating != null) {
						rating.copyFrom(pendingRating);
						pendingRating = rating;
					} 
					else {
						videoLibrary.addRating(pendingRating);
					}
					
					pendingRating = null;
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		
		super.endTag(tagName, pullParser);
	}
	
}
