package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorSong;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.rhapsody.command.AddRhapsodySongsToLibraryCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyTracksCommand;
import com.galdetix.director.rhapsody.command.RemoveRhapsodySongsFromLibraryCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;

import java.util.Vector;

import roboguice.util.Ln;

/**
 * Class representing an instance of a Rhapsody song
 * 
 */
@SuppressWarnings("serial")
public class C4RhapsodySong extends DirectorSong {
	/** The text representing the duration of this song, formatted mm:ss */
	private String durationText;
	/**
	 * Length in seconds. Zero or less counts as unknown in copyFrom and getDurationText.
	 */
	private double duration;
	private String trackKey;
	private String artUrl;
	private String artist, album, title, genre;
	private int trackNumber;
	private int rating;
	private boolean lookedUp = false;
	private String artistId, genreId;
	private int discIndex, rightFlags;

	/** 
	 * Create a new rhapsody song
	 */
	public C4RhapsodySong() {
		setName("Rhapsody Song");
		setMediaType(2);
	}
	
	/** Reset the contents of the song */
	@Override
	public void reset() {
		super.reset();

		// Only the keys, text fields, art url and looked-up flag are cleared here. Duration, track
		// number, rating and any cached duration text keep their values.
		trackKey = null;
		artist = album = title = genre = null;
		artUrl = null;
		this.setLookedUp(false);
	}

	/**
	 * Check to see if song is not in the library.
	 */
	@Override
	public boolean isNotInLibrary() {
		return ! isInLibrary();
	}

	/**
	 * Set the song in/not in the library
	 */
	@Override
	public void setInLibrary(boolean inLibrary) {
		super.setInLibrary(inLibrary);
		// Keeps the notInLibrary field the inverse of the in-library flag.
		notInLibrary = ! inLibrary;
	}

	/**
	 * Fetch the track information.
	 * 
	 * @param listener the listener to notify when the track is updated
	 * @return true if the command was sent or a fetch is already running
	 */
	@Override
	public boolean fetchTrack(Song.OnSongUpdateListener listener) {
		// Starts true, so a call made while a fetch is already running reports success without
		// sending anything. In that case the listener passed in is not registered.
		boolean success = true;

		try {
			if ( ! isFetching() ) {
				Control4Rhapsody rhapsody = _director.getRhapsody();
				if ( rhapsody != null && ! rhapsody.isDisabled() ) {
					setFetching(true);
					String trackId = getId();
					// Falls back to the key when the id is null or empty. With neither, nothing is
					// sent and false is returned.
					if (trackId == null || trackId.length() == 0)
						trackId = getKey();
					if (trackId != null && trackId.length() != 0) {
						GetRhapsodyTracksCommand command = RhapsodyCommandFactory.GetRhapsodyTracksProvider
								.get();
						Vector<String> trackIds = new Vector<String>();
						trackIds.add(trackId);
						command.setTrackIds(trackIds);
						command.setParameter("song", this);
						command.setParameter("results in library", new Boolean(
								isInLibrary()));
						if (listener != null) {
							// Registered before sending so the listener is in place when the
							// update arrives.
							addSongUpdateListener(listener);
						}
						success = rhapsody.sendCommand(command);
					} else
						success = false;

					// if sending the command was not successful, reset the
					// fetching flag
					if ( ! success )
						setFetching(false);
				} else
					success = false;
			}
		} catch (Exception ex) {
			Ln.e(ex);
			// The fetching flag must be cleared on any failure, or every later fetch would be
			// skipped as already running.
			setFetching(false);
			success = false;
		}

		return success;
	}
	
	@Override
	public void copyFrom(DirectorSong songToCopy) {
		super.copyFrom(songToCopy);

		// A field is only overwritten when the source has a non-empty or positive value, so a
		// partly filled source does not erase known data. The looked-up flag is always copied.
		if ( songToCopy != null && songToCopy instanceof C4RhapsodySong ) {
			try {
				C4RhapsodySong sourceSong = (C4RhapsodySong) songToCopy;
	
				String trackKey = sourceSong.getTrackKey();
				if (trackKey != null && trackKey.length() > 0)
					this.trackKey = trackKey;
					
				String genre = sourceSong.getGenre();
				if (genre != null && genre.length() > 0)
					setGenre(genre);

				String artist = sourceSong.getArtist();
				if (artist != null && artist.length() > 0)
					setArtist(artist);

				String album = sourceSong.getAlbum();
				if (album != null && album.length() > 0)
					setAlbum(album);

				String title = sourceSong.getTitle();
				if (title != null && title.length() > 0)
					setTitle(title);

				String artUrl = sourceSong.getArtUrl();
				if (artUrl != null && artUrl.length() > 0)
					setArtUrl(artUrl);

				int hasValueNumber = sourceSong.getTrackNumber();
				if (hasValueNumber > 0)
					setTrackNumber(sourceSong.getTrackNumber());

				double hasValueDouble = sourceSong.getDuration();
				if (hasValueDouble > 0)
					setDuration(sourceSong.getDuration());

				hasValueNumber = sourceSong.getRating();
				if (hasValueNumber > 0)
					setRating(sourceSong.getRating());

				setLookedUp(sourceSong.isLookedUp());
			} catch (Exception ex) {
				Ln.e(ex);
			}
		}
	}

