package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;

import com.galdetix.director.audio.DirectorSong;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Album.OnAlbumUpdateListener;
import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.AudioQueue.QueueState;
import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorPlaylist;
import com.galdetix.director.audio.Song;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.DirectorDigitalAudio;
import com.galdetix.director.rhapsody.command.AddRhapsodyPlaylistToLibraryCommand;
import com.galdetix.director.rhapsody.command.PutRhapsodyHistoryCommand;
import com.galdetix.director.rhapsody.command.RemoveRhapsodyPlaylistFromLibraryCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;

import java.util.Vector;

import roboguice.util.Ln;

/**
 * A lightweight class that represents a Rhapsody playlist.
 */
public class C4RhapsodyPlaylist extends DirectorPlaylist {

    /**
     * Rhapsody key for this playlist.
     */
    private String playlistKey;

    /**
     * The name of this playlist.
     */
    private String playlistTitle;

    /**
     * Image associated with this playlist.
     */
    private String playlistImage;

    /**
     * This flag is only stored and exposed here; nothing in this class reads it.
     */
    private boolean needsRefresh = false;

    public String getPlaylistKey() {
        return this.playlistKey;
    }

    public void setPlaylistKey(String value) {
        this.playlistKey = value;
    }

    public String getPlaylistTitle() {
        return this.playlistTitle;
    }

    public void setPlaylistTitle(String value) {
        this.playlistTitle = value;
    }

    public String getPlaylistImage() {
        return this.playlistImage;
    }

    public void setPlaylistImage(String value) {
        this.playlistImage = value;
    }

