/*
 * Runs the adapter's queued cover-image retrieval on whatever thread executes it, logging any
 * exception instead of letting it escape.
 */
package com.galdetix.myhome.widget;

import roboguice.util.Ln;

class MoviesGridAdapter$RetrieveQueuedMoviesRunnable implements Runnable {
    final MoviesGridAdapter adapter;

    MoviesGridAdapter$RetrieveQueuedMoviesRunnable(MoviesGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            adapter.retrieveQueuedMovies();
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }
}