	/**
	 * Get the name of the song in the library
	 */
	@Override
	public String getSongName() {
		String name = null;
		try {
			name = super.getSongName();
			// Null names and names beginning with "Tra." or "tra." are shown as a generic label.
			if (name == null || name.startsWith("Tra.") || name.startsWith("tra."))
				name = "Rhapsody Track";
		} catch (Exception ex) {
			Ln.e(ex);
			name = super.getSongName();
		}
		return name;
	}

	/**
	 * check if the is a rhapsody song
	 */
	@Override
	public boolean isRhapsody() {
		return true;
	}

	/**
	 * Set the track number of this song
	 * 
	 * @param trackNumber
	 *            the track number
	 */
	public void setTrackNumber(int trackNumber) {
		this.trackNumber = trackNumber;
	}

	/**
	 * Set the album name of this song
	 * 
	 * @param album
	 *            the album name
	 */
	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * Set the title of this song
	 * 
	 * @param title
	 *            the title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Set the artist name for this song
	 * 
	 * @param artist
	 *            the artist name
	 */
	public void setArtist(String artist) {
		this.artist = artist;
		super.setArtist(artist);
	}

	/**
	 * Set the duration of this song in seconds
	 * 
	 * @param duration
	 *            the duration
	 */
	public void setDuration(double duration) {
		this.duration = duration;
	}

	/**
	 * Set the rating of this song
	 * 
	 * @param rating
	 *            the rating
	 */
	public void setRating(int rating) {
		this.rating = rating;
	}

	/**
	 * Get the genre
	 * 
	 * @return genre
	 */
	public String getGenre() {
		return genre;
	}

	/**
	 * Set the genre of this song
	 * 
	 * @param genre
	 *            the genre
	 */
	public void setGenre(String genre) {
		this.genre = genre;
	}

	/**
	 * Get the key (id) of the song
	 * 
	 * @return the track key
	 */
	public String getTrackKey() {
		return trackKey;
	}

	/**
	 * Set the song's key (id)
	 * 
	 * @param trackKey the track key
	 */
	public void setTrackKey(String trackKey) {
		this.trackKey = trackKey;
	}

	/**
	 * Get the artwork url of this song
	 * 
	 * @return the art url
	 */
	public String getArtUrl() {
		return artUrl;
	}

	/**
	 * Set the artwork of this song
	 * 
	 * @param artUrl the url for the song
	 */
	public void setArtUrl(String artUrl) {
		this.artUrl = artUrl;
	}

	/**
	 * Get the artists name of this song
	 * 
	 * @return the artist name
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * Get the albums name of this song
	 * 
	 * @return the album name
	 */
	public String getAlbum() {
		return album;
	}

	/**
	 * Get the title of this song
	 * 
	 * @return the title of the song
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Get the track number of this song
	 * 
	 * @return the trackNumber of the song
	 */
	public int getTrackNumber() {
		return trackNumber;
	}

	/**
	 * Get the duration of this song in seconds
	 * 
	 * @return the song duration
	 */
	public int getDuration() {
		return (int) duration;
	}

	/**
	 * Get the duration of this song (as text) in format mm:ss
	 * 
	 * @return the duration text
	 */
	@Override
	public String getDurationText() {
		// Cached after the first computation, so later changes to duration do not update it.
		// Example: 185.7 seconds gives 3 minutes and 5 seconds, "3:05".
		if (durationText != null)
			return durationText;

		if (duration > 0) {
			int minutes = (int) (duration / 60f);
			int seconds = (int) (duration - minutes * 60);
			durationText = new String(minutes + ":" + String.format("%02d", seconds));
			return durationText;
		}

		// Null while the duration is unknown (zero or less). Nothing is cached in that case.
		return null;
	}

	/**
	 * Get the rating of the song
	 * 
	 * @return the rating
	 */
	public int getRating() {
		return rating;
	}

	public void setLookedUp(boolean lookedUp) {
		this.lookedUp = lookedUp;
	}

	public boolean isLookedUp() {
		return lookedUp;
	}

	/**
	 * Get the display name of this song
	 */
	@Override
	public String getDisplayName() {
		if (title != null)
			return title;
		return super.getDisplayName();
	}

