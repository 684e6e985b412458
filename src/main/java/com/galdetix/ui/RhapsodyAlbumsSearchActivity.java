/*
 * Searches Rhapsody albums for the searchText extra, reusing the parent's list, dialog and
 * queueing flow with a search adapter, a search layout and a title made from the albums string
 * plus the query.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;

import com.galdetix.myhome.widget.AlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyAlbumsSearchAdapter;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class RhapsodyAlbumsSearchActivity extends RhapsodyAlbumsNavigationActivity {

    @InjectExtra(value = SEARCH_TEXT_EXTRA, optional = false)
    @Nullable private String searchText;
    
    protected static final String SEARCH_TEXT_EXTRA = "searchText";

    @Override
    protected AlbumsAdapter createAdapter() {
        // The search adapter is given the navigator and query rather than a room and artist.
        return new RhapsodyAlbumsSearchAdapter(this, _navigator, this, searchText);
    }

    @Override
    protected String getTitleText()
    {
        String albumsTitle;
        try
        {
            albumsTitle = getString(R.string.albums);
            albumsTitle += ": " + searchText;
        } catch (final Exception e)
        {
            Ln.e(e);
            // On failure the title falls back to the parent's artist name, or null.
            albumsTitle = super.getTitleText();
        }
        return albumsTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAddOptions = true;  // Force Add Options
        try {
            // With an empty query the adapter is detached and dropped, leaving the empty view
            // shown and later null-checked callbacks doing nothing.
            if (searchText == null || searchText.length() == 0) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                listView.setAdapter(null);
                adapter = null;
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void onSectionsChanged(String[] sections) {
    }

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.search_activity, null);
    }
}
