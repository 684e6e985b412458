/*
 * Keeps the movies of one room and the genres, directors, actors and ratings that group them, as
 * five lists that are each loaded from the Director on request. Each list is a Part that bundles
 * its results, a queue of listeners and two flags, so one set of private helpers serves all five.
 * loadX sends one command per list at a time and passes this library to the command; whatever
 * fills the list calls addX and then setXPending(false), which tells every queued listener once
 * and empties the queue. setRoomId should come before any load, because each command reads the
 * room id when it is sent.
 */
package com.galdetix.director.video;

import com.galdetix.director.Director;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.RoomCommand;
import com.galdetix.director.data.Cache;
import com.galdetix.director.data.DirectorCache;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BiConsumer;

/**
 * The movies of one room and their genres, directors, actors and ratings, each list loaded from
 * the Director on demand, with A-Z sections. Genres, directors, actors and ratings are named by
 * their name, which is also their id.
 *
 * Each list has two flags: "loading" while it is still to be loaded (set again by rescan and the
 * clear calls) and "pending" while its request is under way. The parsers clear both at the end
 * of an answer; clearing "pending" tells the listeners queued for that list, once. needsX reads a
 * list's "loading" flag and isXPending its "pending" flag (X: Movies, Genres, Directors, Actors,
 * Ratings).
 */
public class DirectorVideoLibrary implements VideoLibrary {

    /** One list of the library, its flags and its queued listeners. */
    private static final class Part<T extends Result, L> {
        /**
         * The constructor turns lookup on for this list; get by id, get by name and get by index
         * all read this one list.
         */
        final DirectorResults<T> results = new DirectorResults<T>();
        /**
         * Listeners waiting for the next completed answer, guarded by the Part's own monitor; each
         * one is told once and then dropped.
         */
        final ArrayList<L> listeners = new ArrayList<L>();
        /**
         * Knows which callback to call on this list's listener type, so load and setPending can
         * stay generic.
         */
        final BiConsumer<L, VideoLibrary> notifier;
        /**
         * Starts true, so every list counts as needed until a parser sets it false.
         */
        volatile boolean loading = true;
        volatile boolean pending;

        Part(BiConsumer<L, VideoLibrary> notifier) {
            this.notifier = notifier;
            results.setLookupEnabled(true);
        }
    }

    @Inject
    private Director _director;

    /**
     * Only movies go in here, through addMovie; clearMovies empties the movie list but leaves this
     * cache as it is.
     */
    private final DirectorCache cache = new DirectorCache();
    /**
     * The notifier calls onMoviesUpdated; the four Parts below follow the same pattern, each with
     * its own callback.
     */
    private final Part<Movie, OnMoviesUpdateListener> movies = new Part<Movie, OnMoviesUpdateListener>(new BiConsumer<OnMoviesUpdateListener, VideoLibrary>() {
        @Override
        public void accept(OnMoviesUpdateListener listener, VideoLibrary library) {
            listener.onMoviesUpdated(library);
        }
    });
    private final Part<MovieGenre, OnMovieGenresUpdateListener> genres = new Part<MovieGenre, OnMovieGenresUpdateListener>(new BiConsumer<OnMovieGenresUpdateListener, VideoLibrary>() {
        @Override
        public void accept(OnMovieGenresUpdateListener listener, VideoLibrary library) {
            listener.onMovieGenresUpdated(library);
        }
    });
    private final Part<MovieDirector, OnDirectorsUpdateListener> directors = new Part<MovieDirector, OnDirectorsUpdateListener>(new BiConsumer<OnDirectorsUpdateListener, VideoLibrary>() {
        @Override
        public void accept(OnDirectorsUpdateListener listener, VideoLibrary library) {
            listener.onDirectorsUpdated(library);
        }
    });
    private final Part<MovieActor, OnActorsUpdateListener> actors = new Part<MovieActor, OnActorsUpdateListener>(new BiConsumer<OnActorsUpdateListener, VideoLibrary>() {
        @Override
        public void accept(OnActorsUpdateListener listener, VideoLibrary library) {
            listener.onActorsUpdated(library);
        }
    });
    private final Part<MovieRating, OnMovieRatingsUpdateListener> ratings = new Part<MovieRating, OnMovieRatingsUpdateListener>(new BiConsumer<OnMovieRatingsUpdateListener, VideoLibrary>() {
        @Override
        public void accept(OnMovieRatingsUpdateListener listener, VideoLibrary library) {
            listener.onMovieRatingsUpdated(library);
        }
    });
    /**
     * Stays 0 until setRoomId is called; load reads it at send time, not when the listener is
     * queued.
     */
    private int roomId;

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    // Loading