	/** The service's track lists add a track to the library through isDownloaded (RhapsodyMusicAdapter's add button). */
	@Override
	public boolean isDownloaded() {
		return addToLibrary();
	}

	/**
	 * Add the song to the library
	 */
	@Override
	public boolean addToLibrary() {
		boolean success = false;

		try {
			// In demo mode only the local flag changes and no command is sent.
			if (_director.isDemoMode()) {
				setInLibrary(true);
				success = true;
			} else {
				Control4Rhapsody rhapsody = _director.getRhapsody();
				if (rhapsody != null && !rhapsody.isDisabled()) {
					Vector<String> songIds = new Vector<String>(1);
					songIds.add(getId());
					AddRhapsodySongsToLibraryCommand command = RhapsodyCommandFactory.addRhapsodySongsToLibraryProvider
							.get();
					command.setSongs(songIds);
					command.setParameter("song", this);
					success = rhapsody.sendCommand(command);
					// The flag change and library refresh only follow a successful send.
					if (success) {
						setInLibrary(true);

						DirectorAudioLibrary al = getAudioLibrary();
						if (al != null)
							al.refresh();
					}
				}
			}
		} catch (Exception ex) {
			Ln.e(ex);
			success = false;
		}

		return success;
	}

	/**
	 * Remove this song from the library
	 */
	@Override
	public boolean removeFromLibrary() {
		boolean success = false;

		try {
			if (_director.isDemoMode()) {
				setInLibrary(false);
				success = true;
			} else {
				Control4Rhapsody rhapsody = _director.getRhapsody();
				if (rhapsody != null && !rhapsody.isDisabled()) {
					Vector<String> songIds = new Vector<String>(1);
					songIds.add(getId());
					RemoveRhapsodySongsFromLibraryCommand command = RhapsodyCommandFactory.removeRhapsodySongsFromLibraryProvider
							.get();
					command.setSongs(songIds);
					command.setParameter("song", this);
					success = rhapsody.sendCommand(command);
					if (success) {
						setInLibrary(false);

						DirectorAudioLibrary al = getAudioLibrary();
						if (al != null)
							al.refresh();
					}
				}
			}
		} catch (Exception ex) {
			Ln.e(ex);
			success = false;
		}

		return success;
	}

	private DirectorAudioLibrary getAudioLibrary() {
		DirectorAudioLibrary result = null;
		try {
			// Any failure along this chain, such as a missing project or media services, yields
			// null.
			result = _director.getRhapsody().getLibrary();
		} catch (Exception ex) {
			Ln.e(ex);
			result = null;
		}
		return result;
	}

	@Override
	public void loadImage(final boolean forced,
			final Result$OnImageUpdateListener listener) {
		try {
			// A running image load blocks further calls unless forced.
			if (!loadingImage || forced) {
				boolean fetched = false;

				// if there is no art url, try checking/fetching the entire
				// track for the art url
				if (artUrl == null && !isLookedUp()) {
					// Marks the load as running until the track update arrives. The callback
					// clears the flag and retries with forced set to false.
					loadingImage = true;

					boolean alreadyFetching = isFetching();
					Song.OnSongUpdateListener songListener = new Song.OnSongUpdateListener() {

						@Override
						public void onSongUpdated(Song song) {
							// no longer loading artwork
							loadingImage = false;

							// make sure the source key is set
							if (sourceKey == null)
								sourceKey = getSourceKey();

							// attempt to load the song's image again
							loadImage(false, listener);
						}
					};
					fetched = this.fetchTrack(songListener);
					if (fetched && alreadyFetching)
						addSongUpdateListener(songListener);
					else if (!fetched)
						loadingImage = false;
				}

				// only load image directly if we did not fetch the track info
				// from rhapsody
				if (!fetched)
					super.loadImage(forced, listener);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Get the image URL. In-library songs use the image of the normal
	 * director song, other songs use the Rhapsody art url.
	 * 
	 * @return the URL to load the image from
	 */
	@Override
	protected String getImageUrl() {
		// In-library songs use the base image. Other songs use the Rhapsody art url, or null when
		// none is known.
		if (isInLibrary())
			return super.getImageUrl();
		else if (artUrl != null)
			return artUrl;
		else
			return null;
	}

	/**
	 * Get the key for this song
	 */
	@Override
	public String getSourceKey() {
		// For songs not in the library, the id is cached as the source key on first use.
		if (isNotInLibrary())
			if (sourceKey != null)
				return sourceKey;
			else
				return sourceKey = getId();
		else
			return super.getSourceKey();
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setGenreId(String genreId) {
		this.genreId = genreId;
	}

	public void setDiscIndex(int discIndex) {
		this.discIndex = discIndex;
	}

	public void setRightFlags(int rightFlags) {
		this.rightFlags = rightFlags;
	}
}
