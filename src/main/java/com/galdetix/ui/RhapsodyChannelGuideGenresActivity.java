/*
 * Lists the Rhapsody channel guide's genres for the current room. Tapping a genre opens its
 * channel list inside the same tab group when there is one. The channel guide and room library are
 * cached in fields by loadState on create, start and resume. The adapter follows the lifecycle:
 * resumed and notified on resume, notified on start, paused on pause and stop, and image-cleared
 * on destroy. The progress bar reflects the channel guide's top-channels loading flag at creation
 * time.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galdetix.director.Director;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.rhapsody.Rhapsody;
import com.galdetix.director.rhapsody.RhapsodyChannelGuide;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyChannelGuideGenresAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class RhapsodyChannelGuideGenresActivity extends SubTabActivity implements AdapterView.OnItemClickListener {
    @Inject
    protected Navigator _navigator;
    protected ListView listView;
    /**
     * Refreshed by loadState on every create, start and resume, so it follows room changes.
     */
    protected AudioLibrary audioLibrary;
    /**
     * Lazily filled cache; once non-null, getChannelGuide returns it without touching the
     * navigator again.
     */
    protected RhapsodyChannelGuide channelGuide;
    private ProgressBar progressBar;
    private RhapsodyMusicAdapter<Genre> adapter;

    protected RhapsodyMusicAdapter<Genre> createAdapter() {
        // Passes null as the third constructor argument.
        return new RhapsodyChannelGuideGenresAdapter(this, _navigator, null);
    }

    protected AudioLibrary getAudioLibrary() {
        // Needs a current room; loadState catches the failure when there is none.
        return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }

    /**
     * Walks navigator, director and Rhapsody with a null check at each step. If any step is
     * missing, the cache stays null and the lookup is retried on the next call.
     */
    protected RhapsodyChannelGuide getChannelGuide() {
        if (channelGuide != null)
            return channelGuide;

        if (_navigator != null) {
            Director director = _navigator.getDirector();
            if (director != null) {
                Rhapsody rhapsody = director.getRhapsody();
                if (rhapsody != null)
                    channelGuide = rhapsody.getChannelGuide();
            }
        }
        return channelGuide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before the content view is set. With no room, getAudioLibrary fails inside
            // loadState's own catch, so onCreate still reaches handleMissingRoom.
            loadState();
            setContentView(R.layout.list_with_progress);
            listView = (ListView) findViewById(R.id.list_view);
            progressBar = (ProgressBar) findViewById(R.id.play_music_progress_bar);
            if (_navigator.getCurrentRoom() == null) {
                handleMissingRoom();
            } else {
                adapter = createAdapter();
                adapter.setNavigator(_navigator);
                adapter.setProgressBar(progressBar);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
                listView.setFastScrollEnabled(true);
                RhapsodyChannelGuide channelGuide = getChannelGuide();
                // INVISIBLE keeps the progress bar's space in the layout while hiding it.
                if (channelGuide != null && (channelGuide.isTopChannelsLoading()))
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    private void loadState() {
        try {
            audioLibrary = getAudioLibrary();
            channelGuide = getChannelGuide();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * The adapter resumes first, then is told its data changed, so the list redraws from the
     * refreshed library and guide.
     */
    @Override
    protected void onResume() {
        try {
            loadState();
            if (adapter != null)
                adapter.resume();
            if (adapter != null)
                adapter.onDataChanged();
            super.onResume();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Paused adapter work and loaded images are released before the adapter is dropped and
     * detached from the list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (adapter != null)
                adapter.pauseAndClearImages();
            adapter = null;
            listView.setAdapter(null);
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        try {
            // adapter.getItem already returns Genre, so no cast is needed. The selection is
            // recorded in the room library before navigating.
            Genre selectedGenre = adapter.getItem(position);
            AudioLibrary audioLibrary = getAudioLibrary();
            if (audioLibrary != null && selectedGenre != null)
                audioLibrary.setGenreSelected(selectedGenre, false);
            Intent intent = new Intent(this, RhapsodyChannelsForGenreActivity.class);
            if (intent != null) {
                intent.putExtra("genreId", selectedGenre.getId());
                // Inside a tab group, the genre screen opens as a tab with id "genre" plus the
                // genre id, such as "genre12" for id "12". Otherwise it starts as a standalone
                // activity. The receiver reads the "genreId" extra.
                if (tabGroup != null)
                    tabGroup.startTab(intent, "genre" + selectedGenre.getId());
                else
                    startActivity(intent);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void onLowMemory() {
        Ln.w("*** Rhapsody Channel Guide Genres Activity is Low on Memory.");
        super.onLowMemory();
    }

    /**
     * Adapter work is paused whenever the screen leaves the foreground; onStop repeats the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.pause();
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            if (adapter != null)
                adapter.pause();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reloads cached state and notifies the adapter before the superclass onStart; resuming the
     * adapter is left to onResume.
     */
    @Override
    protected void onStart() {
        try {
            loadState();
            if (adapter != null)
                adapter.onDataChanged();
            super.onStart();
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