    /** Queues the listener and sends the list's request unless one is under way. */
    private <L> boolean load(Part<?, L> part, L listener, Provider<? extends RoomCommand> provider) {
        // Pending is checked and set under the lock, so two callers at once send one command. For
        // example, loadMovies(a) sends; loadMovies(b) before the answer only queues b and returns
        // true; setMoviesPending(false) then tells a and b.
        synchronized (part) {
            if (listener != null) part.listeners.add(listener);
            if (part.pending) return true;
            part.pending = true;
        }
        // The command is built and sent outside the lock, so sendCommand never runs while the
        // Part's monitor is held.
        RoomCommand command = provider.get();
        command.setRoomId(roomId);
        // The command gets this library under "video-library", so the answer can be added straight
        // to these lists.
        command.setParameter("video-library", this);
        // True means the command went out. On false only pending is reset so the next load tries
        // again; the listener stays queued and hears of the next completed answer.
        if (_director.sendCommand(command)) return true;
        part.pending = false;
        return false;
    }

    /**
     * Queues without sending anything; the listener hears of the next answer that is already on
     * its way or is asked for later.
     */
    private <L> void addListener(Part<?, L> part, L listener) {
        if (listener == null) return;
        synchronized (part) {
            part.listeners.add(listener);
        }
    }

    /**
     * Setting pending to true only sets the flag. Setting it to false copies and empties the queue
     * under the lock and calls the listeners outside it, so a listener that loads again from its
     * callback joins a fresh queue and is not told twice.
     */
    private <L> void setPending(Part<?, L> part, boolean pending) {
        ArrayList<L> listeners;
        synchronized (part) {
            part.pending = pending;
            if (pending) return;
            listeners = new ArrayList<L>(part.listeners);
            part.listeners.clear();
        }
        for (L listener : listeners) part.notifier.accept(listener, this);
    }

    /**
     * Only the results and the loading flag change; pending and any queued listeners stay as they
     * are.
     */
    private static <T extends Result> void clear(Part<T, ?> part) {
        part.results.clear();
        part.loading = true;
    }

    public void setMoviesLoading(boolean loading) {movies.loading = loading;}
    public void setLoadingGenres(boolean loading) {genres.loading = loading;}
    public void setLoadingDirectors(boolean loading) {directors.loading = loading;}
    public void setActorsLoading(boolean loading) {actors.loading = loading;}
    public void setRatingsLoading(boolean loading) {ratings.loading = loading;}

    /**
     * Movies also arrive with a collection's answer, so at the end of the library's own answer its
     * movies are put in order again, for the A-Z sections.
     */
    public void setMoviesPending(boolean pending) {
        // Sorting comes before the listeners are told, so they only ever see the movies in order.
        if (!pending) sort(movies.results);
        setPending(movies, pending);
    }

    public void setRefreshingGenres(boolean pending) {setPending(genres, pending);}
    public void setRefreshingDirectors(boolean pending) {setPending(directors, pending);}
    public void setActorsPending(boolean pending) {setPending(actors, pending);}
    public void setRatingsPending(boolean pending) {setPending(ratings, pending);}

    /**
     * Sorts a copy by the items' natural order. If the copy already matches, the list is left
     * alone; otherwise it is cleared and refilled, so [B, A] becomes [A, B]. A null item list is
     * skipped.
     */
    private static <T extends Result> void sort(DirectorResults<T> results) {
        ArrayList<T> items = results.getItems();
        if (items == null) return;
        ArrayList<T> sorted = new ArrayList<T>(items);
        Collections.sort(sorted);
        if (sorted.equals(items)) return;
        results.clear();
        for (T item : sorted) results.addResult(item);
    }

    /**
     * Each load returns true when a command was sent or one was already under way, and false only
     * when sendCommand refused.
     */
    @Override public boolean loadMovies(OnMoviesUpdateListener listener) {return load(movies, listener, CommandFactory.GetMoviesProvider);}
    @Override public boolean loadMovieGenres(OnMovieGenresUpdateListener listener) {return load(genres, listener, CommandFactory.GetMovieGenresProvider);}
    @Override public boolean loadDirectors(OnDirectorsUpdateListener listener) {return load(directors, listener, CommandFactory.GetMovieDirectorsProvider);}
    @Override public boolean loadActors(OnActorsUpdateListener listener) {return load(actors, listener, CommandFactory.GetMovieActorsProvider);}
    @Override public boolean loadMovieRatings(OnMovieRatingsUpdateListener listener) {return load(ratings, listener, CommandFactory.GetMovieRatingsProvider);}

    @Override public void addMoviesListener(OnMoviesUpdateListener listener) {addListener(movies, listener);}
    @Override public void addMovieGenresListener(OnMovieGenresUpdateListener listener) {addListener(genres, listener);}
    @Override public void addDirectorsListener(OnDirectorsUpdateListener listener) {addListener(directors, listener);}
    @Override public void addActorsListener(OnActorsUpdateListener listener) {addListener(actors, listener);}
    @Override public void addMovieRatingsListener(OnMovieRatingsUpdateListener listener) {addListener(ratings, listener);}

