/*
 * Keeps a named container's list of movies, fetched by sending a command for the current room and
 * then filled one movie at a time through addMovie. loadMovies sets the refreshing flag, queues
 * the caller's listener and sends the command, which carries a back-pointer to this object. The
 * first later call of setRefreshing(false) notifies every queued listener and empties the queue. A
 * timer makes that call after 20 seconds if nothing else has, so a lost reply cannot leave the
 * collection refreshing. Subclasses supply the concrete command through createMoviesCommand.
 */
package com.galdetix.director.video;

import android.app.Application;

import com.galdetix.director.command.GetContainerMoviesCommand;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

public abstract class DirectorMoviesCollection extends DirectorResult implements MoviesCollection {
    @Inject protected Application _context;
    protected DirectorResults<Movie> movies;
    protected ArrayList<OnMoviesCollectionUpdateListener> updateListeners;
    /**
     * Starts true, and isStale returns it, so a new collection reports itself as stale.
     */
    protected volatile boolean ready = true;
    protected volatile boolean refreshing = false;
    protected Timer refreshTimer;
    protected TimerTask refreshTask;
    public DirectorMoviesCollection() {
    }
    @Override
    public void release() {
        try {
            super.release();
        	// When _retained is set the movies are kept; only an unretained result clears its list
        	// after the base release.
        	if (_retained || movies == null) return;
        	movies.clear();
        } catch (Exception ex) {
        	Ln.e(ex);
        }
    }
    // MoviesCollection implementation
    @Override
    public boolean isStale() {
        return ready;
    }
    @Override
    public boolean isRefreshing() {
        return refreshing;
    }
    public void setStale(boolean ready) {
        this.ready = ready;
    }
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Any pending timeout is cancelled first, so each call restarts the 20-second window
        // instead of adding a second task.
        if (refreshTask != null) refreshTask.cancel();
        if (this.refreshing == true) {
            if (refreshTimer == null) refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so in that case listeners are called from
                    // that background thread.
                    setRefreshing(false);
                }
            };
        	// Clear the refreshing state if it is still set after 20 seconds
        	refreshTimer.schedule(refreshTask, 20000L);
        } else {
        	// Notify listeners
            if (updateListeners != null) {
				for (OnMoviesCollectionUpdateListener updateListener : updateListeners) {
					if (updateListener != null) updateListener.onMoviesCollectionUpdated(this);
                }
            	// Listeners fire once: the list is emptied after notifying, so a caller must add
            	// itself again for the next load.
            	updateListeners.clear(); 
            }
        	if (refreshTimer != null) {
                // Cancelling stops the timer's thread; the next refresh creates a fresh Timer.
                refreshTimer.cancel();
                refreshTimer = null;
        	}
        }    	
    }
    //
    // loadMovies
    //
    @Override
    public boolean loadMovies(OnMoviesCollectionUpdateListener onMoviesCollectionUpdateListener) {
        boolean result = true;
        try {
            // While a load is in progress nothing is sent, the listener passed in is not queued,
            // and true is still returned.
            if (!refreshing) {
                setRefreshing(true);
                //
                // Send the list movies command for the current room
                //
                Room room = _director.getProject().getCurrentRoom();
                GetContainerMoviesCommand cmd = createMoviesCommand();
                cmd.setContainerName(getName());
                cmd.setRoomId(room.getId());
            	cmd.setParameter("container", this); // Add a back-pointer to ourselves in the command
                // The listener is queued before sending, so a failed send still reaches it through
                // setRefreshing(false) on the next line.
                addUpdateListener(onMoviesCollectionUpdateListener);
                result = _director.sendCommand(cmd);	// Execute the command
                if (!result) setRefreshing(false);
            }
        } catch (Exception ex) {
            Ln.e(ex);
            setRefreshing(false);
            result = false;
        }
        return result;
    }
    @Override
    public void addUpdateListener(OnMoviesCollectionUpdateListener onMoviesCollectionUpdateListener) {
        if (onMoviesCollectionUpdateListener != null) {
            if (updateListeners == null) updateListeners = new ArrayList<OnMoviesCollectionUpdateListener>();
            updateListeners.add(onMoviesCollectionUpdateListener);
        }
    }
    @Override
    public Results<Movie> getMovies() {
        return movies;
    }
    @Override
    public void copyFrom(DirectorResult directorResult) {
        try {
            super.copyFrom(directorResult);
        	if (!(directorResult instanceof DirectorMoviesCollection)) return;
        	DirectorMoviesCollection dc = (DirectorMoviesCollection)directorResult;
        	// Only a non-empty source replaces the list, and the same list object is then shared
        	// by both results; a null or empty source leaves the current movies in place.
        	if (dc.movies != null && dc.movies.getCount() > 0) movies = dc.movies;
        } catch (Exception ex) {
        	Ln.e(ex);
        }
    }
    public void addMovie(DirectorMovie movie) {
    	if (movie == null) return;
        try {
        	String id = movie.getId();
        	// Movies are kept by id, so one with a null or empty id is skipped.
        	if (id == null || id.length() == 0) return;
        	// The list is created on the first accepted movie, titled with the movies string
        	// resource.
        	if (movies == null) {
        		movies = new DirectorResults<Movie>();
        		movies.setSortEnabled(false);
        		movies.setQuery(_context.getString(R.string.movies));
        		movies.setLookupEnabled(true);
        	}
        	// A duplicate id is ignored, so the first movie added with that id stays.
        	if (movies.get(id) != null) return;
        	movies.addResult(movie);
        } catch (Exception ex) {
        	Ln.e(ex);
        }
    }
    @Override
    public int getMovieCount() {
        // With no list yet, the count is 0 and the lookups below return null.
        return (movies != null ? movies.getCount() : 0);    	
    }
    @Override
    public Object getItemAt(int index) {
        return (movies != null ? movies.getAt(index) : null);
    }
    @Override
    public Object getItemByKey(String key) {
        return (movies != null ? movies.get(key) : null);
    }
    /**
     * Subclasses return a new command; loadMovies then sets its container name, room id and
     * back-pointer.
     */
    protected abstract GetContainerMoviesCommand createMoviesCommand();
}
