/*
 * Represents one artist of the streaming music service and loads its albums, genre albums, image
 * URLs, top albums, top tracks, sampler songs and related artists by sending commands through the
 * service object held by _director. Each load follows one pattern: a loading flag is raised before
 * the command is sent and the caller's listener is queued. A later setter call with false calls
 * those listeners once and clears them, and a refused send or an exception clears the flag at
 * once. The four list loads and the image-URL load also arm a Timer that clears the flag by itself
 * after 25 or 15 seconds. In demo mode album requests answer from the albums already held, and the
 * other loads return false. Whether the artist is in the account's library (isEmpty) decides which
 * album request is built and which image URL and source key are used.
 */
package com.galdetix.director.rhapsody;

import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Artist.OnArtistSamplerListener;
import com.galdetix.director.audio.Artist.OnArtistTopAlbumsListener;
import com.galdetix.director.audio.Artist.OnArtistTopTracksListener;
import com.galdetix.director.audio.Artist.OnArtistUpdateListener;
import com.galdetix.director.audio.Artist.OnRelatedArtistsListener;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.audio.DirectorArtist;
import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.command.GetRhapsodyAllAlbumsForArtistCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyArtistImageURLsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyArtistSamplerCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyRelatedArtistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyTopAlbumsForArtistCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyTopTracksForArtistCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

/**
 * Album state lives in three volatile flags (refreshing, fetching, albumsIn) and the genre last
 * fetched; each of the four side lists keeps its own allowed flag, loading flag, timer, result
 * list, listener list and lock object.
 */
public class C4RhapsodyArtist extends DirectorArtist {
	private String name;
	private String sortName;
	private String key;
	private String thumbnailUrl;
	private String imageUrl;
	private String bio;
	
	private C4RhapsodyChannel channel;
	/**
	 * Genres in the order added; only the first is read, by getDisplayName2. Stays null until
	 * addGenre receives a non-null genre or copyFrom takes another artist's list.
	 */
	private ArrayList<C4RhapsodyGenre> genres;

	/** The artist's albums are being asked for (refreshing), or its albums of a genre (fetching). */
	private volatile boolean refreshing;
	/**
	 * Both flags are volatile so that a call on another thread sees a request in flight and
	 * returns true at once instead of sending another.
	 */
	private volatile boolean fetching;
	/** The genre whose albums were last asked for. */
	private String genreId;

	/**
	 * Sets the flag only; unlike setAlbumsLoading(false), clearing it here marks no albums as in
	 * and tells no listener.
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * Sets the flag only; setLoading(false) is the form that also notifies listeners.
	 */
	public void setFetching(boolean fetching) {
		this.fetching = fetching;
	}

	/** The artist's albums have come in once. */
	private volatile boolean albumsIn;

	/** The artist's albums are in (false): its update listeners hear of it. */
	public void setAlbumsLoading(boolean loading) {
		// Passing true only raises the flag. Passing false also sets albumsIn, which nothing in
		// this class clears again, not even reset, so needsAlbums stays false after the first
		// completion.
		refreshing = loading;
		if (loading) return;
		albumsIn = true;
		// super.notifyChanged is called, not this class's override, which would instead drop the
		// top-track list.
		super.notifyChanged();
	}

	/**
	 * The artist is one of the account's library: its albums are then the library's
	 * (addUpdateListener), and it is not "not in library".
	 */
	@Override
	public boolean isEmpty() {
		// Callers here branch on this: addUpdateListener picks the in-library request,
		// getLoadedImageUrl uses the base URL, and isLoadable returns it unchanged.
		return isInLibrary();
	}

	/** The artist's albums are still to come (the album lists then ask for them, addUpdateListener). */
	@Override
	public boolean needsAlbums() {
		// False from the first setAlbumsLoading(false) onward; enqueue uses it to choose between
		// asking for albums and enqueuing the ones held.
		return !albumsIn;
	}

	/** The artist's albums are on their way. */
	@Override
	public boolean isAlbumsLoading() {
		// Reports refreshing only; a genre fetch in flight does not show here.
		return refreshing;
	}

	/**
	 * Joins the albums on their way: the album lists and the artist screens call it while they
	 * load (isAlbumsLoading), and addUpdateListener here, having asked for them.
	 */
	@Override
	public void removeUpdateListener(Artist.OnArtistUpdateListener listener) {
		// Adds the listener to the base class's update listeners through super.addUpdateListener;
		// nothing is removed. Calling this class's own addUpdateListener instead would send a new
		// request.
		super.addUpdateListener(listener);
	}

	/** The artist's albums of the genre are in (false): its update listeners hear of it. */
	public void setLoading(boolean loading) {
		// Passing true only raises the flag; passing false also calls every base update listener.
		fetching = loading;
		if (loading) return;
		ArrayList<Artist.OnArtistUpdateListener> listeners;
		// The listeners are copied under their lock and called outside it, so a listener that adds
		// or removes listeners does not change the list being walked, and the lock is not held
		// while listener code runs.
		synchronized (super.updateListeners) {
			listeners = new ArrayList<Artist.OnArtistUpdateListener>(super.updateListeners);
		}
		for (Artist.OnArtistUpdateListener listener : listeners) {
			try {
				// Each listener gets genreId, the genre last set by fetchWithListener or
				// loadFromDirector; an exception from one listener is logged and the rest are
				// still called.
				listener.onArtistNameChanged(this, genreId);
			} catch (Exception e) {
				Ln.e(e);
			}
		}
	}

	/** In demo mode the artist has only the albums it holds. */
	private boolean loadFromDirector(SQLiteDatabase database) {
		// The database is not read; the result is true when at least one album is already held,
		// e.g. 3 albums gives true and 0 gives false.
		return getAlbumCount() > 0;
	}

