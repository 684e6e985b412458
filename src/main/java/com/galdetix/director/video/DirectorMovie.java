/*
 * Holds one movie of the Director's library: the list fields, the detail fields that are filled
 * later on request, and the queue of listeners waiting for those details. loadDetails sends
 * GetMovieInfo with this movie attached and marks the details as loading. When the details come
 * in, the setters fill them, and setDetailsLoading(false) wakes the queued listeners once. The
 * movie can also play itself in the current room, build its cover URL, merge list fields from
 * another copy, and write itself to SQLite.
 */
package com.galdetix.director.video;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetMovieInfoCommand;
import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.Room;
import com.galdetix.util.IntegerUtil;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * A movie of the Director's library. The list answer gives id, title, rating, cover image id,
 * source device and location; GetMovieInfo adds the details (genres, length, plot, studio,
 * release date, directors, cast).
 *
 * getRating, getStudio and getPlot give what they name, getLength the length in minutes and
 * getReleaseDate the release year; getPosterUrl gives the rating too, shown beside the year.
 * needsDetails is true while the details are still to be loaded and isDetailsLoading while they
 * are being loaded; play plays the movie in the current room.
 */
public class DirectorMovie extends DirectorResult implements Movie {
    /** The movies table of the media database (tools/media_db.py). */
    static final String TABLE = "movies";

    /**
     * List field, set from the list answer and merged by copyFrom.
     */
    private String rating;
    /**
     * The cover image id, which getLoadedImageUrl joins into movie/<id>.jpg.
     */
    private String image;
    /**
     * The device that PLAY_MOVIE is sent to; 0 counts as unknown and is never copied by copyFrom.
     */
    private int deviceId;
    private String location;
    /**
     * The detail fields below are null until the details arrive, and again after clearDetails;
     * length is minutes as text, parsed by getRuntime.
     */
    private String length;
    private String description;
    private String releaseCompany;
    private String releaseDate;
    /**
     * Null until the first setGenre call, which creates it.
     */
    private ArrayList<String> genres;
    private ArrayList<String> directors;
    private ArrayList<String> cast;
    /**
     * Starts true so that a new movie reports that it needs details; clearDetails raises it again.
     */
    private volatile boolean detailsPending = true;
    /**
     * Makes loadDetails skip sending a second GetMovieInfo while one is out.
     */
    private volatile boolean detailsLoading;
    /**
     * Listeners waiting for the details; emptied each time loading ends, so each listener hears
     * one update.
     */
    private final ArrayList<OnMovieUpdateListener> updateListeners = new ArrayList<OnMovieUpdateListener>();

    public void setRating(String rating) {this.rating = rating;}
    public void setImage(String image) {this.image = image;}
    public void setDeviceId(int deviceId) {this.deviceId = deviceId;}
    public void setLocation(String location) {this.location = location;}
    public void setLength(String length) {this.length = length;}
    public void setDescription(String description) {this.description = description;}
    public void setReleaseCompany(String releaseCompany) {this.releaseCompany = releaseCompany;}
    public void setReleaseDate(String releaseDate) {this.releaseDate = releaseDate;}
    public void setDirectors(ArrayList<String> directors) {this.directors = directors;}
    public void setCast(ArrayList<String> cast) {this.cast = cast;}

    /** Each genre element of the details adds one genre. */
    public void setGenre(String genre) {
        if (genres == null) genres = new ArrayList<String>();
        // Empty, null and repeated genres are skipped; for example, Drama, Drama, "" gives
        // [Drama].
        if ((genre != null) && (genre.length() > 0) && !genres.contains(genre)) genres.add(genre);
    }

    /** Cleared when the details have arrived. */
    public void setDetailsPending(boolean loading) {detailsPending = loading;}

    /** Cleared when the details request ended; clearing it tells the queued listeners once. */
    public void setDetailsLoading(boolean refreshing) {
        detailsLoading = refreshing;
        // Raising the flag wakes no one; listeners are told only when it drops.
        if (refreshing) return;
        ArrayList<OnMovieUpdateListener> listeners;
        // Copied and cleared under the lock, then called outside it, so a listener may call
        // loadDetails again and queue itself for the next load.
        synchronized (updateListeners) {
            listeners = new ArrayList<OnMovieUpdateListener>(updateListeners);
            updateListeners.clear();
        }
        for (OnMovieUpdateListener listener : listeners) listener.onMovieUpdated(this);
    }

    @Override
    public boolean needsDetails() {return detailsPending;}

    @Override
    public boolean isDetailsLoading() {return detailsLoading;}

