/*
 * Lists the current room's genres from the service's library and opens the artists of a tapped
 * one. The adapter and the library both come from the navigator's current room when asked for, so
 * a room must be set. The genre id goes to the artists list as EXTRA_GENRE_ID, started within the
 * tab group when there is one and as a separate screen otherwise.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.myhome.widget.GenresAdapter;
import com.galdetix.myhome.widget.RhapsodyGenresAdapter;

import roboguice.util.Ln;

/** The genres of the account's library on the streaming-music service; a genre opens its artists. */
public class RhapsodyGenresListActivity extends GenresListActivity {

    @Override
    protected GenresAdapter createAdapter() {
        return new RhapsodyGenresAdapter(this, _navigator.getCurrentRoom());
    }

    @Override
    protected AudioLibrary getLibrary() {
        return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any exception during the tap, such as an item that is not a Genre, is logged and the
        // list is left as it was.
        try {
            Genre genre = (Genre) adapter.getItem(position);
            Intent intent = new Intent(this, RhapsodyArtistsListActivity.class).putExtra(EXTRA_GENRE_ID, genre.getId());
            if (tabGroup != null) {
                tabGroup.startTab(intent, "genre artists" + genre.getId());
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    /** The music guide keeps this tab's state with its own. */
    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