	private boolean loadFromDirector(SQLiteDatabase database, String genreId) {
		// Records the genre first so that a following setLoading(false) reports it to listeners.
		this.genreId = genreId;
		return loadFromDirector(database);
	}
	/** The artist's biography. */
	@Override
	public CharSequence getDescription2()
	{
		// Null until setBio or copyFrom supplies a biography.
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	/** The artist's name as the service shows it. */
	public void setDisplayName(String name) {
		// Writes the same field as setName; getName returns it, while getDisplayName returns the
		// key.
		setName(name);
	}

	/** One of the artist's albums of the genre. */
	public void addAlbum(C4RhapsodyAlbum album, String genreId) {
		// The genre id is passed to setGenreName before the album joins the artist's album list.
		album.setGenreName(genreId);
		addAlbum(album);
	}

	/**
	 * Returns the name of the first genre added, or null when there are no genres, the first entry
	 * is null, or reading it throws.
	 */
	@Override
	public CharSequence getDisplayName2() {
		String genreString = null;
		try
		{
			if (genres!=null && genres.size()>0)
			{
				C4RhapsodyGenre genre = genres.get(0);
				genreString = genre!=null? genre.getName(): null;
			}
		}
		catch(Exception e)
		{
			Ln.e(e);
		}
		return genreString;
	}
	
	@Override
	public void copyFrom(DirectorResult result) 
	{
		// The base fields are copied first; the fields below are then taken from the other artist
		// only when it is a C4RhapsodyArtist.
		super.copyFrom(result);
		if (result!=null && result instanceof C4RhapsodyArtist)
		{
			try
			{
				C4RhapsodyArtist artist = (C4RhapsodyArtist)result;
				// Strings replace the current value only when non-null and non-empty, so an answer
				// missing a field keeps what is already known; for example, an answer with name ""
				// leaves the current name in place.
				if (artist.name!=null && artist.name.length()>0)name=artist.name;
				if (artist.sortName!=null && artist.sortName.length()>0)sortName=artist.sortName;
				if (artist.key!=null && artist.key.length()>0)key=artist.key;
				if (artist.thumbnailUrl!=null && artist.thumbnailUrl.length()>0)thumbnailUrl=artist.thumbnailUrl;
				if (artist.imageUrl!=null && artist.imageUrl.length()>0)imageUrl=artist.imageUrl;
				// Genres, channel and bio need only be non-null, so an empty bio does replace the
				// current one. The genre list object itself is shared with the other artist, not
				// copied.
				if (artist.genres!=null)genres=artist.genres;
				if (artist.channel!=null)channel=artist.channel;
				if (artist.bio!=null)bio=artist.bio;
				// the albums that came with the other artist's answer
				if (artist.albums.getCount()>0 && artist != this)
				{
					// The artist != this guard matters: copying from itself would clear the list
					// before reading it and lose every album. Albums are replaced only when the
					// other artist has at least one, so an answer with none keeps the held albums.
					clearAlbums();
					for (int i=0; i<artist.albums.getCount(); i++)addAlbum(artist.albums.getAt(i));
				}
			}
			catch(Exception e)
			{
				// A failure part way through is logged and leaves the fields copied so far in
				// place.
				Ln.e(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	/**
	 * The key is also what getDisplayName returns.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String getDisplayName() {
		// Returns the key rather than the name; reset clears it to null.
		return getKey();
	}

	@Override
	public DirectorRhapsodyAudioLibrary getAudioLibrary() {
		// Any exception on the way to the library, such as a null service object, is logged and
		// null is returned; fetchWithListener then fails on library.getGenre and returns false
		// through its catch.
		DirectorRhapsodyAudioLibrary audioLibrary = null;
		try
		{
			audioLibrary = _director.getRhapsody().getLibrary();
		}
		catch(Exception e)
		{
			Ln.e(e);
		}
		return audioLibrary;
	}
	
	/**
	 * Loads the albums of this artist.
	 */
	@Override
	public boolean addUpdateListener(final Artist.OnArtistUpdateListener listener)
	{
		boolean success = false;
		try
		{
			// Returns false with no director. When a request is already in flight it returns true
			// without attaching this listener, so that caller hears only through listeners
			// registered earlier.
			if (_director==null)success=false;
			else if (refreshing)success = true;
			else if (_director.isDemoMode())
			{
				// Demo mode answers at once from the held albums: albumsIn is set and base
				// listeners are told through setAlbumsLoading(false), then the given listener is
				// called directly.
				success = loadFromDirector(_director.getDatabase());
				setAlbumsLoading(false);
				setRefreshing(false);
				if (listener!=null)
				{
					listener.onArtistChanged(this);
				}
			}
			else
			{
				Control4Rhapsody rhapsody = _director.getRhapsody();
				// When the service object is null or unavailable nothing is sent, false is
				// returned and refreshing is left unchanged.
				if (rhapsody!=null && !rhapsody.isUnavailable())
				{
					// The flag goes up before the command is built so that a concurrent call takes
					// the early return instead of sending a duplicate request.
					setRefreshing(true);
					RhapsodyCommand command = null;
					// A library artist gets a hand-built request with command id 12 for albums
					// from offset 0, at most PAGE_SIZE of them, its body joining the opening tags,
					// getId(), "</ArtistId><Start>0</Start><Count>", PAGE_SIZE and the closing
					// tags. Other artists get the all-albums command. The "results in library"
					// parameter records which was chosen.
					if (isEmpty())
					{
						command = RhapsodyCommandFactory.commandProvider.get();
						command.setEnabled(true);
						command.setCommandId(12);
						StringBuilder xmlRequest = new StringBuilder();
						xmlRequest.append("<C4SoapRequest><Function>GetAlbumsForArtistInLibrary</Function><Data><ArtistId>");
						xmlRequest.append(getId());
						xmlRequest.append("</ArtistId><Start>0</Start><Count>");
						xmlRequest.append(DirectorRhapsodyAudioLibrary.PAGE_SIZE);
						xmlRequest.append("</Count><InterestFlags>2</InterestFlags></Data></C4SoapRequest>");
						command.setRequest(xmlRequest.toString());
						command.setParameter("artist",this);
						command.setParameter("results in library",true);
					}
					else
					{
						GetRhapsodyAllAlbumsForArtistCommand getAlbumsCommand = RhapsodyCommandFactory.GetRhapsodyAllAlbumsForArtistProvider.get();
						command = getAlbumsCommand;
						getAlbumsCommand.setArtistId(getId());
						getAlbumsCommand.setParameter("artist",this);
						getAlbumsCommand.setParameter("results in library",false);
					}
					
					if (command!=null)
					{
						// The listener travels with the command and is also added to the base
						// update listeners through removeUpdateListener, so it is among those
						// called by setAlbumsLoading(false).
						if (listener!=null){command.setParameter("listener",listener);removeUpdateListener(listener);}
						command.setParameter("audio-library", getAudioLibrary());
						
						success = rhapsody.sendCommand(command);
						// A refused send clears the flag so that a later call can try again.
						if (!success)
						{
							setRefreshing(false);
						}
					}
					else
					{
						setRefreshing(false);
						success = false;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception clears refreshing and reports false, so a failed attempt does not
			// leave the artist marked as loading.
			Ln.e(e);
			setRefreshing(false);
			success = false;
		}
		return success;
	}

	/**
	 * Is this artist loadable?
	 */
	@Override
	protected boolean isLoadable()
	{
		// True for library artists, the same test addUpdateListener uses to pick its request.
		return isEmpty();
	}
	
	@Override
	public boolean fetchWithListener(String genreId, Artist.OnArtistUpdateListener listener)
	{
		boolean success = false;
		try
		{
			// Same gate as addUpdateListener but on fetching: a genre fetch in flight returns true
			// without attaching this listener.
			if (_director==null)success=false;
			else if (fetching)success = true;
			else if (_director.isDemoMode())
			{
				// Demo mode records the genre, tells base listeners through setLoading(false),
				// then calls the given listener directly with the genre id.
				success = loadFromDirector(_director.getDatabase(),genreId);
				setLoading(false);
				setFetching(false);
				
				if (listener!=null)
				{
					listener.onArtistNameChanged(this,genreId);
				}
			}
			else
			{
				Control4Rhapsody rhapsody = _director.getRhapsody();
				if (rhapsody!=null && !rhapsody.isUnavailable())
				{
					// unload() runs after the flag goes up and before the new genre is recorded;
					// genreId is set before sending so that setLoading(false) reports this genre.
					setFetching(true);
					unload();
					this.genreId = genreId;
					// Unlike addUpdateListener, this always sends the in-library request, whatever
					// isEmpty returns, with the same command id 12 and a first page of at most
					// PAGE_SIZE albums.
					RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
					command.setEnabled(true);
					command.setCommandId(12);
					StringBuilder xmlRequest = new StringBuilder();
					xmlRequest.append("<C4SoapRequest><Function>GetAlbumsForArtistInLibrary</Function><Data><ArtistId>");
					xmlRequest.append(getId());
					xmlRequest.append("</ArtistId><Start>0</Start><Count>");
					xmlRequest.append(DirectorRhapsodyAudioLibrary.PAGE_SIZE);
					xmlRequest.append("</Count><InterestFlags>2</InterestFlags></Data></C4SoapRequest>");
					command.setRequest(xmlRequest.toString());
					command.setParameter("artist",this);
					command.setParameter("results in library",true);
					
					DirectorRhapsodyAudioLibrary library = getAudioLibrary();
					// The genre object is looked up and sent with its id; if the library is null,
					// getGenre throws and the catch below clears fetching and returns false.
					Genre genre = library.getGenre(genreId);
					command.setParameter("genreId",genreId);
					command.setParameter("genre",genre);
					
					// As in addUpdateListener, the listener rides with the command and joins the
					// base update listeners that setLoading(false) calls.
					if (listener!=null){command.setParameter("listener",listener);removeUpdateListener(listener);}
					command.setParameter("audio-library", library);
					
					success = rhapsody.sendCommand(command);
					// A refused send clears fetching so that the genre can be asked for again.
					if (!success)
					{
						setFetching(false);
					}
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
			setFetching(false);
			success = false;
		}
		return success;
	}
	
	@Override
	public void reset()
	{
		// Only name, sortName and key are cleared after the base reset; image URLs, bio, genres,
		// channel, albumsIn and the side lists keep their values.
		super.reset();
		name = null;
		sortName = null;
		key = null;
	}

	@Override
	public boolean enqueue(final boolean syncEnabled, String key)
	{
		boolean success = false;
		try
		{
			// The listener applies the sync state once albums arrive: a genre fetch's completion
			// (onArtistNameChanged) enqueues the genre albums, and a plain album load's
			// (onArtistChanged) enqueues all albums.
			Artist.OnArtistUpdateListener listener = new Artist.OnArtistUpdateListener()
			{
				@Override
				public void onArtistNameChanged(Artist artist,String genreId) 
				{
					refreshLibraryAlbums(syncEnabled);
				}
				
				@Override
				public void onArtistChanged(Artist artist) 
				{
					refreshAlbums(syncEnabled);
				}
			};

			// An empty key means no genre. An artist whose albums are still to come asks for them
			// and applies the sync state in the listener; otherwise the state is applied to the
			// current albums.
			if (key==null || key.length()==0)
			{
				if (needsAlbums())
				{
					// Here the result only says whether the request went out; the enqueue results
					// from the listener are not returned.
					success = addUpdateListener(listener);
				}
				else
				{
					success = refreshAlbums(syncEnabled);
				}
			}
			else
			{
				// Only an artist whose albums of the genre are still to come refetches by genre
				// key; any other artist applies the state to its library albums.
				if (this.needsGenreAlbums())success = fetchWithListener(key, listener);
				else success = refreshLibraryAlbums(syncEnabled);
			}
		}
		catch(Exception e)
		{
			Ln.e(e);
		}
		return success;
	}
	
	/**
	 * Only album 0 is enqueued with syncEnabled and every other album with false (added to the
	 * queue). For example, with 3 albums and true, album 0 plays now and albums 1 and 2 are
	 * queued. With no albums the result is true.
	 */
	final boolean refreshAlbums(boolean syncEnabled)
	{
		// Starts true and is combined with &=, so one false album makes the whole result false.
		// The compound assignment still evaluates each enqueue call, so later albums are tried
		// after a failure; null albums are skipped without affecting the result.
		boolean success=true;
		try
		{
			// only the first album takes the requested state
			int albums = getAlbumCount();
			for (int i=0; i<albums; i++)
			{
				Album album = getAlbum(i);
				if (album!=null)
				{
					if (i==0)success&=album.enqueue(syncEnabled);
					else success&=album.enqueue(false);
				}
			}
		}
		catch(Exception e)
		{
			// An exception part way through leaves the albums already enqueued in place and
			// returns false.
			success=false;
			Ln.e(e);
		}
		return success;
	}
	
	final boolean refreshLibraryAlbums(boolean syncEnabled)
	{
		// Works like refreshAlbums over the genre albums, then switches the current room's source
		// when syncEnabled is true. For example, 2 genre albums with true: album 0 enqueue(true),
		// album 1 enqueue(false), then selectDigitalAudio; the result is true only if all three
		// return true.
		boolean success=true;
		try
		{
			// only the first album takes the requested state
			int songs = getGenreAlbumCount();
			// The bound is getGenreAlbumCount(), while each entry is read through getAlbumAt(i).
			for (int i=0; i<songs; i++)
			{
				Album album = getAlbumAt(i);
				if (album!=null)
				{
					if (i==0)success&=album.enqueue(syncEnabled);
					else success&=album.enqueue(false);
				}
			}
			
			// Runs only for syncEnabled. The current room is cast to DirectorRoom; if the cast or
			// any call on the way fails, the catch returns false after the album enqueues already
			// made.
			if (syncEnabled)success&=((DirectorRoom)_director.getProject().getCurrentRoom()).selectDigitalAudio();
		}
		catch(Exception e)
		{
			success=false;
			Ln.e(e);
		}
		return success;
	}
	
	public void setChannel(C4RhapsodyChannel channel) {
		this.channel = channel;
	}
	
	@Override
	public Channel getChannel() {
		return channel;
	}

	/**
	 * Null genres are ignored; the list is made on the first genre, and each add holds the list's
	 * lock.
	 */
	public void addGenre(C4RhapsodyGenre genre) {
		if (genre!=null)
		{
			if (genres==null)genres = new ArrayList<C4RhapsodyGenre>();
			synchronized(genres)
			{
				genres.add(genre);
			}
		}
	}

	@Override
	public boolean isNotInLibrary()
	{
		// A non-library artist is always reported as not in library; for a library artist the base
		// class decides.
		return !isEmpty() ? true : super.isNotInLibrary();
	}
	
	@Override
	public void loadImage(final boolean force, final Result$OnImageUpdateListener listener) 
	{
		try
		{
			// Runs on the first call or when forced; once imageLoaded is set, unforced calls do
			// nothing.
			if (!imageLoaded || force)
			{
				// With neither URL known, the URLs are fetched first. imageLoaded is set before
				// the request so that repeated unforced calls do not ask again while it is out.
				if (thumbnailUrl==null && imageUrl==null)
				{
					imageLoaded = true;
					loadImageUrls(new C4RhapsodyArtist$OnRhapsodyArtistUpdateListener() 
					{
						@Override
						public void onArtistUpdate(Artist artist) 
						{
							// Once the URLs have arrived, the callback clears imageLoaded and
							// re-enters, and the else branch passes the load to super.
							if (thumbnailUrl==null && imageUrl==null)return;
							// Reached only when at least one URL arrived; a load that ended
							// without URLs leaves imageLoaded true, so only a forced call tries
							// again.
							imageLoaded = false;
							if (sourceKey == null)sourceKey = getSourceKey();
							loadImage(force, listener);
						}
					});
				}
				else
				{
					// Once a URL is known, the base class loads the image.
					super.loadImage(force, listener);
				}
			}
		}
		catch(Exception e)
		{
			Ln.e(e);
		}
	}

	@Override
	protected String getLoadedImageUrl() 
	{
		String loadingImageUrl=null;
		// An empty artist uses super's URL. Otherwise imageUrl is used, falling back to
		// thumbnailUrl when thumbnail is set or imageUrl is null or empty.
		if (isEmpty())
		{
			loadingImageUrl=super.getLoadedImageUrl();
		}
		else
		{
			loadingImageUrl = imageUrl;
			// For example, a non-library artist with imageUrl "" and thumbnailUrl set gets the
			// thumbnail URL; with thumbnail false and imageUrl set it gets imageUrl.
			if (thumbnail || loadingImageUrl==null || loadingImageUrl.length()==0)loadingImageUrl=thumbnailUrl;
		}
		return loadingImageUrl;
	}
	
	@Override
	public String getSourceKey()
	{
		String key = null;
		// For a non-library artist the key is the artist id, stored in sourceKey on the first call
		// and returned from there after; library artists use the base key.
		if (isNotInLibrary())	
		{
			if (this.sourceKey!=null)key = this.sourceKey;
			else
			{
				this.sourceKey=getId();
				key = this.sourceKey;
			}
		}
		else
		{
			key = super.getSourceKey();
		}
		return key;
	}
	
	// image	
	private ArrayList<C4RhapsodyArtist$OnRhapsodyArtistUpdateListener> updateListeners;
	
	/**
	 * True while an image-URL request is out; loadImageUrls returns true early while it is set.
	 */
	boolean imageLoading;
	public boolean isImageLoading()
	{
		return imageLoading;
	}
	
	protected Timer imageTimer;
	protected TimerTask imageTask;
	public void setImageLoading(boolean loading)
	{
		// Any earlier timeout task is cancelled first, so at most one is pending.
		this.imageLoading = loading;
		if (imageTask != null)
		{
			imageTask.cancel();
		}
			 
		if (imageLoading)
		{
			// True arms a 15000 ms task that clears only the flag; it calls no listeners, so those
			// queued stay queued until a later setImageLoading(false).
			if (imageTimer==null)imageTimer = new Timer();
			
			// clears the flag if no answer arrives in time
			imageTask = new TimerTask()
			{
				@Override
				public void run()
				{
					imageLoading = false;
				}
			};
			imageTimer.schedule(imageTask, 15000);
		}
		else
		{
			// False calls every queued listener once, empties the list and cancels the timer,
			// ending its thread; the next true builds a new Timer.
			if (updateListeners!=null)
			{
				synchronized(updateListeners)
				{
					for (C4RhapsodyArtist$OnRhapsodyArtistUpdateListener listener : updateListeners)
					{
						if (listener!=null)listener.onArtistUpdate(this);
					}
					updateListeners.clear();
				}
			}
			if (imageTimer != null){imageTimer.cancel();imageTimer = null;}
		}
	}
	
	public boolean loadImageUrls(C4RhapsodyArtist$OnRhapsodyArtistUpdateListener listener)
	{
		boolean success = false;
		try
		{
			Control4Rhapsody rhapsody = _director.getRhapsody();
			// Returns false with no service object, true while a load is already out (without
			// queuing this listener), and false in demo mode.
			if (rhapsody==null)
			{
				success=false;
			}
			else if (imageLoading)
			{
				success=true;
			}
			else 
			{
				if (_director.isDemoMode())success = false;
				else 
				{
					// The flag goes up and the listener is queued before sending. A refused send
					// or an exception calls setImageLoading(false), which runs the queued
					// listeners at once; the loadImage callback, if that is the listener, then
					// finds no URLs and returns.
					setImageLoading(true);
					addRhapsodyUpdateListener(listener);

					GetRhapsodyArtistImageURLsCommand command = RhapsodyCommandFactory.GetRhapsodyArtistImageURLsProvider.get();
					command.setArtistId(getId());
					command.setParameter("results in library",false);
					command.setParameter("artist",this);
					success = rhapsody.sendCommand(command);
					if (!success)setImageLoading(false);
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
			setImageLoading(false);
			success = false;
		}
		return success;
	}
	
	/**
	 * Guards adds to and clearing of albumsResults; topTracksLock, samplerLock and relatedLock
	 * below do the same for their lists.
	 */
	private final Object albumsLock = new Object();
	/**
	 * Passed to setSortEnabled when each side list is built, so sorting is off for all four.
	 */
	private final boolean defaultFlag = false;
	
	// top albums
	private boolean topAlbumsAllowed=true;
	/**
	 * Raised by setLoadingTopAlbums(true) and cleared by false or by the timer; requestTopAlbums
	 * returns early while it is set.
	 */
	boolean loadingTopAlbums = false;
	
	protected Timer topAlbumsTimer;
	protected TimerTask topAlbumsTask;
	protected DirectorResults<Album> albumsResults;
	protected ArrayList<Artist.OnArtistTopAlbumsListener> topAlbumsListeners;
	
	@Override
	public boolean hasPendingUpdates()
	{
		// Always true for this artist, whatever loads are in flight.
		return true;
	}
	
	/**
	 * Reports topAlbumsAllowed, which is true until setTopAlbumsAllowed(false) and is set true
	 * again by clearTopAlbums.
	 */
	@Override
	public boolean isRefreshing()
	{
		return topAlbumsAllowed;
	}
	
	public void setTopAlbumsAllowed(boolean topAlbumsAllowed)
	{
		this.topAlbumsAllowed = topAlbumsAllowed;
	}
	
	@Override
	public boolean isTopAlbumsLoading() 
	{
		return loadingTopAlbums;
	}

	public void setLoadingTopAlbums(boolean loadingTopAlbums)
	{
		this.loadingTopAlbums = loadingTopAlbums;
		// Same timer pattern as setImageLoading but with a 25000 ms timeout: true cancels any
		// earlier task and arms a new one; false calls each queued top-album listener once,
		// empties the list and cancels the timer.
		if (topAlbumsTask != null)
		{
			topAlbumsTask.cancel();
		}
			 
		if (this.loadingTopAlbums)
		{
			if (topAlbumsTimer==null)topAlbumsTimer = new Timer();
			
			topAlbumsTask = new TimerTask()
			{
				@Override
				public void run()
				{
					// The timeout clears the flag so that a later requestTopAlbums can send again,
					// but listeners queued for the lost answer are not called here.
					C4RhapsodyArtist.this.loadingTopAlbums = false;
				}
			};
			topAlbumsTimer.schedule(topAlbumsTask, 25000);
		}
		else
		{
			if (topAlbumsListeners!=null)
			{
				synchronized(topAlbumsListeners)
				{
					for (Artist.OnArtistTopAlbumsListener listener : topAlbumsListeners)
					{
						if (listener!=null)listener.onTopAlbumsChanged(this);
					}
					topAlbumsListeners.clear();
				}
			}
			if (topAlbumsTimer != null){topAlbumsTimer.cancel();topAlbumsTimer = null;}
		}
	}
	
	/**
	 * Queues a listener for the next setImageLoading(false). This private list hides the base
	 * class's updateListeners inside this class, which is why setLoading names
	 * super.updateListeners.
	 */
	public void addRhapsodyUpdateListener(C4RhapsodyArtist$OnRhapsodyArtistUpdateListener listener)
	{
		if (listener!=null)
		{
			if (updateListeners==null)updateListeners=new ArrayList<C4RhapsodyArtist$OnRhapsodyArtistUpdateListener>();
			synchronized(updateListeners)
			{
				updateListeners.add(listener);
			}
		}
	}
	
	@Override
	public boolean requestTopAlbums(Artist.OnArtistTopAlbumsListener listener)
	{
		boolean success = false;
		try
		{
			Control4Rhapsody rhapsody = _director.getRhapsody();
			// Order of checks: no service object gives false; a load in flight gives true without
			// queuing this listener; demo mode gives false; topAlbumsAllowed false gives true with
			// nothing sent.
			if (rhapsody==null)
			{
				success=false;
			}
			else if (loadingTopAlbums)
			{
				success=true;
			}
			else
			{
				if (_director.isDemoMode())success = false;
				else if (topAlbumsAllowed == false)success=true;
				else 
				{
					// The flag and timer go up before the listener is queued and the command sent;
					// a refused send runs setLoadingTopAlbums(false), which calls the queued
					// listeners at once.
					setLoadingTopAlbums(true);
					queueTopAlbumsListener(listener);

					GetRhapsodyTopAlbumsForArtistCommand command = RhapsodyCommandFactory.GetRhapsodyTopAlbumsForArtistProvider.get();
					command.setArtistId(getId());
					command.setParameter("results in library",false);
					command.setParameter("artist",this);
					success = rhapsody.sendCommand(command);
					if (!success)setLoadingTopAlbums(false);
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
			setLoadingTopAlbums(false);
			success = false;
		}
		return success;
	}

	@Override
	public void queueTopAlbumsListener(Artist.OnArtistTopAlbumsListener listener)
	{
		// Null is ignored. The same listener may be queued twice and is then called twice on
		// completion.
		if (listener!=null)
		{
			if (topAlbumsListeners==null)topAlbumsListeners = new ArrayList<Artist.OnArtistTopAlbumsListener>();
			synchronized(topAlbumsListeners)
			{
				topAlbumsListeners.add(listener);
			}
		}
	}
	
	@Override
	public Results<Album> getTopAlbums()
	{
		// Null until the first top album with an id is added, and again after clearTopAlbums.
		return albumsResults;
	}
	
	/**
	 * One of the artist's top albums. Albums with a null or empty id are dropped. The list is
	 * created on first use with sorting off and lookup on, unlike the song and artist lists.
	 */
	public void addTopAlbum(C4RhapsodyAlbum album)
	{
		if (album!=null)
		{
			try
			{
				String albumId = album.getId();
				if (albumId != null && albumId.length()!=0)
				{
					if (albumsResults==null)
					{
						albumsResults = new DirectorResults<Album>();
						albumsResults.setSortEnabled(defaultFlag);
						albumsResults.setLookupEnabled(true);
					}
						
					synchronized(albumsLock)
					{
						albumsResults.addResult(album);
					}
				}
			}
			catch(Exception e)
			{
				Ln.e(e);
			}
		}
	}

	@Override
	public boolean isSampler() 
	{
		return true;
	}

	private final Object topTracksLock = new Object();
	
	// top tracks
	private boolean topTracksAllowed=true;
	boolean loadingTopTracks = false;
	
	protected Timer topTracksTimer;
	protected TimerTask topTracksTask;
	protected DirectorResults<Song> topTracksResults;
	protected ArrayList<Artist.OnArtistTopTracksListener> topTracksListeners;
	

	@Override
	public boolean needsTopTracks()
	{
		// Reports topTracksAllowed, which notifyChanged sets true again after dropping the list.
		return topTracksAllowed;
	}
	
	public void setTopTracksAllowed(boolean topTracksAllowed)
	{
		this.topTracksAllowed = topTracksAllowed;
	}
	
	
	@Override
	public boolean isTopTracksLoading() {
		return loadingTopTracks;
	}

	public void setLoadingTopTracks(boolean loadingTopTracks) {
		// Same pattern as setLoadingTopAlbums: a 25000 ms timeout that clears only the flag, and
		// false calls each queued top-track listener once and empties the list.
		this.loadingTopTracks = loadingTopTracks;
		if (topTracksTask != null){topTracksTask.cancel();}
			 
		if (this.loadingTopTracks)
		{
			if (topTracksTimer==null)topTracksTimer = new Timer();
			
			topTracksTask = new TimerTask()
			{
				@Override
				public void run()
				{
					C4RhapsodyArtist.this.loadingTopTracks = false;
				}
			};
			topTracksTimer.schedule(topTracksTask, 25000);
		}
		else
		{
			if (topTracksListeners!=null)
			{
				synchronized(topTracksListeners)
				{
					for (Artist.OnArtistTopTracksListener listener : topTracksListeners)
					{
						if (listener!=null)listener.onTopTracksChanged(this);
					}
					topTracksListeners.clear();
				}
			}
			if (topTracksTimer != null){topTracksTimer.cancel();topTracksTimer = null;}
		}
	}
	
	@Override
	public boolean requestTopTracks(Artist.OnArtistTopTracksListener listener)
	{
		boolean success = false;
		try
		{
			Control4Rhapsody rhapsody = _director.getRhapsody();
			// Checked in the same order as requestTopAlbums: no service object false, load in
			// flight true without queuing, demo mode false, not allowed true with nothing sent.
			if (rhapsody==null)
			{
				success=false;
			}
			else if (loadingTopTracks)
			{
				success=true;
			}
			else
			{
				if (_director.isDemoMode())success = false;
				else if (topTracksAllowed == false)success=true;
				else 
				{
					// Flag, timer and listener go up before the send; a refused send or an
					// exception clears the flag and calls the queued listeners at once.
					setLoadingTopTracks(true);
					queueTopTracksListener(listener);

					GetRhapsodyTopTracksForArtistCommand command = RhapsodyCommandFactory.GetRhapsodyTopTracksForArtistProvider.get();
					command.setArtistId(getId());
					command.setParameter("results in library",false);
					command.setParameter("artist",this);
					success = rhapsody.sendCommand(command);
					if (!success)setLoadingTopTracks(false);
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
			setLoadingTopTracks(false);
			success = false;
		}
		return success;
	}
	
	@Override
	public void queueTopTracksListener(Artist.OnArtistTopTracksListener listener) 
	{
		if (listener!=null)
		{
			if (topTracksListeners==null)topTracksListeners = new ArrayList<Artist.OnArtistTopTracksListener>();
			synchronized(topTracksListeners)
			{
				topTracksListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Song> getTopTracks() 
	{
		// Null until the first top track with an id is added, and again after notifyChanged.
		return topTracksResults;
	}
	
	/**
	 * Songs with a null or empty id are dropped. The list is created on first use with sorting and
	 * lookup off.
	 */
	public void addTopTrack(C4RhapsodySong song)
	{
		if (song!=null)
		{
			try
			{
				String songId = song.getId();
				if (songId != null && songId.length()!=0)
				{
					if (topTracksResults==null)
					{
						topTracksResults = new DirectorResults<Song>();
						topTracksResults.setSortEnabled(defaultFlag);
						topTracksResults.setLookupEnabled(false);
					}
						
					synchronized(topTracksLock)
					{
						topTracksResults.addResult(song);
					}
				}
			}
			catch(Exception e)
			{
				Ln.e(e);
			}
		}
	}
	
	
	@Override
	public boolean canPlay()
	{
		return true;
	}
	
	private final Object samplerLock = new Object();
	
	// sampler
	private boolean samplerAllowed=true;
	boolean loadingSampler = false;
	
	protected Timer samplerTimer;
	protected TimerTask samplerTask;
	protected DirectorResults<Song> samplerResults;
	protected ArrayList<Artist.OnArtistSamplerListener> samplerListeners;
	
	/**
	 * Reports samplerAllowed, which clearSampler sets true again.
	 */
	@Override
	public boolean isArtistPlayable() 
	{
		return samplerAllowed;
	}

	public void setSamplerAllowed(boolean samplerAllowed)
	{
		this.samplerAllowed = samplerAllowed;
	}
	
	
	@Override
	public boolean isSamplerLoading() {
		return loadingSampler;
	}

	public void setLoadingSampler(boolean loadingSampler) {
		// Same timer pattern with a 25000 ms timeout; false calls each queued sampler listener
		// once and empties the list.
		this.loadingSampler = loadingSampler;
		if (samplerTask != null)
		{
			samplerTask.cancel();
		}
			 
		if (this.loadingSampler)
		{
			if (samplerTimer==null)samplerTimer = new Timer();
			
			samplerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					C4RhapsodyArtist.this.loadingSampler = false;
				}
			};
			samplerTimer.schedule(samplerTask, 25000);
		}
		else
		{
			if (samplerListeners!=null)
			{
				synchronized(samplerListeners)
				{
					for (Artist.OnArtistSamplerListener listener : samplerListeners)
					{
						if (listener!=null)listener.onSamplerChanged(this);
					}
					samplerListeners.clear();
				}
			}
			if (samplerTimer != null){samplerTimer.cancel();samplerTimer = null;}
		}
	}
	
	@Override
	public boolean requestSampler(Artist.OnArtistSamplerListener listener)
	{
		boolean success = false;
		try
		{
			// Returns as the other side requests do: false without a service object or in demo
			// mode, true while a load is out or when samplerAllowed is false, otherwise the send
			// result.
			Control4Rhapsody rhapsody = _director.getRhapsody();
			if (rhapsody==null)
			{
				success=false;
			}
			else if (loadingSampler)
			{
				success=true;
			}
			else
			{
				if (_director.isDemoMode())success = false;
				else if (samplerAllowed == false)success=true;
				else 
				{
					// A refused send clears the flag through setLoadingSampler(false), which calls
					// the queued listeners, this one included, at once.
					setLoadingSampler(true);
					queueSamplerListener(listener);

					GetRhapsodyArtistSamplerCommand command = RhapsodyCommandFactory.GetRhapsodyArtistSamplerProvider.get();
					command.setArtistId(getId());
					command.setParameter("results in library",false);
					command.setParameter("artist",this);
					success = rhapsody.sendCommand(command);
					if (!success)setLoadingSampler(false);
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
			setLoadingSampler(false);
			success = false;
		}
		return success;
	}
	
	@Override
	public void queueSamplerListener(Artist.OnArtistSamplerListener listener) 
	{
		if (listener!=null)
		{
			if (samplerListeners==null)samplerListeners = new ArrayList<Artist.OnArtistSamplerListener>();
			synchronized(samplerListeners)
			{
				samplerListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Song> getSongs() 
	{
		// Returns the sampler list; null until the first sampler song with an id is added, and
		// again after clearSampler.
		return samplerResults;
	}
	
	/**
	 * Songs with a null or empty id are dropped. The list is created on first use with sorting and
	 * lookup off.
	 */
	public void addSamplerSong(C4RhapsodySong song)
	{
		if (song!=null)
		{
			try
			{
				String songId = song.getId();
				if (songId != null && songId.length()!=0)
				{
					if (samplerResults==null)
					{
						samplerResults = new DirectorResults<Song>();
						samplerResults.setSortEnabled(defaultFlag);
						samplerResults.setLookupEnabled(false);
					}
						
					synchronized(samplerLock)
					{
						samplerResults.addResult(song);
					}
				}
			}
			catch(Exception e)
			{
				Ln.e(e);
			}
		}
	}
	

	@Override
	public boolean isSamplerAvailable() 
	{
		return true;
	}

	private final Object relatedLock = new Object();

	// related artists
	private boolean relatedAllowed=true;
	boolean loadingRelated = false;

	protected Timer relatedTimer;
	protected TimerTask relatedTask;
	protected DirectorResults<Artist> relatedResults;
	protected ArrayList<Artist.OnRelatedArtistsListener> relatedListeners;
	

	/**
	 * Reports relatedAllowed, which clearRelatedArtists sets true again.
	 */
	@Override
	public boolean needsRelatedArtists()
	{
		return relatedAllowed;
	}
	
	public void setRelatedAllowed(boolean relatedAllowed)
	{
		this.relatedAllowed = relatedAllowed;
	}
	
	
	@Override
	public boolean isRelatedArtistsLoading() {
		return loadingRelated;
	}

	public void setLoadingRelated(boolean loadingRelated) {
		// Same timer pattern as the other loads with 25000 ms; false calls each queued
		// related-artists listener once and empties the list.
		this.loadingRelated = loadingRelated;
		if (relatedTask != null){relatedTask.cancel();}
			 
		if (this.loadingRelated)
		{
			if (relatedTimer==null)relatedTimer = new Timer();
			
			relatedTask = new TimerTask()
			{
				@Override
				public void run()
				{
					C4RhapsodyArtist.this.loadingRelated = false;
				}
			};
			relatedTimer.schedule(relatedTask, 25000);
		}
		else
		{
			if (relatedListeners!=null)
			{
				synchronized(relatedListeners)
				{
					for (Artist.OnRelatedArtistsListener listener : relatedListeners)
					{
						if (listener!=null)listener.onRelatedArtistsChanged(this);
					}
					relatedListeners.clear();
				}
			}
			if (relatedTimer != null){relatedTimer.cancel();relatedTimer = null;}
		}
	}

	
	@Override
	public boolean requestRelatedArtists(Artist.OnRelatedArtistsListener listener)
	{
		boolean success = false;
		try
		{
			Control4Rhapsody rhapsody = _director.getRhapsody();
			// Same gate order as the other side requests, with relatedAllowed as the allowed flag.
			if (rhapsody==null)
			{
				success=false;
			}
			else if (loadingRelated)
			{
				success=true;
			}
			else
			{
				if (_director.isDemoMode())success = false;
				else if (relatedAllowed == false)success=true;
				else 
				{
					setLoadingRelated(true);
					queueRelatedArtistsListener(listener);

					GetRhapsodyRelatedArtistsCommand command = RhapsodyCommandFactory.GetRhapsodyRelatedArtistsProvider.get();
					command.setArtistId(getId());
					command.setParameter("results in library",false);
					// The artist goes under the "artist-for-related" key, where the other requests
					// here use "artist".
					command.setParameter("artist-for-related",this);
					success = rhapsody.sendCommand(command);
					if (!success)setLoadingRelated(false);
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
			setLoadingRelated(false);
			success = false;
		}
		return success;
	}
	
	@Override
	public void queueRelatedArtistsListener(Artist.OnRelatedArtistsListener listener) 
	{
		if (listener!=null)
		{
			if (relatedListeners==null)relatedListeners = new ArrayList<Artist.OnRelatedArtistsListener>();
			synchronized(relatedListeners)
			{
				relatedListeners.add(listener);
			}
		}
	}

	@Override
	public Results<Artist> getRelatedArtists() 
	{
		// Null until the first related artist with an id is added, and again after
		// clearRelatedArtists.
		return relatedResults;
	}
	
	/**
	 * Artists with a null or empty id are dropped. The list is created on first use with sorting
	 * and lookup off.
	 */
	public void addRelatedArtist(C4RhapsodyArtist artist)
	{
		if (artist!=null)
		{
			try
			{
				String artistId = artist.getId();
				if (artistId != null && artistId.length()!=0)
				{
					if (relatedResults==null)
					{
						relatedResults = new DirectorResults<Artist>();
						relatedResults.setSortEnabled(defaultFlag);
						relatedResults.setLookupEnabled(false);
					}
						
					synchronized(relatedLock)
					{
						relatedResults.addResult(artist);
					}
				}
			}
			catch(Exception e)
			{
				Ln.e(e);
			}
		}
	}
	

	/**
	 * Resets every album in albumsResults, skipping null slots up to getCount(). It then drops
	 * the list and re-allows top albums, and does both even if an exception occurs.
	 */
	@Override
	public void clearTopAlbums()
	{
		try
		{
			// When the list is already null nothing happens and topAlbumsAllowed keeps its value.
			if (albumsResults!=null)
			{
				synchronized(albumsLock)
				{
					Result result;
					for (int i=0; i<albumsResults.getCount(); i++)
					{
						result = albumsResults.getAt(i);
						if (result!=null)
						{
							result.reset();
						}
					}
					albumsResults.clear();
					albumsResults = null;
					setTopAlbumsAllowed(true);
				}
			}
		}
		catch(Exception e)
		{
			// On an exception the entries not yet reset are dropped with the list, and top albums
			// are still allowed again.
			Ln.e(e);
			albumsResults = null;
			setTopAlbumsAllowed(true);
		}
	}

	@Override
	public void notifyChanged() 
	{
		// This override calls no listeners: it resets each top track, drops the list and allows
		// top tracks again, the same steps clearTopAlbums takes for albums. setAlbumsLoading calls
		// the base version instead.
		try
		{
			if (topTracksResults!=null)
			{
				synchronized(topTracksLock)
				{
					Result result;
					for (int i=0; i<topTracksResults.getCount(); i++)
					{
						result = topTracksResults.getAt(i);
						if (result!=null)
						{
							result.reset();
						}
					}
					topTracksResults.clear();
					topTracksResults = null;
					setTopTracksAllowed(true);
				}
			}
		}
		catch(Exception e)
		{
			Ln.e(e);
			// Even on an exception the list is dropped and top tracks re-allowed, so a later
			// requestTopTracks can load afresh.
			topTracksResults = null;
			setTopTracksAllowed(true);
		}
	}

	
	@Override
	public void clearSampler()
	{
		try
		{
			// Same steps as clearTopAlbums for the sampler list; with no list, samplerAllowed is
			// left as it is.
			if (samplerResults!=null)
			{
				synchronized(samplerLock)
				{
					Result result;
					for (int i=0; i<samplerResults.getCount(); i++)
					{
						result = samplerResults.getAt(i);
						if (result!=null)
						{
							result.reset();
						}
					}
					samplerResults.clear();
					samplerResults = null;
					setSamplerAllowed(true);
				}
			}
		}
		catch(Exception e)
		{
			Ln.e(e);
			// The list is dropped and the sampler re-allowed even when resetting fails part way.
			samplerResults = null;
			setSamplerAllowed(true);
		}
	}

	
	@Override
	public void clearRelatedArtists()
	{
		try
		{
			// Same steps for the related-artists list: each related artist is reset before the
			// list is emptied and dropped.
			if (relatedResults!=null)
			{
				synchronized(relatedLock)
				{
					Result result;
					for (int i=0; i<relatedResults.getCount(); i++)
					{
						result = relatedResults.getAt(i);
						if (result!=null)
						{
							result.reset();
						}
					}
					relatedResults.clear();
					relatedResults = null;
					setRelatedAllowed(true);
				}
			}
		}
		catch(Exception e)
		{
			Ln.e(e);
			// The failure path still drops the list and re-allows the request.
			relatedResults = null;
			setRelatedAllowed(true);
		}
	}
}