    @Override
    public void clearDetails() {
        // Only the detail fields are dropped; the list fields, detailsLoading and the queued
        // listeners stay as they are.
        genres = null;
        directors = null;
        cast = null;
        length = null;
        description = null;
        releaseCompany = null;
        releaseDate = null;
        detailsPending = true;
    }

    /** Asks the Director for the details; the listener hears when they have arrived. */
    @Override
    public boolean loadDetails(OnMovieUpdateListener listener) {
        // The listener is queued before the loading check, so a caller arriving in the middle of a
        // load is also told when that load ends.
        addUpdateListener(listener);
        // A load is already out, so this returns true without sending again.
        if (detailsLoading) return true;
        detailsLoading = true;
        GetMovieInfoCommand command = CommandFactory.GetMovieInfoProvider.get();
        command.setMovieId(getId());
        command.setParameter("movie", this);
        if (_director.sendCommand(command)) return true;
        // On a failed send the flag is lowered so a later call can try again; the queued listener
        // stays queued until some later load ends.
        detailsLoading = false;
        return false;
    }

    @Override
    public void addUpdateListener(OnMovieUpdateListener listener) {
        if (listener == null) return;
        synchronized (updateListeners) {
            updateListeners.add(listener);
        }
    }

    /**
     * Plays the movie in the current room: PLAY_MOVIE to the movie's device, with the movie and the
     * room.
     */
    @Override
    public boolean play() {
        Room room = _director.getProject().getCurrentRoom();
        // Without a current room nothing is sent and false is returned.
        if (room == null) return false;
        SendToDeviceCommand command = CommandFactory.SendToDeviceProvider.get();
        command.setDeviceId(deviceId);
        command.setCommand("PLAY_MOVIE");
        // Two device parameters joined into one string: the movie id as STRING and the room id as
        // INT.
        command.setParams(SendToDeviceCommand.deviceParam("MOVIE_ID", "STRING", getId())
                + SendToDeviceCommand.deviceParam("ROOM_ID", "INT", room.getId()));
        return _director.sendCommand(command);
    }

    @Override
    public String getRating() {return rating;}

    @Override
    public String getReleaseDate() {return releaseDate;}

    @Override
    public String getPosterUrl() {return rating;}

    @Override
    public String getStudio() {return releaseCompany;}

    @Override
    public String getLength() {return length;}

    @Override
    public String getPlot() {return description;}

    @Override
    public String getDescription() {return description;}

    @Override
    public ArrayList<String> getGenres() {return genres;}

    @Override
    public ArrayList<String> getActors() {return cast;}

    @Override
    public String getMovieId() {return getId();}

    /**
     * Parsed with IntegerUtil.parseIntSafe, so length text such as "120" gives 120.
     */
    @Override
    public int getRuntime() {return IntegerUtil.parseIntSafe(length);}

    /** The cover art: movie/&lt;image id&gt;.jpg under the Director's media URL. */
    @Override
    protected String getLoadedImageUrl() {
        String base = _director.getBaseUrl();
        // Null when the base URL or the image id is missing or empty. The base is joined without
        // adding a separator; for example, base B and image 42 give B + "movie/42.jpg".
        return ((base == null) || (image == null) || (image.length() == 0)) ? null : base + "movie/" + image + ".jpg";
    }

    /** Takes the other movie's fields where it has them. */
    @Override
    public void copyFrom(DirectorResult other) {
        super.copyFrom(other);
        // Only another DirectorMovie has movie fields to merge; other types stop after the base
        // copy.
        if (!(other instanceof DirectorMovie)) return;
        DirectorMovie movie = (DirectorMovie) other;
        // Null and 0 count as not known, so a sparser copy never blanks a known value; detail
        // fields are not merged.
        if (movie.rating != null) rating = movie.rating;
        if (movie.image != null) image = movie.image;
        if (movie.deviceId != 0) deviceId = movie.deviceId;
        if (movie.location != null) location = movie.location;
    }

    /** Writes the movie into the movies table, replacing the row of the same id. */
    @Override
    public boolean saveToDatabase(SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            values.put("movie_id", getId());
            values.put("title", getName());
            values.put("rating", rating);
            values.put("img", image);
            values.put("device_id", deviceId);
            values.put("location", location);
            values.put("length", length);
            values.put("description", description);
            values.put("release_company", releaseCompany);
            values.put("release_date", releaseDate);
            // Lists are stored as semicolon-joined text, so [Drama, Comedy] becomes
            // "Drama;Comedy"; a null list stores NULL.
            values.put("genres", join(genres));
            values.put("directors", join(directors));
            values.put("actors", join(cast));
            // insertWithOnConflict returns -1 on failure; that, and any exception, which is
            // logged, give false.
            return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }

    private static String join(ArrayList<String> list) {
        return (list != null) ? String.join(";", list) : null;
    }
}
