/*
 * Shows the Rhapsody channels of one genre, chosen by the "genreId" extra. It reuses the channel
 * list screen, overriding only its layout and adapter hooks. loadGenre resolves the genre first
 * from the channel guide's genre results, then from the room library, and sets the title when the
 * title view exists. onCreate calls loadGenre twice. The first call, before super.onCreate, runs
 * while the title view is unset, so it only resolves the genre for the adapter the superclass
 * builds. The second call, after the view is found, sets the title before the adapter is rebuilt.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyChannelGuide;
import com.galdetix.myhome.widget.ChannelsAdapter;
import com.galdetix.myhome.widget.RhapsodyGenreChannelsAdapter;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class RhapsodyChannelsForGenreActivity extends RhapsodyChannelsListActivity {
    public static final String GENRE_ID_EXTRA = "genreId";

    @Nullable
    @InjectExtra(
            optional = true,
            value = GENRE_ID_EXTRA)
    protected String genreId;

    /**
     * Null when the extra is absent or neither lookup finds the id; the adapter is then built with
     * a null genre.
     */
    protected Genre genre;
    protected TextView genreTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, which calls the overridden createAdapter and so needs genre
        // already resolved.
        loadGenre();
        super.onCreate(savedInstanceState);
        genreTitle = (TextView) findViewById(R.id.title);
        if (_navigator.getCurrentRoom() == null) {
            handleMissingRoom();
        } else {
            loadGenre();
            adapter = createAdapter();
            listView.setAdapter(adapter);
            // Replaces the superclass's library-based progress state with the genre's own loading
            // flag.
            if (genre != null && (genre.isLoading()))
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Used by the superclass onCreate. It must provide list_view, play_music_progress_bar and the
     * title view looked up here.
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.list_with_progress_and_header_and_add_all);
    }

    @Override
    protected ChannelsAdapter createAdapter() {
        // Both call sites run after progressBar has been found, so the adapter gets a real bar.
        ChannelsAdapter adapter = new RhapsodyGenreChannelsAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector(), genre);
        adapter.setProgressBar(progressBar);
        return adapter;
    }

    protected void loadGenre() {
        try {
            if (_navigator != null) {
                RhapsodyChannelGuide channelGuide = _navigator.getDirector().getRhapsody().getChannelGuide();
                if (genreId != null) {
                    // The channel guide's genre results are tried first by id. The room's Rhapsody
                    // library is the fallback only when that yields nothing.
                    Results<Genre> results = channelGuide.getChannelGenres();
                    if (results != null)
                        genre = results.get(genreId);
                    if (genre == null) {
                        Room room = _navigator.getCurrentRoom();
                        if (room != null) {
                            AudioLibrary audioLibrary = room.getRhapsodyLibrary();
                            if (audioLibrary != null)
                                genre = audioLibrary.findGenre(genreId);
                        }
                    }
                }
                // The title reads as the genre name, " - ", then the localized genre label. For a
                // genre named "Jazz" it shows "Jazz - " followed by the genre string.
                if (genre != null) {
                    if (genreTitle != null) {
                        String title = genre.getName() + " - " + getString(R.string.genre);
                        genreTitle.setText(title);
                    }
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