    public boolean getNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean value) {
        this.needsRefresh = value;
    }

    /** A page of the playlist's tracks has come in once. */
    private volatile boolean tracksIn;

    /** A page of the playlist's tracks is asked for (true), or it is in (false): listeners hear of it. */
    public void setTracksLoading(boolean loading) {
        setLoadingTracks(loading);
        if (loading) return;
        tracksIn = true;
        notifyChanged();
    }

    /** Tracks are still to come (the playlist screen then asks for them, addUpdateListener). */
    @Override
    public boolean needsSongs() {
        int loaded = super.getSongCount();
        return (loaded == 0) ? !tracksIn : (loaded < size);
    }

    /** A page of tracks is on its way. */
    @Override
    public boolean isUpdating() {
        return loadingTracks || super.isUpdating();
    }

    /** Adds a song of the playlist; false when it holds that song already. */
    public boolean addTrack(Song song) {
        if ((song == null) || ((songs != null) && (songs.get(song.getId()) != null))) return false;
        addSong(song);
        return true;
    }

    /**
     * the preferred page size to page Rhapsody
     */
    private static final int pageSize = 100;

    /**
     * Requests the next page of tracks from Rhapsody asynchronously and hands the listener to the
     * command. It returns false when logged out, when all tracks are loaded, or when sending
     * fails.
     */
    @Override
    public boolean addUpdateListener(OnAlbumUpdateListener listener) {

        boolean rc = true;
        try {
            // While a page request is in flight, later calls send nothing and report success; the
            // listener passed in is registered so it hears when that page is in.
            if (!loadingTracks) {
                Control4Rhapsody r = _director.getRhapsody();
                if (r == null || r.isLoggedOut()) {
                    rc = false;
                } else {

                    // When the director is offline, no request is made and success is reported.
                    if (!!_director.isConnected()) {
                        setLoadingTracks(true);
                        int start = 0;
                        if (songs != null) {
                            start = songs.getCount();
                        }
                        int size = getSize();

                        // When every track is already loaded (start > 0 and equal to the reported
                        // size), nothing is requested and false is returned, so callers treat the
                        // playlist as complete.
                        if (start > 0 && start == size) {
                            rc = false;
                        } else {
                            RhapsodyCommand sc = RhapsodyCommandFactory.commandProvider.get();
                            // default behavior is synchronous, we need asynch for updating
                            sc.setAsync(true);
                            sc.setCommandId(9);
                            String playlistId = getId();
                            // Start is the count already loaded and Count is start + pageSize;
                            // with 200 songs loaded the request carries Start 200 and Count 300.
                            String command = "<C4SoapRequest><Function>GetTracksForPlaylist</Function><Data><PlaylistId>" + playlistId
                                    + "</PlaylistId><Start>" + start + "</Start><Count>" + (start + pageSize)
                                    + "</Count><InterestFlags>2</InterestFlags></Data></C4SoapRequest>";
                            sc.setRequest(command);
                            sc.setParameter("playlist", this);
                            sc.setParameter("results in library", this.inLibrary);
                            sc.setParameter("listener", listener);

                            if (listener != null) {
                                // The listener travels with the command too; the playlist tells
                                // it when the page is in (setTracksLoading).
                                synchronized (updateListeners) {
                                    if (!updateListeners.contains(listener)) updateListeners.add(listener);
                                }
                            }
                            rc = r.sendCommand(sc);
                            if (rc == false) {
                                // we need to undo this so we can queue this command later
                                setLoadingTracks(false);
                            }
                        }
                    } else {
                        // if off, don't waste time
                        rc = true;
                    }
                }
            } else {
                // someone else is working on it, assume success
                if (listener != null) {
                    synchronized (updateListeners) {
                        if (!updateListeners.contains(listener)) updateListeners.add(listener);
                    }
                }
                rc = true;
            }
        } catch (Exception e) {
            // Clearing the loading flag lets a later call request the page again.
            Ln.e(e);
            rc = false;
            setLoadingTracks(false);
        }
        return rc;
    }

    @Override
    public Song getSong(int position) {
        Song rc = super.getSong(position);

        // A missing song starts a fetch of the next page but this call still returns null; the
        // isUpdating check keeps repeated lookups from stacking requests.
        if (rc == null && !this.isUpdating()) {
            // time to go get an update if we're not already deeply involved with one
            this.addUpdateListener(null);
        }

        return rc;
    }

    @Override
    public boolean enqueue(boolean playNow) {
        boolean setSyncResult = false;
        try {
            int lastPosition = getSize() - 1;

            // grab the last song in a previously paged playlist
            Song lastSong = null;


            // The last position comes from the reported playlist size, not from the loaded songs,
            // so this finds whether paging has reached the end.
            if (songs != null && songs.getCount() > lastPosition) {
                lastSong = getSong(lastPosition);
            }


            if (lastSong == null) {
                // get the next page of songs from this playlist
                OnAlbumUpdateListener listener = new OnAlbumUpdateListener() {

                    @Override
                    public void onAlbumChanged(Album album) {
                        // re-run enqueue, we should get a song this time
                        enqueue(playNow);

                        // remove this listener
                        removeUpdateListener(this);
                    }

                    @Override
                    public void onAlbumRemoved(Album album) {
                        // this shouldn't get fired
                    }
                };
                // If the last song is not loaded yet, the next page is requested and the method
                // returns true at once; the listener re-runs it after each page arrives, so it
                // repeats page by page until the last song is present. If no request was sent, it
                // falls through and queues whatever songs are loaded.
                boolean requestedNextPage = addUpdateListener(listener);
                if (requestedNextPage) {
                    return requestedNextPage;
                }
            }

            if (_director != null) {
                Project currentProject = _director.getProject();
                if (currentProject != null) {
                    Room currentRoom = currentProject.getCurrentRoom();
                    if (currentRoom != null) {
                        AudioQueue aq = currentRoom.getAudioQueue();
                        if (aq != null && aq.getState() == QueueState.playState) {
                        }
                        StringBuilder mediaList = new StringBuilder("<MEDIA>");

                        int songCount = getSongCount();
                        // With no songs nothing is sent, and the method returns false.
                        if (songCount != 0) {
                            for (int i = 0; i < songCount; i++) {
                                Song song = getSong(i);
                                // Songs not yet loaded are skipped, so the media list holds only
                                // loaded tracks.
                                if (song != null) {
                                    mediaList.append("<SONG ID=\"");
                                    mediaList.append(song.getId());
                                    mediaList.append("\" SOURCE=\"");
                                    mediaList.append(((DirectorSong) song).getSource());
                                    mediaList.append("\"/>");
                                }
                            }
                            mediaList.append("</MEDIA>");
                            StringBuilder params = new StringBuilder();
                            // PLAY_NOW is always sent as 1; only PLAY_NEXT follows the playNow
                            // argument.
                            params.append(SendToDeviceCommand.deviceParam("MEDIA", "STRING", mediaList.toString())).append("<param><name>ROOM_ID</name><value type=\"INTEGER\"><static>")
                                    .append(currentRoom.getId()).append("</static></value></param>").append("<param><name>PLAY_NOW</name><value type=\"STRING\"><static>").append("1") // true
                                    .append("</static></value></param>").append("<param><name>PLAY_NEXT</name><value type=\"STRING\"><static>")
                                    .append(playNow ? "1" : "0").append("</static></value></param>");

                            currentRoom.prepareQueue();
                            SendToDeviceCommand sendToDeviceSC = CommandFactory.SendToDeviceProvider.get();
                            // The command is sent once and asynchronously, so the result only says
                            // whether it was sent.
                            sendToDeviceSC.setRetryOnFailure(false);
                            sendToDeviceSC.setAsync(true);
                            sendToDeviceSC.setDeviceId(currentRoom.getDigitalAudio().getDeviceId());
                            sendToDeviceSC.setParams(params.toString());
                            sendToDeviceSC.setCommand("ADD_SONG_LIST");
                            sendToDeviceSC.setParameter("play-now", playNow ? "true" : "false");
                            // Only this send decides the return value; the history report below
                            // does not change it.
                            setSyncResult = _director.sendCommand(sendToDeviceSC);

                            // updates look better if we optimistically set the
                            // current playback transport state
                            DirectorDigitalAudio dda = currentRoom.getDigitalAudio();
                            if (dda != null) {
                                dda.setPlaying(true);
                            }

                            // report this playlist to Rhapsody as a new play.
                            // don't report if this was a play from
                            // library--these are updated separately
                            if (!isFromLibrary()) {
                                // The play is only reported while a Rhapsody session is logged in;
                                // otherwise it is skipped without error.
                                Control4Rhapsody r = _director.getRhapsody();
                                if (r == null || r.isLoggedOut()) {
                                } else {
                                    PutRhapsodyHistoryCommand historyCommand = RhapsodyCommandFactory.RhapsodyPutHistoryProvider.get();
                                    historyCommand.setName(getId());
                                    historyCommand.setFlags(256);

                                r.sendCommand(historyCommand);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Ln.e(e);
            setSyncResult = false;
        }
        return setSyncResult;
    }

    @Override
    public void flush() {
        super.flush();

        // Clears the Rhapsody fields after the base state is flushed.
        this.playlistKey = null;
        this.playlistTitle = null;
        this.playlistImage = null;
    }

    @Override
    public void mergeFrom(DirectorResult other) {
        super.mergeFrom(other);

        // Only non-empty values overwrite, so a partial result never blanks out a known key, title
        // or image.
        if (other != null && (other instanceof C4RhapsodyPlaylist)) {
            try {
                C4RhapsodyPlaylist otherPlaylist = (C4RhapsodyPlaylist) other;

                String playlistKey = otherPlaylist.getPlaylistKey();
                if (playlistKey != null && playlistKey.length() > 0) {
                    this.setPlaylistKey(playlistKey);
                }

                String playlistTitle = otherPlaylist.getPlaylistTitle();
                if (playlistTitle != null && playlistTitle.length() > 0) {
                    this.setPlaylistTitle(playlistTitle);
                }

                String playlistImage = otherPlaylist.getPlaylistImage();
                if (playlistImage != null && playlistImage.length() > 0) {
                    this.setPlaylistImage(playlistImage);
                }
            } catch (Exception e) {
                Ln.e(e);
            }
        }
    }

    @Override
    public int getSongCount() {
        // The reported playlist size wins over the loaded count; with a size of 250 and 100 songs
        // loaded this returns 250, and callers must handle null songs at unloaded positions.
        int size = this.size;

        int result;
        if (size <= 0) {
            // not what we expected, try using the parent
            result = super.getSongCount();
        } else {
            // great, use the playlist size
            result = size;
        }

        return result;
    }

    /** Adds the playlist to the library: isFavorite does it, which the playlists' add buttons reach as addToLibrary. */
    @Override
    public boolean addToLibrary() {
        return isFavorite();
    }

    /** Removes the playlist from the library (isDownloaded does it). */
    @Override
    public boolean removeFromLibrary() {
        return isDownloaded();
    }

    @Override
    public boolean isFavorite() {
        // Sends a request to add this playlist to the user's Rhapsody library. It returns false
        // when logged out or when sending fails, and true when offline.
        boolean result = true;
        try {
            if (!_director.isConnected()) {
                setInLibrary(true);
            } else {
                Control4Rhapsody r = _director.getRhapsody();
                if (r == null || r.isLoggedOut()) {
                    result = false; // not logged in
                } else {
                    // add the playlist to the library
                    Vector<String> ids = new Vector<String>(1);
                    ids.add(getId());
                    // reference this playlist so we can handle the result
                    AddRhapsodyPlaylistToLibraryCommand sc = RhapsodyCommandFactory.addRhapsodyPlaylistToLibraryProvider.get();
                    sc.setPlaylist(this);
                    sc.setParameter("playlist", this);
                    result = r.sendCommand(sc);
                    // The library is only invalidated after the add request was sent, so its track
                    // list is fetched again later.
                    if (result) {
                        // set this once
                        setInLibrary(true);
                        // invalidate so we can get new user tracks later
                        DirectorRhapsodyAudioLibrary al = _director.getRhapsody().getLibrary();
                        if (al != null) {
                            al.invalidate();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Ln.e(e);
            result = false;
        }
        return result;
    }

    @Override
    public boolean isDownloaded() {
        // Sends a request to remove this playlist from the user's Rhapsody library. It returns
        // false when logged out or when sending fails; when offline it only clears the in-library
        // flag and returns true.
        boolean result = true;
        try {
            if (!_director.isConnected()) {
                setInLibrary(false);
            } else {
                Control4Rhapsody r = _director.getRhapsody();
                if (r == null || r.isLoggedOut()) {
                    result = false; // not logged in
                } else {
                    // remove the playlist from the library
                    Vector<String> ids = new Vector<String>(1);
                    ids.add(getId());
                    // reference this playlist so we can handle the result
                    RemoveRhapsodyPlaylistFromLibraryCommand sc = RhapsodyCommandFactory.removeRhapsodyPlaylistFromLibraryProvider.get();
                    sc.setPlaylist(this);
                    sc.setParameter("playlist", this);
                    result = r.sendCommand(sc);
                    // Clears the in-library flag and invalidates the library only after the remove
                    // request was sent.
                    if (result) {
                        // set this once
                        setInLibrary(false);
                        // invalidate so we can get new user tracks later
                        DirectorRhapsodyAudioLibrary al = _director.getRhapsody().getLibrary();
                        if (al != null) {
                            al.invalidate();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Ln.e(e);
            result = false;
        }
        return result;
    }
}
