/*
 * Builds movie objects from movie elements in a response and merges them into a video library. It
 * also files each movie under any genre, actor, director or rating given as command parameters,
 * then saves the movies to the database. startDocument starts a fresh movies list and picks the
 * library, child tags fill the current movie, and the closing movie tag merges it and appends it
 * to the list. endDocument clears the matching loading or refresh flags and hands cacheTask, which
 * walks that list, to _director.runInBackground.
 */
package com.galdetix.director.parser;

import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.DirectorMovie;
import com.galdetix.director.video.DirectorMovieActor;
import com.galdetix.director.video.DirectorMovieDirector;
import com.galdetix.director.video.DirectorMovieGenre;
import com.galdetix.director.video.DirectorMovieRating;
import com.galdetix.director.video.DirectorVideoLibrary;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.util.IntegerUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetMoviesParser extends ResponseParser {

	@Inject private Provider<DirectorMovie> _movieProvider;
	
	/**
	 * Movies seen in the current document, in order; each entry is the library's own object for
	 * its id, and cacheTask saves this list.
	 */
	ArrayList<DirectorMovie> movies;
	private DirectorMovie currentMovie;
	private DirectorVideoLibrary videoLibrary;
	/**
	 * Set by cacheTask when its time budget runs out, which ends its loop; endDocument clears it
	 * before each launch.
	 */
	boolean cached;

	// Writes the parsed movies to the database, pausing every ten movies and
	// giving up once the work has run for more than thirty seconds.
	private final Runnable cacheTask = new Runnable() {
		@Override
		public void run() {
			
			try {
				int count = 0;
				long start = System.currentTimeMillis();
				SQLiteDatabase db = _director.getDatabase();
				for (DirectorMovie movie : movies) {
					if (cached || _director.isShuttingDown()) {
						return;
					}
					
					// The database is fetched again when the handle is missing or has been closed
					// between saves.
					if ((db == null) || !db.isOpen()) {
						db = _director.getDatabase();
					}
					
					movie.saveToDatabase(db);
					
					// The pause falls after the 11th, 21st, 31st save and so on, because count
					// still holds the number of earlier saves here.
					if (((count % 10) == 0) && (count != 0)) {
						Thread.sleep(1000);
					}
					
					++count;
					// Elapsed time is checked only after every 20th save, so a run can pass thirty
					// seconds by up to twenty saves and two pauses before it stops.
					if ((count % 20) == 0) {
						long elapsed = System.currentTimeMillis() - start;
						if (elapsed > (1000*30)) {
							cached = true;
							return;
						}
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	};
	
	@Override
	public void startDocument(XmlPullParser pullParser) {
		super.startDocument(pullParser);
		
		try {
			movies = new ArrayList<DirectorMovie>();
			currentMovie = null;
			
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
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endDocument(XmlPullParser pullParser) {
		
		try {
			DirectorMovieGenre genre = (DirectorMovieGenre) command.getParameter("genre");
			DirectorMovieActor actor = (DirectorMovieActor) command.getParameter("actor");
			DirectorMovieDirector director = (DirectorMovieDirector) command.getParameter("director");
			DirectorMovieRating rating = (DirectorMovieRating) command.getParameter("rating");

			// With no filter parameter the response covered the whole library, so the library-wide
			// flags are cleared and the listener is told. Otherwise only the first filter present,
			// in the order actor, director, rating, genre, is marked fresh, even though endTag
			// adds movies to every filter given.
			if ((genre == null) && (actor == null) && (director == null) && (rating == null)) {
				videoLibrary.setMoviesLoading(false);
				videoLibrary.setMoviesPending(false);
				
				VideoLibrary.OnMoviesUpdateListener listener = (VideoLibrary.OnMoviesUpdateListener) command.getParameter("listener");
				if (listener != null) {
					listener.onMoviesUpdated(videoLibrary);
				}
			}
			else if (actor != null) {
				actor.setStale(false);
				actor.setRefreshing(false);
			}
			else if (director != null) {
				director.setStale(false);
				director.setRefreshing(false);
			}
			else if (rating != null) {
				rating.setStale(false);
				rating.setRefreshing(false);
			}
			else if (genre != null) {
				genre.setStale(false);
				genre.setRefreshing(false);
			}

			// cached is cleared so that the flag a timed-out earlier run left set does not stop
			// the new run at once.
			cached = false;
			_director.runInBackground(cacheTask);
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
			if (tagName.equalsIgnoreCase("movie")) {
				currentMovie = _movieProvider.get();
			}
			// Text is captured for every tag, since each child of a movie carries its value as
			// element text.
			setCaptureText(true);
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void endTag(String tagName, XmlPullParser pullParser) {
		
		try {
			if (tagName.equalsIgnoreCase("movie")) {
				if (currentMovie != null) {
					// Matching on id keeps one object per movie in the library; an existing one
					// takes the new data and is the object listed and filed below.
					DirectorMovie oldMovie = (DirectorMovie) videoLibrary.getMovie(currentMovie.getId());
					if (oldMovie != null) {
						oldMovie.copyFrom(currentMovie);
						currentMovie = oldMovie;
					} 
					else {
						videoLibrary.addMovie(currentMovie);
					}
					movies.add(currentMovie);
					
					DirectorMovieGenre genre = (DirectorMovieGenre) command.getParameter("genre");
					if (genre != null) {
						genre.addMovie(currentMovie);
					}

					DirectorMovieActor actor = (DirectorMovieActor) command.getParameter("actor");
					if (actor != null) {
						actor.addMovie(currentMovie);
					}

					DirectorMovieDirector director = (DirectorMovieDirector) command.getParameter("director");
					if (director != null) {
						director.addMovie(currentMovie);
					}
					
					DirectorMovieRating rating = (DirectorMovieRating) command.getParameter("rating");
					if (rating != null) {
						rating.addMovie(currentMovie);
					}
					
					currentMovie = null;
				}
			} 
			else if (tagName.equalsIgnoreCase("id")) {
				if (currentMovie != null) {
					currentMovie.setId(getText());
				}
			} 
			else if (tagName.equalsIgnoreCase("title")) {
				if (currentMovie != null) {
					currentMovie.setName(getText());
				}
			} 
			else if (tagName.equalsIgnoreCase("rating")) {
				if (currentMovie != null) {
					currentMovie.setRating(getText());
				}
			} 
			else if (tagName.equalsIgnoreCase("img")) {
				if (currentMovie != null) {
					currentMovie.setImage(getText());
				}
			} 
			else if (tagName.equalsIgnoreCase("device_id")) {
				if (currentMovie != null) {
					currentMovie.setDeviceId(IntegerUtil.parseIntSafe(getText()));
				}
			} 
			else if (tagName.equalsIgnoreCase("location")) {
				if (currentMovie != null) {
					currentMovie.setLocation(getText());
				}
			}
		} 
		catch (Exception e) {
			Ln.e(e);
		}

		super.endTag(tagName, pullParser);
	}
}
