/*
 * Represents one Rhapsody album and turns album actions into commands sent through the director's
 * Control4Rhapsody connection. updateSongs chooses a catalog query or a library track request,
 * depending on whether the album is in the user's library. It registers the caller's listener in
 * the shared updateListeners list, and setLoadingSongs(false) later clears the updating flag and
 * notifies those listeners. enqueue builds on updateSongs when no songs are present yet, deferring
 * playback to a one-shot listener. addToLibrary and removeFromLibrary send a one-album command;
 * when the send succeeds they flip the in-library flag and mark the library dirty.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Album;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.galdetix.director.audio.Album.OnAlbumUpdateListener;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.DirectorAlbum;
import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.data.DirectorCache;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.rhapsody.command.AddRhapsodyAlbumsToLibraryCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyAlbumsCommand;
import com.galdetix.director.rhapsody.command.RemoveRhapsodyAlbumsFromLibraryCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;

import java.util.Vector;

import roboguice.util.Ln;

public class C4RhapsodyAlbum extends DirectorAlbum
{
  /**
   * Catalog image addresses: getImageUrl picks the small one for thumbnails and the large one
   * otherwise, falling back to defaultImageUrl when the chosen one is null.
   */
  private String smallImageUrl;
  private String largeImageUrl;
  /**
   * Set through setImageUrl and copyFrom and cleared by reset; getImageUrl reads the small and
   * large fields, not this one.
   */
  private String imageUrl;
  /**
   * Stored through setSongsLoaded and cleared by reset; needsSongs goes by the song count instead
   * of this flag.
   */
  private boolean songsLoaded;
  private String artistId;
  private boolean playable;
  
  public C4RhapsodyAlbum()
  {
    super();
    songsLoaded = false;
  }
  
  @Override
  public boolean updateSongs(final OnAlbumUpdateListener listener)
  {
    boolean updated = true;
    try
    {
      if (!updating)
      {
        if (_director.isDemoMode())
        {
          setLoaded(false);
          setUpdating(false);
        }
        else
        {
          final Control4Rhapsody rhapsody = _director.getRhapsody();
          if (rhapsody != null && !rhapsody.isDisabled())
          {
            // Set before sending, so a second call that arrives before the reply fails the
            // !updating check and sends nothing.
            setUpdating(true);
            if (!isInLibrary())
            {
              // album is not in the library: fetch it from the catalog
              final Vector<String> albums = new Vector<String>(1);
              albums.add(getId());
              
              final GetRhapsodyAlbumsCommand command = RhapsodyCommandFactory.getRhapsodyAlbumsProvider.get();
              command.setAlbums(albums);
              // The parameters travel with the command, so the reply handling can reach this
              // album, the listener and the library.
              command.setParameter("retrieved album songs", Boolean.valueOf(true));
              command.setParameter("album", this);
              command.setParameter("listener", listener);
              // The listener is added before the send; if the send fails it stays in
              // updateListeners and hears the album's next change.
              if (listener != null) listen(listener);
              command.setParameter("audio-library", getAudioLibrary());
              // isInLibrary() is false on this branch, so this always passes false.
              command.setParameter("results in library", Boolean.valueOf(isInLibrary()));
              updated = rhapsody.sendCommand(command);
              if (!updated)
              {
                setUpdating(false);
              }
            }
            else
            {
              final RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
              command.setExpectsReply(true);
              command.setCommandId(10);
              // Requests at most 1000 tracks, starting at index 0, in a single reply; the album id
              // is spliced straight into the XML.
              command.setRequest("<C4SoapRequest><Function>GetTracksForAlbumInLibrary</Function><Data><AlbumId>" + getId() + "</AlbumId><Start>0</Start><Count>1000</Count><InterestFlags>2</InterestFlags></Data></C4SoapRequest>");
              command.setParameter("album", this);
              command.setParameter("albumId", getId());
              command.setParameter("results in library", Boolean.valueOf(true));
              
              if (listener != null) listen(listener);
              updated = rhapsody.sendCommand(command);
              if (updated)
              {
                setUpdating(true);
              }
              else
              {
                setUpdating(false);
              }
            }
            
            // Runs after either branch, whatever the send returned.
            final DirectorCache cache = getCache();
            if (cache != null)
            {
              cache.update(this);
            }
          }
          else
          {
            updated = false;
          }
        }
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      setUpdating(false);
      updated = false;
    }
    return updated;
  }

  /** The listener hears when the songs are in (setLoadingSongs). */
  private void listen(OnAlbumUpdateListener listener)
  {
    synchronized (updateListeners)
    {
      if (!updateListeners.contains(listener)) updateListeners.add(listener);
    }
  }

  @Override
  public AudioLibrary getLibrary()
  {
    return getAudioLibrary();
  }
  
  @Override
  public DirectorAudioLibrary getAudioLibrary()
  {
    DirectorAudioLibrary library;
    try
    {
      library = _director.getRhapsody().getLibrary();
    }
    catch (Exception e)
    {
      Ln.e(e);
      library = null;
    }
    return library;
  }
  
  @Override
  public void reset()
  {
    // After the base reset only imageUrl and songsLoaded are cleared; the small and large
    // addresses, the artist id and the playable flag survive.
    super.reset();
    imageUrl = null;
    songsLoaded = false;
  }
  
  /** The songs are still to come: the service sends them when asked (updateSongs). */
  @Override
  public boolean needsSongs()
  {
    // Goes by the song count alone, so an album whose songs came back empty still reports that it
    // needs songs.
    return getSongCount() == 0;
  }

  public boolean isSongsLoaded()
  {
    return songsLoaded;
  }

  public void setSongsLoaded(boolean songsLoaded)
  {
    this.songsLoaded = songsLoaded;
  }

  public void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }
  
  public String getSmallImageUrl()
  {
    return smallImageUrl;
  }

  public String getLargeImageUrl()
  {
    return largeImageUrl;
  }

  /** The id of the album's main artist. */
  public void setArtistId(String artistId)
  {
    this.artistId = artistId;
  }

  public void setPlayable(boolean playable)
  {
    this.playable = playable;
  }

  /** The songs are being asked for (true), or they are in (false): listeners hear of it. */
  public void setLoadingSongs(boolean loading)
  {
    setUpdating(loading);
    if (!loading) notifyChanged();
  }

  public void setSmallImageUrl(String smallImageUrl)
  {
    this.smallImageUrl = smallImageUrl;
  }

  public void setLargeImageUrl(String largeImageUrl)
  {
    this.largeImageUrl = largeImageUrl;
  }

  @Override
  protected String getImageUrl()
  {
    // For a thumbnail with smallImageUrl null, the default address is used even when largeImageUrl
    // is set.
    String url = thumbnail ? smallImageUrl : largeImageUrl;
    if (url == null) url = this.defaultImageUrl;
    return url;
  }
  
  @Override
  protected BitmapFactory.Options getBitmapOptions()
  {
    // The base options serve whenever a large image exists or a thumbnail is wanted; only a
    // full-size view with no large image reaches the code below.
    if (largeImageUrl != null || thumbnail) return super.getBitmapOptions();
    // only a small image is available: scale it for the screen density
    if (this.bitmapOptions == null) this.bitmapOptions = new BitmapFactory.Options();
    DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
    // A sample size of 2 decodes at half width and half height, a quarter of the pixels.
    this.bitmapOptions.inSampleSize = 2;
    if (metrics != null)
    {
      // With source and target density equal, density scaling stays at 1:1.
      this.bitmapOptions.inDensity = metrics.densityDpi;
      this.bitmapOptions.inTargetDensity = metrics.densityDpi;
      this.bitmapOptions.inPurgeable = true;
      this.bitmapOptions.inScaled = true;
    }
    return this.bitmapOptions;
  }

  @Override
  public void copyFrom(DirectorResult result)
  {
	  super.copyFrom(result);
	  // The base copy runs for any result. The image addresses come only from another
	  // C4RhapsodyAlbum, and only where its value is non-null, so a sparse update never blanks an
	  // address already known.
	  if (result == null || !(result instanceof C4RhapsodyAlbum)) return;
	  try
	  {
		  C4RhapsodyAlbum album = (C4RhapsodyAlbum) result;
		  
		  if (album.smallImageUrl != null)
		  {
			  this.smallImageUrl = album.smallImageUrl;
		  }
		  if (album.largeImageUrl != null)
		  {
			  this.largeImageUrl = album.largeImageUrl;
		  }
		  if (album.imageUrl != null)
		  {
			  this.imageUrl = album.imageUrl;
		  }
	  }
	  catch (Exception e)
	  {
		  Ln.e(e);
	  }
  }

  /**
   * Plays the album now (true) or queues it (false); an album from a guide list has no songs yet,
   * so they are asked for first and played when they are in.
   */
  @Override
  public boolean enqueue(final boolean playNow)
  {
    // With songs already present, this is the plain base enqueue.
    if (getSongCount() > 0) return super.enqueue(playNow);
    // A one-shot listener removes itself on the first change or removal. It enqueues only if songs
    // actually arrived, so an empty reply plays nothing.
    OnAlbumUpdateListener whenIn = new OnAlbumUpdateListener()
    {
      @Override
      public void onAlbumChanged(Album album)
      {
        removeUpdateListener(this);
        if (getSongCount() > 0) C4RhapsodyAlbum.super.enqueue(playNow);
      }

      @Override
      public void onAlbumRemoved(Album album)
      {
        removeUpdateListener(this);
      }
    };
    // A fetch already in flight is joined instead of started again, because updateSongs would
    // return without sending while updating is true.
    if (isUpdating())
    {
      listen(whenIn);
      return true;
    }
    return updateSongs(whenIn);
  }

  /** The album screens and lists add an album to the library through isFavorite (as AlbumsAdapter's add button does). */
  @Override
  public boolean isFavorite()
  {
    return addToLibrary();
  }

  @Override
  public boolean addToLibrary()
  {
	  boolean completed = true;
	  try
	  {
	      if (_director.isDemoMode())
	      {
	        setInLibrary(true);
	      }
	      else
	      {
	        final Control4Rhapsody rhapsody = _director.getRhapsody();
	        if (rhapsody != null && !rhapsody.isDisabled())
	        {
	          final Vector<String> albums = new Vector<String>(1);
	          albums.add(getId());
	          final AddRhapsodyAlbumsToLibraryCommand command = RhapsodyCommandFactory.addRhapsodyAlbumsToLibraryProvider.get();
	          command.setAlbums(albums);
	          command.setParameter("album", this);
	          completed = rhapsody.sendCommand(command);
	          if (completed)
	          {
	        	setInLibrary(true);
	            final DirectorAudioLibrary library = getAudioLibrary();
	            if (library != null) library.markDirty();
	          }
	        }
	        else
	        	completed = false;
	      }
	  }
	  catch (Exception e)
	  {
		  Ln.e(e);
		  completed = false;
	  }
	  return completed;
  }

  @Override
  public boolean removeFromLibrary()
  {
	  boolean completed = true;
	  try
	  {
	      if (_director.isDemoMode())
	      {
	        setInLibrary(false);
	      }
	      else
	      {
	        final Control4Rhapsody rhapsody = _director.getRhapsody();
	        if (rhapsody != null && !rhapsody.isDisabled())
	        {
	          final Vector<String> albums = new Vector<String>(1);
	          albums.add(getId());
	          final RemoveRhapsodyAlbumsFromLibraryCommand command = RhapsodyCommandFactory.removeRhapsodyAlbumsFromLibraryProvider.get();
	          command.setAlbums(albums);
	          command.setParameter("album", this);
	          completed = rhapsody.sendCommand(command);
	          if (completed)
	          {
	        	setInLibrary(false);
	            final DirectorAudioLibrary library = getAudioLibrary();
	            if (library != null) library.markDirty();
	          }
	        }
	        else
	        	completed = false;
	      }
	  }
	  catch (Exception e)
	  {
		  Ln.e(e);
		  completed = false;
	  }
	  return completed;
  }
}