    /** Asks the Director for the list again. */
    @Override public void refreshMovies() {loadMovies(null);}
    @Override public void refreshMovieGenres() {loadMovieGenres(null);}
    @Override public void refreshDirectors() {loadDirectors(null);}
    @Override public void refreshActors() {loadActors(null);}
    @Override public void refreshMovieRatings() {loadMovieRatings(null);}

    /** Every list is loaded again the next time it is shown. */
    @Override
    public void rescan() {
        movies.loading = true;
        genres.loading = true;
        directors.loading = true;
        actors.loading = true;
        ratings.loading = true;
    }

    /**
     * Only movies, directors and actors can be cleared here; genres and ratings keep their items.
     */
    @Override public void clearMovies() {clear(movies);}
    @Override public void clearDirectors() {clear(directors);}
    @Override public void clearActors() {clear(actors);}

    // Flags: needsX is the list's "loading" flag, isXPending its "pending" flag

    @Override public boolean needsMovies() {return movies.loading;}
    @Override public boolean isMoviesPending() {return movies.pending;}
    @Override public boolean needsGenres() {return genres.loading;}
    @Override public boolean isGenresPending() {return genres.pending;}
    @Override public boolean needsDirectors() {return directors.loading;}
    @Override public boolean isDirectorsPending() {return directors.pending;}
    @Override public boolean needsActors() {return actors.loading;}
    @Override public boolean isActorsPending() {return actors.pending;}
    @Override public boolean needsRatings() {return ratings.loading;}
    @Override public boolean isRatingsPending() {return ratings.pending;}
    /**
     * The negation of the loading flag, so after rescan these report false until the list is
     * loaded again.
     */
    @Override public boolean isActorsLoaded() {return !actors.loading;}
    @Override public boolean isRatingsLoaded() {return !ratings.loading;}

    // Items

    public Movie getMovie(String id) {return movies.results.get(id);}
    public MovieGenre getGenre(String id) {return genres.results.get(id);}
    public MovieDirector getDirector(String id) {return directors.results.get(id);}
    public MovieActor getActor(String id) {return actors.results.get(id);}
    public MovieRating getRating(String id) {return ratings.results.get(id);}

    /**
     * Appends in the order of arrival; setMoviesPending(false) sorts the list afterwards. The
     * movie is also recorded in the cache, which outlives clearMovies.
     */
    public void addMovie(DirectorMovie movie) {
        movies.results.addResult(movie);
        cache.add(movie);
    }

    /**
     * Genres, directors, actors and ratings go only into their list, not into the cache.
     */
    public void addGenre(DirectorMovieGenre genre) {genres.results.addResult(genre);}
    public void addDirector(DirectorMovieDirector director) {directors.results.addResult(director);}
    public void addActor(DirectorMovieActor actor) {actors.results.addResult(actor);}
    public void addRating(DirectorMovieRating rating) {ratings.results.addResult(rating);}

    /**
     * Returns the live list, so later adds, clears and sorts show through it.
     */
    @Override public Results<Movie> getMovies() {return movies.results;}
    @Override public Results<MovieGenre> getMovieGenres() {return genres.results;}
    @Override public Results<MovieDirector> getDirectors() {return directors.results;}
    @Override public Results<MovieActor> getActors() {return actors.results;}
    @Override public Results<MovieRating> getMovieRatings() {return ratings.results;}

    /** By id, which is what the movie screens are given. */
    @Override public Movie getMovieById(String id) {return movies.results.get(id);}
    @Override public MovieGenre getGenreByName(String name) {return genres.results.get(name);}
    @Override public MovieDirector getDirectorByName(String name) {return directors.results.get(name);}
    @Override public MovieActor getActorByName(String name) {return actors.results.get(name);}
    @Override public MovieRating getRatingByName(String name) {return ratings.results.get(name);}

    @Override public Movie getMovieAt(int index) {return movies.results.getAt(index);}
    @Override public MovieGenre getGenreAt(int index) {return genres.results.getAt(index);}
    @Override public MovieDirector getDirectorAt(int index) {return directors.results.getAt(index);}
    @Override public MovieActor getActorAt(int index) {return actors.results.getAt(index);}
    @Override public MovieRating getRatingAt(int index) {return ratings.results.getAt(index);}

    @Override public int getMovieCount() {return movies.results.getCount();}
    @Override public int getGenreCount() {return genres.results.getCount();}
    @Override public int getDirectorCount() {return directors.results.getCount();}
    @Override public int getActorCount() {return actors.results.getCount();}
    @Override public int getRatingCount() {return ratings.results.getCount();}

    /** The movies seen so far, by id. */
    @Override public Cache getCache() {return cache;}
}
