/*
 * Keeps nine Rhapsody music-guide lists (album, song, artist and genre results), each with its own
 * stale flag, loading flag, listener queue, timeout timer and lock. A request sends a command over
 * the director's Rhapsody connection when its list is stale, marks the list as loading and queues
 * the caller's listener. The add methods then fill the list one item at a time, and the matching
 * setXLoading(false) call hands every queued listener this guide. A refresh releases the held
 * items, empties the list and marks it stale so the next request loads it again. Loads left open
 * for 25 seconds lose their loading flag through a timer task, and a display count keeps the
 * recommended list from being flushed while it is shown.
 */
package com.galdetix.director.rhapsody;

import android.app.Application;

import com.galdetix.director.Control4Director;
import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Cache;
import com.galdetix.director.data.DirectorCache;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.command.GetRhapsodyExclusiveAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenresCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyJustAddedAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyNewReleaseAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyRecommendsAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyStaffPickAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyTopAlbumsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyTopArtistsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyTopTracksCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

public class C4RhapsodyMusicGuide implements RhapsodyMusicGuide {
    /**
     * Capacity handed to the album cache when cacheAlbum() first creates it. It does not limit the
     * nine result lists.
     */
    private final static int CACHE_SIZE = 35;

    /**
     * Used only to look up the localized strings that each list gets as its query when it is first
     * created.
     */
    @Inject protected Application _context;
    /**
     * Supplies the Rhapsody connection and the connected state checked by every request. When it
     * is null, getRhapsody() returns null and every request returns false.
     */
    @Inject protected Control4Director _director;
    
    /**
     * Null until the first album with a name or title is cached, and null again after
     * resetCache(). getCache() returns whatever this field holds at the time.
     */
    protected DirectorCache albumCache;
    
    /**
     * A missing director and a missing Rhapsody connection both come back as null, so each request
     * handles them in one branch with a false result. A non-null result also proves that _director
     * is non-null, which the isConnected() call after it depends on.
     */
    private Control4Rhapsody getRhapsody() {
        return (_director != null) ? _director.getRhapsody() : null;
    }
    
    /**
     * Each list is null until its first item with a valid id is added, so every getter can return
     * null. Only refreshRecommendedAlbums() puts a list back to null; the other refreshes keep an
     * emptied collection.
     */
    protected DirectorResults<Album> newReleases;
    protected DirectorResults<Album> staffPicks;
    protected DirectorResults<Album> justAdded;
    protected DirectorResults<Song> topTracks;
    protected DirectorResults<Album> topAlbums;
    protected DirectorResults<Artist> topArtists;
    protected DirectorResults<Album> exclusiveAlbums;
    protected DirectorResults<Genre> genres;
    protected DirectorResults<Album> recommends;
    
    /**
     * All nine start true, so the first request of each kind sends its command. Within this class
     * only the refresh methods write these flags, always with true. They are volatile because
     * callers and timer threads read and write them.
     */
    protected volatile boolean newReleasesStale = true;
    protected volatile boolean staffPicksStale = true;
    protected volatile boolean justAddedStale = true;
    protected volatile boolean topTracksStale = true;
    protected volatile boolean topAlbumsStale = true;
    protected volatile boolean topArtistsStale = true;
    protected volatile boolean exclusiveAlbumsStale = true;
    private volatile boolean genresStale = true;
    private volatile boolean recommendsStale = true;
    
    /**
     * Each queue is created by the first queued listener and emptied after each round of
     * callbacks, so a listener fires once for each time it was queued.
     */
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener> newReleasesListeners;
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener> staffPicksListeners;
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener> justAddedListeners;
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyTopTracksListener> topTracksListeners;
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener> topAlbumsListeners;
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyTopArtistsListener> topArtistsListeners;
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener> exclusiveAlbumsListeners;
    
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyGenresListener> genresListeners;
    protected ArrayList<RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener> recommendsListeners;
    
    /**
     * Each list has its own Timer, created when loading starts and cancelled and nulled when
     * loading ends through the matching setter called with false. The task is the pending 25
     * second timeout. A java.util.Timer runs its tasks on its own background thread, so up to nine
     * such threads can exist when every list is loading.
     */
    protected Timer newReleasesTimer;
    protected TimerTask newReleasesTask;
    /**
     * The timer thread writes these loading flags as well as callers, hence volatile.
     * isRefreshing() ORs all nine of them.
     */
    protected volatile boolean newReleasesLoading = false;
    
    protected Timer staffPicksTimer;
    protected TimerTask staffPicksTask;
    protected volatile boolean staffPicksLoading = false;
    
    protected Timer justAddedTimer;
    protected TimerTask justAddedTask;
    protected volatile boolean justAddedLoading = false;
    
    protected Timer topTracksTimer;
    protected TimerTask topTracksTask;
    protected volatile boolean topTracksLoading = false;
    
    protected Timer topAlbumsTimer;
    protected TimerTask topAlbumsTask;
    protected volatile boolean topAlbumsLoading = false;
    
    protected Timer topArtistsTimer;
    protected TimerTask topArtistsTask;
    protected volatile boolean topArtistsLoading = false;
    
    protected Timer exclusiveAlbumsTimer;
    protected TimerTask exclusiveAlbumsTask;
    protected volatile boolean exclusiveAlbumsLoading = false;
    
    protected Timer genresTimer;
    protected TimerTask genresTask;
    protected volatile boolean genresLoading = false;
    
    protected Timer recommendsTimer;
    protected TimerTask recommendsTask;
    protected volatile boolean recommendsLoading = false;
    
    /**
     * Stale if the flag is set or nothing has been added yet. All needsX methods follow this
     * rule.
     */
    @Override
    public boolean needsNewReleaseAlbums() { return newReleasesStale || newReleases == null; }
    
    /**
     * Nothing in this class passes false here; refreshNewReleaseAlbums() passes true.
     * requestNewReleaseAlbums() sends only while the flag is true, so while it is false a request
     * returns true without sending anything.
     */
    public void setNewReleasesStale(boolean stale) { this.newReleasesStale = stale; }
    
    @Override
    public boolean isNewReleaseAlbumsLoading() { return newReleasesLoading; }
    
