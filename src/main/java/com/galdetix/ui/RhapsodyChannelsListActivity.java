/*
 * Lists Rhapsody channels for the current room; tapping a row plays that channel directly rather
 * than opening another screen. onCreate sets the layout and adapter through the setContentLayout
 * and createAdapter hooks, which subclasses override to show other layouts or channel sets. It
 * then wires the progress bar and click listener. The progress bar reflects whether the room's
 * Rhapsody library is loading at creation time.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Channel;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.ChannelsAdapter;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class RhapsodyChannelsListActivity extends SubTabActivity implements AdapterView.OnItemClickListener {
    @Inject
    protected Navigator _navigator;
    protected ListView listView;
    protected ProgressBar progressBar;
    protected ChannelsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout hook runs before any view lookup. Overrides must supply list_view and
            // play_music_progress_bar.
            setContentLayout();
            listView = (ListView) findViewById(R.id.list_view);
            progressBar = (ProgressBar) findViewById(R.id.play_music_progress_bar);
            if (_navigator.getCurrentRoom() == null) {
                handleMissingRoom();
            } else {
                // The adapter comes from the overridable hook. The progress bar is attached here
                // so every subclass adapter gets it.
                adapter = createAdapter();
                adapter.setProgressBar(progressBar);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(this);
                listView.setFastScrollEnabled(true);

                AudioLibrary audioLibrary = getAudioLibrary();
                // Checked once at creation; later visibility changes are left to the adapter,
                // which holds the progress bar.
                if (audioLibrary.isLoading()) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    protected void setContentLayout() {
        setContentView(R.layout.list_with_progress_and_header_and_load_more);
    }

    protected AudioLibrary getAudioLibrary() {
        return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }

    protected ChannelsAdapter createAdapter() {
        return new ChannelsAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector());
    }

    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        try {
            // The item is cast to Channel and played at once; any failure, including a bad cast,
            // is logged.
            Channel channel = (Channel) adapter.getItem(position);
            channel.play();
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