    /**
     * Passing true starts a 25 second timeout. Passing false calls every queued new-release
     * listener and stops the timer. Within this class it is called with false after a failed send,
     * after an exception in the request, and from stopRefresh().
     */
    public void setNewReleasesLoading(boolean loading) {
        newReleasesLoading = loading;
        // Cancelling the old task first leaves at most one timeout pending for this list. A second
        // call with true therefore restarts the full 25 seconds.
        if (newReleasesTask != null) newReleasesTask.cancel();
        if (newReleasesLoading) {
            // The timer left behind by a timeout is still alive, because the task only clears the
            // flag, so it is reused here rather than replaced.
            if (newReleasesTimer == null) newReleasesTimer = new Timer();
            
            // The timeout only clears the flag. It calls no listeners and leaves the timer
            // running, so queued listeners stay in the list until the next call with false.
            newReleasesTask = new TimerTask() {
                @Override
                public void run() {
                    newReleasesLoading = false;
                }
            };
            
            // 25 * 1000 is 25000 milliseconds, because Timer.schedule takes its delay in
            // milliseconds.
            newReleasesTimer.schedule(newReleasesTask, 25 * 1000);
        }
        else {
            // Listeners run on the calling thread while it holds this list's monitor, and each
            // gets this guide as its argument. A callback must not queue another new-release
            // listener on that same thread, because the list is being iterated at that moment.
            if (newReleasesListeners != null) {
                synchronized (newReleasesListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener listener : newReleasesListeners) {
                        if (listener != null) listener.onNewReleaseAlbumsLoaded(this);
                    }
                    // Clearing after the loop makes each queued listener fire once. A later load
                    // reaches a listener only if it is queued again.
                    newReleasesListeners.clear();
                }
            }
            
            // Timer.cancel() ends the timer's thread, and a cancelled Timer accepts no new tasks.
            // Setting the field to null is what lets the next call with true build a fresh one.
            if (newReleasesTimer != null) {
                newReleasesTimer.cancel();
                newReleasesTimer = null;
            }
        }
    }
    
    /**
     * Returns true when a load was started, is already in flight or is not needed. It returns
     * false only when there is no Rhapsody connection, the director is disconnected, the send
     * fails or an exception is thrown. Example: with the list fresh (stale false) and the director
     * connected, it returns true, sends nothing, and never queues or calls the listener.
     */
    @Override
    public boolean requestNewReleaseAlbums(RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener listener) {
        boolean success = true;
        
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            // The in-flight check comes before the connection check, so a request made during a
            // load returns true even if the director has since disconnected. The listener passed
            // in is not queued on that branch; callers that need it must call
            // queueNewReleaseAlbumsListener() themselves.
            if (rhapsody == null) { success = false; }
            else if (newReleasesLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (newReleasesStale) {
                // Marking the list as loading before sending makes a second request in the
                // meantime take the in-flight branch, so it does not send a duplicate command.
                setNewReleasesLoading(true);
                // The listener is queued before the send, so a failed send below still reaches it
                // through setNewReleasesLoading(false).
                queueNewReleaseAlbumsListener(listener);

                GetRhapsodyNewReleaseAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyNewReleaseAlbumsProvider.get();
                // Every request in this class sets this same parameter to false before sending.
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                // After a failed send the queued listener is still called as if loading had
                // finished, with the list unchanged. Callers can tell the two cases apart only by
                // the false return.
                if (!success) { setNewReleasesLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setNewReleasesLoading(false); success = false; }
        
        return success;
    }
    
    /**
     * Null listeners are ignored. The queue is created outside any lock, and only the add itself
     * is synchronized on the queue.
     */
    @Override
    public void queueNewReleaseAlbumsListener(RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener listener) {
        if (listener != null) {
            if (newReleasesListeners == null) newReleasesListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyNewReleaseAlbumsListener>();
            synchronized (newReleasesListeners) {
                newReleasesListeners.add(listener);
            }
        }
    }
    
    /**
     * Returns the live collection, not a copy. It is null only until the first new release is
     * added, because a refresh empties this list but keeps it.
     */
    @Override
    public Results<Album> getNewReleaseAlbums() {
        return newReleases;
    }
    
    /**
     * Releases every held album, empties the list and marks it stale, all under newReleasesLock,
     * so a refresh cannot interleave with addNewReleaseAlbum(). getNewReleaseAlbums() then returns
     * an empty list rather than null. Exceptions are logged and swallowed, so a failure can leave
     * the list partly released and not marked stale.
     */
    @Override
    public void refreshNewReleaseAlbums() {
        try {
            synchronized (newReleasesLock) {
                if (newReleases != null) {
                    // Loops up to getCount() and skips null slots, so every album the list holds is
                    // released.
                    final int count = newReleases.getCount();
                    for (int i = 0; i < count; ++i) {
                        final Album album = newReleases.getAt(i);
                        if (album != null) album.release();
                    }
                    
                    newReleases.clear();
                }
                
                // Marking the list stale last means the next requestNewReleaseAlbums() sends a new
                // command.
                setNewReleasesStale(true);
            }
        }
        catch (Exception exception) { Ln.e(exception); }
    }
    
    /**
     * Within this class only refreshStaffPickAlbums() calls this, passing true.
     */
    public void setStaffPicksStale(boolean stale) { this.staffPicksStale = stale; }
    
    @Override
    public boolean needsStaffPickAlbums() { return staffPicksStale || staffPicks == null; }
    
    @Override
    public boolean isStaffPickAlbumsLoading() { return staffPicksLoading; }
    
    /**
     * Works like setNewReleasesLoading(). True arms a 25 second timeout that clears only the flag;
     * false calls and clears the queued staff-pick listeners and stops the timer.
     */
    public void setStaffPicksLoading(boolean loading) {
        staffPicksLoading = loading;
        // Cancelling here keeps at most one staff-pick timeout pending.
        if (staffPicksTask != null) staffPicksTask.cancel();
        if (staffPicksLoading) {
            if (staffPicksTimer == null) staffPicksTimer = new Timer();
            
            staffPicksTask = new TimerTask() {
                @Override
                public void run() {
                    staffPicksLoading = false;
                }
            };
            
            // The delay is 25000 milliseconds, which is 25 seconds.
            staffPicksTimer.schedule(staffPicksTask, 25 * 1000);
        }
        else {
            // The callbacks run under the queue's monitor, so queueStaffPickAlbumsListener() from
            // another thread waits until they finish.
            if (staffPicksListeners != null) {
                synchronized (staffPicksListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener listener : staffPicksListeners) {
                        if (listener != null) listener.onStaffPickAlbumsLoaded(this);
                    }
                    staffPicksListeners.clear();
                }
            }
            
            if (staffPicksTimer != null) {
                staffPicksTimer.cancel();
                staffPicksTimer = null;
            }
        }
    }
    
    /**
     * The checks run in this order: no connection gives false, a load in flight gives true,
     * disconnected gives false, and only a stale list sends a command. A list that is not stale
     * gives true without sending or queueing the listener.
     */
    @Override
    public boolean requestStaffPickAlbums(RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener listener) {
        boolean success = true;
        
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            if (rhapsody == null) { success = false; }
            else if (staffPicksLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (staffPicksStale) {
                // Loading is marked before queueing and sending, so a failed send or an exception
                // still delivers the callback to this listener.
                setStaffPicksLoading(true);
                queueStaffPickAlbumsListener(listener);
                
                GetRhapsodyStaffPickAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyStaffPickAlbumsProvider.get();
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                if (!success) { setStaffPicksLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setStaffPicksLoading(false); success = false; }
        
        return success;
    }
    
    /**
     * Null listeners are dropped. The queue can also be filled directly, without a request, to
     * wait on a load that is already running.
     */
    @Override
    public void queueStaffPickAlbumsListener(RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener listener) {
        if (listener != null) {
            if (staffPicksListeners == null) staffPicksListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener>();
            synchronized (staffPicksListeners) {
                staffPicksListeners.add(listener);
            }
        }
    }
    
    /**
     * Returns the live collection, or null before the first staff pick arrives.
     */
    @Override
    public Results<Album> getStaffPickAlbums() {
        return staffPicks;
    }
    
    /**
     * Each list has one monitor, which guards its adds and its refresh. Separate locks mean
     * filling one list never blocks refreshing another. The listener queues are guarded by their
     * own monitors instead, and these final fields are set when the instance is created, so their
     * place in the class does not matter.
     */
    private final Object newReleasesLock = new Object();
    private final Object staffPicksLock = new Object();
    private final Object justAddedLock = new Object();
    private final Object topTracksLock = new Object();
    private final Object topAlbumsLock = new Object();
    private final Object topArtistsLock = new Object();
    private final Object exclusiveAlbumsLock = new Object();
    private final Object genresLock = new Object();
    private final Object recommendsLock = new Object();
    
    /**
     * Adds one album to the new-releases list. Albums with a null or empty id are dropped without
     * logging. Any exception is logged and the album is skipped.
     */
    public void addNewReleaseAlbum(C4RhapsodyAlbum newRelease) {
        if (newRelease != null) {
            try {
                final String id = newRelease.getId();
                // Example: an album whose getId() returns an empty string returns here and is
                // neither listed nor cached.
                if (id == null || id.length() == 0) return;
                
                // The collection is created outside newReleasesLock, with sorting and lookup
                // turned off. Only the add and the cache step below are locked.
                if (newReleases == null) {
                    newReleases = new DirectorResults<Album>();
                    newReleases.setSortEnabled(false);
                    newReleases.setLookupEnabled(false);

                    newReleases.setQuery(_context.getString(R.string.new_releases));
                }
                
                synchronized (newReleasesLock) {
                    newReleases.addResult(newRelease);
                    // Albums added to this list, to staff picks and to just added also go into the
                    // shared album cache. Top, exclusive and recommended albums do not.
                    cacheAlbum(newRelease);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }
    
    /**
     * Same rules as addNewReleaseAlbum(): an album without an id is dropped, the list is created
     * on first use, and each added album is also offered to the album cache.
     */
    public void addStaffPickAlbum(C4RhapsodyAlbum staffPick) {
        if (staffPick != null) {
            try {
                final String id = staffPick.getId();
                if (id == null || id.length() == 0) return;
                
                if (staffPicks == null) {
                    staffPicks = new DirectorResults<Album>();
                    staffPicks.setSortEnabled(false);
                    staffPicks.setLookupEnabled(false);
                
                    // The list takes the localized staff_picks string as its query.
                    staffPicks.setQuery(_context.getString(R.string.staff_picks));
                }
                
                synchronized (staffPicksLock) {
                    staffPicks.addResult(staffPick);
                    cacheAlbum(staffPick);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }
    
    /**
     * Caches an album only when it has a non-empty name or a non-empty title. Example: name null
     * and title "Blue" is cached, while name empty and title null is skipped. The cache is created
     * on first need with capacity CACHE_SIZE (35) and the name "Albums". Callers hold their own
     * list's lock, not a lock on the cache.
     */
    private void cacheAlbum(C4RhapsodyAlbum album) {
        final String name = album.getName();
        final String title = album.getTitle();
        if ((name != null && name.length() > 0) || 
            (title != null && title.length() > 0)) {
            if (albumCache == null) {
                albumCache = new DirectorCache();
                albumCache.setCapacity(CACHE_SIZE);
                albumCache.setName("Albums");
            }
            
            albumCache.add(album);
        }
    }
    
    /**
     * Guards refreshRecommendedAlbums(), which will not release albums that are on screen.
     */
    public boolean isRecommendsDisplayed() {
        // The count is read under the same monitor that guards its increments and decrements. Any
        // value of zero or below counts as not displayed. Example: two increments and one
        // decrement leave 1, so refreshRecommendedAlbums() keeps the list.
        synchronized (this) {
            return displayCount > 0;
        }
    }
    
    /**
     * Within this class only refreshTopTracks() calls this, passing true.
     */
    public void setTopTracksStale(boolean stale) { this.topTracksStale = stale; }
    
    /**
     * After refreshJustAddedAlbums() the list still exists but is empty, so at that point the
     * stale flag alone makes this true.
     */
    @Override
    public boolean needsJustAddedAlbums() { return justAddedStale || justAdded == null; }
    
    public void setJustAddedStale(boolean stale) { this.justAddedStale = stale; }
    
    @Override
    public boolean isJustAddedAlbumsLoading() { return justAddedLoading; }
    
    @Override
    public boolean needsTopTracks() { return topTracksStale || topTracks == null; }
    
    /**
     * Works like setNewReleasesLoading(), for top tracks. True arms a 25 second timeout; false
     * calls and clears the queued top-track listeners and stops the timer.
     */
    public void setTopTracksLoading(boolean loading) {
        topTracksLoading = loading;
        if (topTracksTask != null) topTracksTask.cancel();
        if (topTracksLoading) {
            if (topTracksTimer == null) topTracksTimer = new Timer();
            
            topTracksTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's thread 25 seconds after loading started, unless a later
                    // call cancelled it first. It clears only the flag.
                    topTracksLoading = false;
                }
            };
            
            topTracksTimer.schedule(topTracksTask, 25 * 1000);
        }
        else {
            if (topTracksListeners != null) {
                synchronized (topTracksListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyTopTracksListener listener : topTracksListeners) {
                        if (listener != null) listener.onTopTracksLoaded(this);
                    }
                    topTracksListeners.clear();
                }
            }
            
            if (topTracksTimer != null) {
                topTracksTimer.cancel();
                topTracksTimer = null;
            }
        }
    }
    
    /**
     * Works like setNewReleasesLoading(), for just-added albums. It cancels any pending timeout
     * first, so only one is ever scheduled.
     */
    public void setJustAddedLoading(boolean loading) {
        justAddedLoading = loading;
        if (justAddedTask != null) justAddedTask.cancel();
        if (justAddedLoading) {
            if (justAddedTimer == null) justAddedTimer = new Timer();
            
            justAddedTask = new TimerTask() {
                @Override
                public void run() {
                    justAddedLoading = false;
                }
            };
            
            justAddedTimer.schedule(justAddedTask, 25 * 1000);
        }
        else {
            // Listeners queued after a timeout fired are still waiting here and are called on the
            // next false.
            if (justAddedListeners != null) {
                synchronized (justAddedListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener listener : justAddedListeners) {
                        if (listener != null) listener.onJustAddedAlbumsLoaded(this);
                    }
                    justAddedListeners.clear();
                }
            }
            
            if (justAddedTimer != null) {
                justAddedTimer.cancel();
                justAddedTimer = null;
            }
        }
    }
    
    /**
     * Returns true without sending when a load is in flight or the list is fresh, and false on a
     * missing connection, a disconnected director, a failed send or an exception.
     */
    @Override
    public boolean requestJustAddedAlbums(RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener listener) {
        boolean success = true;
        
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            if (rhapsody == null) { success = false; }
            else if (justAddedLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (justAddedStale) {
                // Loading starts before the listener is queued and the command is sent, so the
                // failure paths below still notify this listener.
                setJustAddedLoading(true);
                queueJustAddedAlbumsListener(listener);
                
                GetRhapsodyJustAddedAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyJustAddedAlbumsProvider.get();
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                if (!success) { setJustAddedLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setJustAddedLoading(false); success = false; }
        
        return success;
    }
    
    /**
     * Ignores null listeners and creates the queue on first use.
     */
    @Override
    public void queueJustAddedAlbumsListener(RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener listener) {
        if (listener != null) {
            if (justAddedListeners == null) justAddedListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyJustAddedAlbumsListener>();
            synchronized (justAddedListeners) {
                justAddedListeners.add(listener);
            }
        }
    }
    
    /**
     * Returns the live collection, or null before the first just-added album is added.
     */
    @Override
    public Results<Album> getJustAddedAlbums() {
        return justAdded;
    }
    
    /**
     * The parameter shares the field's name, so the collection is always reached as
     * this.justAdded. Albums without an id are skipped, and each added album is also offered to
     * the album cache.
     */
    public void addJustAddedAlbum(C4RhapsodyAlbum justAdded) {
        if (justAdded != null) {
            try {
                final String id = justAdded.getId();
                if (id == null || id.length() == 0) return;
                
                if (this.justAdded == null) {
                    this.justAdded = new DirectorResults<Album>();
                    this.justAdded.setSortEnabled(false);
                    this.justAdded.setLookupEnabled(false);
                
                    this.justAdded.setQuery(_context.getString(R.string.just_added));
                }
                
                synchronized (justAddedLock) {
                    this.justAdded.addResult(justAdded);
                    cacheAlbum(justAdded);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }
    
    /**
     * Returns null before any album has been cached and after resetCache() or clearCache().
     */
    @Override
    public Cache getCache() {
        return albumCache;
    }
    
    /**
     * Releases and removes every just-added album and marks the list stale under justAddedLock.
     * The emptied collection is kept, so getJustAddedAlbums() returns an empty list rather than
     * null.
     */
    @Override
    public void refreshJustAddedAlbums() {
        try {
            synchronized (justAddedLock) {
                if (justAdded != null) {
                    final int count = justAdded.getCount();
                    for (int i = 0; i < count; ++i) {
                        final Album album = justAdded.getAt(i);
                        if (album != null) album.release();
                    }
                    
                    justAdded.clear();
                }
                
                setJustAddedStale(true);
            }
        }
        catch (Exception exception) { Ln.e(exception); }
    }
    
    /**
     * Same steps as the other refreshes, for staff picks: release each non-null album, clear the
     * list, then mark it stale, all under staffPicksLock.
     */
    @Override
    public void refreshStaffPickAlbums() {
        try {
            synchronized (staffPicksLock) {
                if (staffPicks != null) {
                    final int count = staffPicks.getCount();
                    for (int i = 0; i < count; ++i) {
                        final Album album = staffPicks.getAt(i);
                        if (album != null) album.release();
                    }
                    
                    staffPicks.clear();
                }
                
                setStaffPicksStale(true);
            }
        }
        catch (Exception exception) { Ln.e(exception); }
    }
    
    /**
     * Refreshes all nine lists in turn. Each refresh takes only its own lock, so the lists are not
     * cleared together as one step, and the recommended list is left alone while it is displayed.
     * Loading flags and queued listeners are untouched, so loads already running carry on;
     * stopRefresh() is what ends them.
     */
    @Override
    public void refreshAll() {
        refreshNewReleaseAlbums();
        refreshJustAddedAlbums();
        refreshStaffPickAlbums();
        refreshTopAlbums();
        refreshTopArtists();

        refreshTopTracks();
        refreshExclusiveAlbums();
        refreshGenres();
        refreshRecommendedAlbums();
    }
    
    @Override
    public boolean isTopTracksLoading() {
        return topTracksLoading;
    }
    
    /**
     * Follows the same order of checks as the other requests. Only a stale list with a live,
     * connected Rhapsody connection sends the top-tracks command.
     */
    @Override
    public boolean requestTopTracks(RhapsodyMusicGuide$OnRhapsodyTopTracksListener listener) {
        boolean success = true;
        
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            if (rhapsody == null) { success = false; }
            else if (topTracksLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (topTracksStale) {
                // Marking the list as loading first makes any second request in the meantime
                // return true without sending.
                setTopTracksLoading(true);
                queueTopTracksListener(listener);
                
                GetRhapsodyTopTracksCommand command = RhapsodyCommandFactory.GetRhapsodyTopTracksProvider.get();
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                if (!success) { setTopTracksLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setTopTracksLoading(false); success = false; }
        
        return success;
    }
    
    /**
     * A null listener is ignored, and adds to the queue are synchronized on the queue.
     */
    @Override
    public void queueTopTracksListener(RhapsodyMusicGuide$OnRhapsodyTopTracksListener listener) {
        if (listener != null) {
            if (topTracksListeners == null) topTracksListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyTopTracksListener>();
            synchronized (topTracksListeners) {
                topTracksListeners.add(listener);
            }
        }
    }

    /**
     * Returns the live collection, or null before the first top track is added.
     */
    @Override
    public Results<Song> getTopTracks() {
        return topTracks;
    }
    
    /**
     * Adds one song to the top-tracks list and skips songs with a null or empty id. Songs are
     * never put in the album cache.
     */
    public void addTopTrack(C4RhapsodySong topTrack) {
        if (topTrack != null) {
            try {
                final String id = topTrack.getId();
                if (id == null || id.length() == 0) return;
                
                if (this.topTracks == null) {
                    this.topTracks = new DirectorResults<Song>();
                    this.topTracks.setSortEnabled(false);
                    this.topTracks.setLookupEnabled(false);
                    
                    this.topTracks.setQuery(_context.getString(R.string.top_tracks));
                }
                synchronized (topTracksLock) {
                    this.topTracks.addResult(topTrack);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }
    
    /**
     * True while stale or before the first top album arrives. After refreshTopAlbums() the list is
     * empty but present, so the stale flag decides.
     */
    @Override
    public boolean needsTopAlbums() {
        return topAlbumsStale || topAlbums == null;
    }
    
    /**
     * Within this class only refreshTopAlbums() calls this, passing true.
     */
    public void setTopAlbumsStale(boolean stale) { this.topAlbumsStale = stale; }
    
    @Override
    public boolean isTopAlbumsLoading() {
        return topAlbumsLoading;
    }
    
    /**
     * Works like setNewReleasesLoading(), for top albums. False also cancels the timer and nulls
     * it, so a later load creates a new Timer thread.
     */
    public void setTopAlbumsLoading(boolean loading) {
        topAlbumsLoading = loading;
        if (topAlbumsTask != null) topAlbumsTask.cancel();
        if (topAlbumsLoading) {
            if (topAlbumsTimer == null) topAlbumsTimer = new Timer();
            
            topAlbumsTask = new TimerTask() {
                @Override
                public void run() {
                    topAlbumsLoading = false;
                }
            };
            
            topAlbumsTimer.schedule(topAlbumsTask, 25 * 1000);
        }
        else {
            if (topAlbumsListeners != null) {
                synchronized (topAlbumsListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener listener : topAlbumsListeners) {
                        if (listener != null) listener.onTopAlbumsLoaded(this);
                    }
                    topAlbumsListeners.clear();
                }
            }
            
            if (topAlbumsTimer != null) {
                topAlbumsTimer.cancel();
                topAlbumsTimer = null;
            }
        }
    }
    
    /**
     * A true return does not mean a command was sent. It also covers a load already in flight and
     * a list that is not stale.
     */
    @Override
    public boolean requestTopAlbums(RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener listener) {
        boolean success = true;
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            if (rhapsody == null) { success = false; }
            else if (topAlbumsLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (topAlbumsStale) {
                setTopAlbumsLoading(true);
                queueTopAlbumsListener(listener);
                
                GetRhapsodyTopAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyTopAlbumsProvider.get();
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                if (!success) { setTopAlbumsLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setTopAlbumsLoading(false); success = false; }
        
        return success;
    }
    
    /**
     * Ignores null listeners. A listener queued here is called on the next
     * setTopAlbumsLoading(false), whatever ends the load.
     */
    @Override
    public void queueTopAlbumsListener(RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener listener) {
        if (listener != null) {
            if (topAlbumsListeners == null) topAlbumsListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyTopAlbumsListener>();
            synchronized (topAlbumsListeners) {
                topAlbumsListeners.add(listener);
            }
        }
    }
    
    /**
     * Returns the live collection, or null before the first top album is added.
     */
    @Override
    public Results<Album> getTopAlbums() {
        return topAlbums;
    }
    
    /**
     * Adds one album to the top-albums list. Unlike new releases, staff picks and just added,
     * these albums are not put in the album cache.
     */
    public void addTopAlbum(C4RhapsodyAlbum topAlbum) {
        if (topAlbum != null) {
            try {
                final String id = topAlbum.getId();
                if (id == null || id.length() == 0) return;
                
                if (this.topAlbums == null) {
                    this.topAlbums = new DirectorResults<Album>();
                    this.topAlbums.setSortEnabled(false);
                    this.topAlbums.setLookupEnabled(false);
                    
                    this.topAlbums.setQuery(_context.getString(R.string.top_albums));
                }
                
                synchronized (topAlbumsLock) {
                    this.topAlbums.addResult(topAlbum);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }
    
    /**
     * True while stale or before the first top artist arrives.
     */
    @Override
    public boolean needsTopArtists() {
        return topArtistsStale || topArtists == null;
    }
    
    /**
     * Within this class only refreshTopArtists() calls this, passing true.
     */
    public void setTopArtistsStale(boolean stale) { this.topArtistsStale = stale; }
    
    @Override
    public boolean isTopArtistsLoading() {
        return topArtistsLoading;
    }
    
    /**
     * Works like setNewReleasesLoading(), for top artists. The 25 second timeout clears only the
     * flag and leaves the queued listeners waiting.
     */
    public void setTopArtistsLoading(boolean loading) {
        topArtistsLoading = loading;
        if (topArtistsTask != null) topArtistsTask.cancel();
        if (topArtistsLoading) {
            if (topArtistsTimer == null) topArtistsTimer = new Timer();
            
            topArtistsTask = new TimerTask() {
                @Override
                public void run() {
                    topArtistsLoading = false;
                }
            };
            
            topArtistsTimer.schedule(topArtistsTask, 25 * 1000);
        }
        else {
            if (topArtistsListeners != null) {
                synchronized (topArtistsListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyTopArtistsListener listener : topArtistsListeners) {
                        if (listener != null) listener.onTopArtistsLoaded(this);
                    }
                    topArtistsListeners.clear();
                }
            }
            
            if (topArtistsTimer != null) {
                topArtistsTimer.cancel();
                topArtistsTimer = null;
            }
        }
    }
    
    /**
     * Returns true without sending when a load is in flight or the list is fresh, and false on a
     * missing connection, a disconnected director, a failed send or an exception.
     */
    @Override
    public boolean requestTopArtists(RhapsodyMusicGuide$OnRhapsodyTopArtistsListener listener) {
        boolean success = true;
        
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            if (rhapsody == null) { success = false; }
            else if (topArtistsLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (topArtistsStale) {
                // Loading starts before the listener is queued, so a failed send below calls this
                // listener through setTopArtistsLoading(false).
                setTopArtistsLoading(true);
                queueTopArtistsListener(listener);
                
                GetRhapsodyTopArtistsCommand command = RhapsodyCommandFactory.GetRhapsodyTopArtistsProvider.get();
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                if (!success) { setTopArtistsLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setTopArtistsLoading(false); success = false; }
        
        return success;
    }
    
    /**
     * A null listener is ignored; adds to the queue are synchronized on the queue.
     */
    @Override
    public void queueTopArtistsListener(RhapsodyMusicGuide$OnRhapsodyTopArtistsListener listener) {
        if (listener != null) {
            if (topArtistsListeners == null) topArtistsListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyTopArtistsListener>();
            synchronized (topArtistsListeners) {
                topArtistsListeners.add(listener);
            }
        }
    }
    
    /**
     * Returns the live collection, or null before the first top artist is added.
     */
    @Override
    public Results<Artist> getTopArtists() {
        return topArtists;
    };
    
    /**
     * Adds one artist to the top-artists list and skips artists with a null or empty id. Artists
     * are never put in the album cache.
     */
    public void addTopArtist(C4RhapsodyArtist topArtist) {
        if (topArtist != null) {
            try {
                final String id = topArtist.getId();
                if (id == null || id.length() == 0) return;
                
                if (this.topArtists == null) {
                    this.topArtists = new DirectorResults<Artist>();
                    this.topArtists.setSortEnabled(false);
                    this.topArtists.setLookupEnabled(false);
                    
                    this.topArtists.setQuery(_context.getString(R.string.top_artists));
                }
                
                synchronized (topArtistsLock) {
                    this.topArtists.addResult(topArtist);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }
    
    /**
     * Releases each non-null song, empties the list and marks it stale under topTracksLock.
     * Exceptions are logged and swallowed.
     */
    @Override
    public void refreshTopTracks() {
        try {
            synchronized (topTracksLock) {
                if (topTracks != null) {
                    final int count = topTracks.getCount();
                    for (int i = 0; i < count; ++i) {
                        final Song song = topTracks.getAt(i);
                        if (song != null) song.release();
                    }
                    
                    topTracks.clear();
                }
                
                setTopTracksStale(true);
            }
        }
        catch (Exception exception) { Ln.e(exception); }
    }
    
    /**
     * Same steps for top albums under topAlbumsLock. These albums never went into the album cache,
     * so the cache is not touched here either.
     */
    @Override
    public void refreshTopAlbums() {
        try {
            synchronized (topAlbumsLock) {
                if (topAlbums != null) {
                    final int count = topAlbums.getCount();
                    for (int i = 0; i < count; ++i) {
                        final Album album = topAlbums.getAt(i);
                        if (album != null) album.release();
                    }
                    
                    topAlbums.clear();
                }
                
                setTopAlbumsStale(true);
            }
        }
        catch (Exception exception) { Ln.e(exception); }
    }
    
    /**
     * Same steps for top artists: each non-null artist is released before the list is cleared and
     * marked stale.
     */
    @Override
    public void refreshTopArtists() {
        try {
            synchronized (topArtistsLock) {
                if (topArtists != null) {
                    final int count = topArtists.getCount();
                    for (int i = 0; i < count; ++i) {
                        final Artist artist = topArtists.getAt(i);
                        if (artist != null) artist.release();
                    }
                    
                    topArtists.clear();
                }
                
                setTopArtistsStale(true);
            }
        }
        catch (Exception exception) { Ln.e(exception); }
    }
    
    /**
     * True while stale or before the first exclusive album arrives.
     */
    @Override
    public boolean needsExclusiveAlbums() { return exclusiveAlbumsStale || exclusiveAlbums == null; }
    
    /**
     * Within this class only refreshExclusiveAlbums() calls this, passing true.
     */
    public void setExclusiveAlbumsStale(boolean stale) { this.exclusiveAlbumsStale = stale; }
    
    @Override
    public boolean isExclusiveAlbumsLoading() { return exclusiveAlbumsLoading; }
    
    /**
     * Works like setNewReleasesLoading(), for exclusive albums. False calls the queued listeners
     * even when no load was running, as happens from stopRefresh().
     */
    public void setExclusiveAlbumsLoading(boolean loading) {
        exclusiveAlbumsLoading = loading;
        if (exclusiveAlbumsTask != null) exclusiveAlbumsTask.cancel();
        if (exclusiveAlbumsLoading) {
            if (exclusiveAlbumsTimer == null) exclusiveAlbumsTimer = new Timer();
            
            exclusiveAlbumsTask = new TimerTask() {
                @Override
                public void run() {
                    exclusiveAlbumsLoading = false;
                }
            };
            
            exclusiveAlbumsTimer.schedule(exclusiveAlbumsTask, 25 * 1000);
        }
        else {
            if (exclusiveAlbumsListeners != null) {
                synchronized (exclusiveAlbumsListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener listener : exclusiveAlbumsListeners) {
                        if (listener != null) listener.onExclusiveAlbumsLoaded(this);
                    }
                    exclusiveAlbumsListeners.clear();
                }
            }
            
            if (exclusiveAlbumsTimer != null) {
                exclusiveAlbumsTimer.cancel();
                exclusiveAlbumsTimer = null;
            }
        }
    }
    
    /**
     * Returns true without sending when a load is in flight or the list is fresh, and false on a
     * missing connection, a disconnected director, a failed send or an exception.
     */
    @Override
    public boolean requestExclusiveAlbums(RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener listener) {
        boolean success = true;
        
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            if (rhapsody == null) { success = false; }
            else if (exclusiveAlbumsLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (exclusiveAlbumsStale) {
                // Loading is marked before the send so that a second request arriving meanwhile
                // takes the in-flight branch.
                setExclusiveAlbumsLoading(true);
                queueExclusiveAlbumsListener(listener);
                
                GetRhapsodyExclusiveAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyExclusiveAlbumsProvider.get();
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                if (!success) { setExclusiveAlbumsLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setExclusiveAlbumsLoading(false); success = false; }
        
        return success;
    }
    
    /**
     * A null listener is ignored; adds to the queue are synchronized on the queue.
     */
    @Override
    public void queueExclusiveAlbumsListener(RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener listener) {
        if (listener != null) {
            if (exclusiveAlbumsListeners == null) exclusiveAlbumsListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyExclusiveAlbumsListener>();
            synchronized (exclusiveAlbumsListeners) {
                exclusiveAlbumsListeners.add(listener);
            }
        }
    }
    
    /**
     * Returns the live collection, or null before the first exclusive album is added.
     */
    @Override
    public Results<Album> getExclusiveAlbums() {
        return exclusiveAlbums;
    }
    
    /**
     * Adds one album to the exclusive list and skips albums with a null or empty id. These albums
     * are not put in the album cache.
     */
    public void addExclusiveAlbum(C4RhapsodyAlbum exclusive) {
        if (exclusive != null) {
            try {
                final String id = exclusive.getId();
                if (id == null || id.length() == 0) return;
                
                if (exclusiveAlbums == null) {
                    exclusiveAlbums = new DirectorResults<Album>();
                    exclusiveAlbums.setSortEnabled(false);
                    exclusiveAlbums.setLookupEnabled(false);
                    
                    exclusiveAlbums.setQuery(_context.getString(R.string.exclusive_albums));
                }
                
                synchronized (exclusiveAlbumsLock) {
                    exclusiveAlbums.addResult(exclusive);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }
    
    /**
     * Releases each non-null album, empties the list and marks it stale under exclusiveAlbumsLock.
     */
    @Override
    public void refreshExclusiveAlbums() {
        try {
            synchronized (exclusiveAlbumsLock) {
                if (exclusiveAlbums != null) {
                    final int count = exclusiveAlbums.getCount();
                    for (int i = 0; i < count; ++i) {
                        final Album album = exclusiveAlbums.getAt(i);
                        if (album != null) album.release();
                    }
                    
                    exclusiveAlbums.clear();
                }
                
                setExclusiveAlbumsStale(true);
            }
        }
        catch (Exception exception) { Ln.e(exception); }
    }
    
    /**
     * True while stale or before the first genre arrives.
     */
    @Override
    public boolean needsGenres() { return genresStale || genres == null; }

    /**
     * Within this class only refreshGenres() calls this, and always with true.
     */
    public void setGenresStale(boolean stale) { this.genresStale = stale; }
    
    @Override
    public boolean isGenresLoading() { return genresLoading; }

    public void setGenresLoading(boolean loading) {
        // Genres are added with sorting turned off and sorted once here with sortResults(true),
        // before the flag changes and before the listeners run, so the callbacks see the sorted
        // list. The sort runs on every call with false while the list exists, including after a
        // failed send and from stopRefresh().
        if (!loading && this.genres != null) {
            synchronized (genresLock) {
                this.genres.sortResults(true);
            }
        }
        
        genresLoading = loading;
        if (genresTask != null) genresTask.cancel();
        // From here on it matches the other loading setters: true arms the 25 second timeout, and
        // false notifies the genre listeners and stops the timer.
        if (genresLoading) {
            if (genresTimer == null) genresTimer = new Timer();
            
            genresTask = new TimerTask() {
                @Override
                public void run() {
                    genresLoading = false;
                }
            };
            
            genresTimer.schedule(genresTask, 25 * 1000);
        }
        else {
            if (genresListeners != null) {
                synchronized (genresListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyGenresListener listener : genresListeners) {
                        if (listener != null) listener.onGenresLoaded(this);
                    }
                    genresListeners.clear();
                }
            }
            
            if (genresTimer != null) {
                genresTimer.cancel();
                genresTimer = null;
            }
        }
    }

    /**
     * Returns true without sending when a load is in flight or the list is fresh, and false on a
     * missing connection, a disconnected director, a failed send or an exception.
     */
    @Override
    public boolean requestGenres(RhapsodyMusicGuide$OnRhapsodyGenresListener listener) {
        boolean success = true;
        
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            if (rhapsody == null) { success = false; }
            else if (genresLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (genresStale) {
                setGenresLoading(true);
                queueGenresListener(listener);
                
                GetRhapsodyGenresCommand command = RhapsodyCommandFactory.GetRhapsodyGenresProvider.get();
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                // A failed send ends the load at once, which also sorts any genres already held
                // and calls the queued listeners.
                if (!success) { setGenresLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setGenresLoading(false); success = false; }
        
        return success;
    }

    /**
     * Ignores null listeners and creates the queue on first use.
     */
    @Override
    public void queueGenresListener(RhapsodyMusicGuide$OnRhapsodyGenresListener listener) {
        if (listener != null) {
            if (genresListeners == null) genresListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyGenresListener>();
            synchronized (genresListeners) {
                genresListeners.add(listener);
            }
        }
    }

    /**
     * Returns the live collection, or null before the first genre is added.
     */
    @Override
    public Results<Genre> getGenres() {
        return genres;
    }
    
    /**
     * Adds one genre and skips genres with a null or empty id. The order of arrival holds only
     * until setGenresLoading(false) sorts the list.
     */
    public void addGenre(C4RhapsodyGenre genre) {
        if (genre != null) {
            try {
                final String id = genre.getId();
                if (id == null || id.length() == 0) return;
                
                if (this.genres == null) {
                    this.genres = new DirectorResults<Genre>();
                    this.genres.setSortEnabled(false);
                    this.genres.setLookupEnabled(false);
                    
                    this.genres.setQuery(_context.getString(R.string.genres));
                }
                
                synchronized (genresLock) {
                    this.genres.addResult(genre);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }
    
    /**
     * Releases each non-null genre, empties the list and marks it stale under genresLock. Here the
     * exception handler also marks the list stale, so a failure partway through still forces the
     * next request to send a command.
     */
    @Override
    public void refreshGenres() {
        try {
            synchronized (genresLock) {
                if (genres != null) {
                    final int count = genres.getCount();
                    for (int i = 0; i < count; ++i) {
                        final Genre genre = genres.getAt(i);
                        if (genre != null) genre.release();
                    }
                    
                    genres.clear();
                }
                
                setGenresStale(true);
            }
        }
        catch (Exception exception) { Ln.e(exception); setGenresStale(true); }
    }
    
    /**
     * After refreshRecommendedAlbums() the list is null, so this is true even without the flag.
     * While the list is displayed and cannot be flushed, it may stay false.
     */
    @Override
    public boolean needsRecommendedAlbums() { return recommendsStale || recommends == null; }

    /**
     * Within this class it is called only by refreshRecommendedAlbums(), with true.
     */
    public void setRecommendsStale(boolean stale) { this.recommendsStale = stale; }
    
    @Override
    public boolean isRecommendedAlbumsLoading() { return recommendsLoading; }

    /**
     * Works like setNewReleasesLoading(), for recommended albums. True arms a 25 second timeout
     * that clears only the flag; false calls and clears the queued listeners and stops the timer.
     */
    public void setRecommendsLoading(boolean loading) {
        recommendsLoading = loading;
        if (recommendsTask != null) recommendsTask.cancel();
        if (recommendsLoading) {
            if (recommendsTimer == null) recommendsTimer = new Timer();

            recommendsTask = new TimerTask() {
                @Override
                public void run() {
                    recommendsLoading = false;
                }
            };

            recommendsTimer.schedule(recommendsTask, 25 * 1000);
        }
        else {
            if (recommendsListeners != null) {
                synchronized (recommendsListeners) {
                    for (RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener listener : recommendsListeners) {
                        if (listener != null) listener.onRecommendsAlbumsLoaded(this);
                    }
                    recommendsListeners.clear();
                }
            }

            if (recommendsTimer != null) {
                recommendsTimer.cancel();
                recommendsTimer = null;
            }
        }
    }
    
    /**
     * Follows the same checks as the other requests. While the list is displayed and was not
     * flushed, the flag may still be false, and then this returns true without sending.
     */
    @Override
    public boolean requestRecommendedAlbums(RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener listener) {
        boolean success = true;
        
        try {
            final Control4Rhapsody rhapsody = getRhapsody();
            
            if (rhapsody == null) { success = false; }
            else if (recommendsLoading) { /* do nothing */ }
            else if (!_director.isConnected()) { success = false; }
            else if (recommendsStale) {
                // Loading starts before the listener is queued, so a failed send below still calls
                // this listener.
                setRecommendsLoading(true);
                queueRecommendedAlbumsListener(listener);
                
                GetRhapsodyRecommendsAlbumsCommand command = RhapsodyCommandFactory.GetRhapsodyRecommendsAlbumsProvider.get();
                command.setParameter("results in library", false);
                success = rhapsody.sendCommand(command);
                if (!success) { setRecommendsLoading(false); }
            }
        }
        catch (Exception exception) { Ln.e(exception); setRecommendsLoading(false); success = false; }
        
        return success;
    }
    
    /**
     * Ignores null listeners; adds to the queue are synchronized on the queue.
     */
    @Override
    public void queueRecommendedAlbumsListener(RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener listener) {
        if (listener != null) {
            if (recommendsListeners == null) recommendsListeners = new ArrayList<RhapsodyMusicGuide$OnRhapsodyRecommendsAlbumsListener>();
            synchronized (recommendsListeners) {
                recommendsListeners.add(listener);
            }
        }
    }

    /**
     * Returns the live collection, or null before the first add or after a refresh that was not
     * held back by the display count.
     */
    @Override
    public Results<Album> getRecommendedAlbums() {
        return recommends;
    }

    /**
     * Adds one album to the recommended list and skips albums with a null or empty id. These
     * albums are not put in the album cache.
     */
    public void addRecommendsAlbum(C4RhapsodyAlbum recommendsAlbum) {
        if (recommendsAlbum != null) {
            try {
                final String id = recommendsAlbum.getId();
                if (id == null || id.length() == 0) return;
                
                // Unlike the other lists, recommends is created inside its lock.
                // refreshRecommendedAlbums() sets it to null under the same lock, so creating it
                // here cannot race with that reset.
                synchronized (recommendsLock) {
                    if (this.recommends == null) {
                        this.recommends = new DirectorResults<Album>();
                        this.recommends.setSortEnabled(false);
                        this.recommends.setLookupEnabled(false);

                        this.recommends.setQuery(_context.getString(R.string.recommends));
                    }
                    
                    this.recommends.addResult(recommendsAlbum);
                }
            }
            catch (Exception exception) { Ln.e(exception); }
        }
    }

    /**
     * While the display count is above zero nothing is released, cleared or marked stale.
     * Otherwise it releases each album, empties and discards the collection, and marks the list
     * stale under recommendsLock. If an exception is thrown, the list is still set to null and
     * marked stale.
     */
    @Override
    public void refreshRecommendedAlbums() {
        try {
            // Don't flush it while it is being displayed
            if (isRecommendsDisplayed()) {
                Ln.v("Not flushing Rhapsody Recommends since currently being displayed.");
            } else {
                synchronized (recommendsLock) {
                    if (recommends != null) {
                        final int count = recommends.getCount();
                        for (int i = 0; i < count; ++i) {
                            final Album album = recommends.getAt(i);
                            if (album != null) album.release();
                        }
                        
                        recommends.clear();
                    }
                    // Setting this to null makes needsRecommendedAlbums() true even before the
                    // flag is set. The next add creates a new collection.
                    recommends = null;
                    
                    setRecommendsStale(true);
                }
            }
        }
        catch (Exception exception) { Ln.e(exception); recommends = null; setRecommendsStale(true); }
    }
    
    /**
     * Counts incrementDisplayCount() calls not yet matched by decrementDisplayCount(). Only
     * isRecommendsDisplayed() reads it, which means it affects nothing but the recommended
     * refresh.
     */
    protected volatile int displayCount = 0;
    
    /**
     * The monitor is needed because ++ on a volatile int is a separate read and write, and two
     * callers without it could lose an update.
     */
    public void incrementDisplayCount() {
        synchronized (this) {
            ++displayCount;
        }
    }
    
    /**
     * The count is not floored at zero. Extra decrements leave a negative value, which
     * isRecommendsDisplayed() treats as not displayed. Example: at -1, one increment brings it to
     * 0, which is still not displayed.
     */
    public void decrementDisplayCount() {
        synchronized (this) {
            --displayCount;
        }
    }
    
    /**
     * Writes without the monitor and relies on volatile alone, so an increment running at the same
     * time may land before or after the reset.
     */
    public void resetDisplayCount() { displayCount = 0; }

    /** Some list is on its way. */
    @Override
    public boolean isRefreshing() {
        // Reads the nine volatile flags without a lock, so the answer can change as soon as it
        // returns. A flag cleared by a timeout counts as not loading even though that list's
        // listeners are still queued.
        return newReleasesLoading || staffPicksLoading || justAddedLoading || topTracksLoading || topAlbumsLoading
                || topArtistsLoading || exclusiveAlbumsLoading || genresLoading || recommendsLoading;
    }

    /** A new, empty album cache. */
    @Override
    public void resetCache() {
        // Only the reference is dropped, and the albums are not released. The next cacheAlbum()
        // call builds a new cache with capacity 35, and until then getCache() returns null.
        albumCache = null;
    }

    @Override
    public void clearCache() {
        // Behaves exactly like resetCache().
        resetCache();
    }

    /** Ends every load: the waiting listeners hear of the lists as they are. */
    @Override
    public void stopRefresh() {
        // Each call cancels that list's timeout and timer and calls every listener queued for it,
        // even when the list was not loading. The genres call also sorts any genres already held
        // before its listeners run. The lists themselves and their stale flags are left as they
        // are.
        setNewReleasesLoading(false);
        setStaffPicksLoading(false);
        setJustAddedLoading(false);
        setTopTracksLoading(false);
        setTopAlbumsLoading(false);
        setTopArtistsLoading(false);
        setExclusiveAlbumsLoading(false);
        setGenresLoading(false);
        setRecommendsLoading(false);
    }
}
