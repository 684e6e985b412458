/*
 * Shows an album list drawn from the current room's Rhapsody library instead of the base source,
 * with an add button controlled by an optional intent extra.
 */
package com.galdetix.ui;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.myhome.widget.AlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyAlbumsAdapter;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class RhapsodyAlbumsActivity extends AlbumsActivity {
    /**
     * When this extra is absent, showAddOptions stays null and the add button is hidden.
     */
    public static final String showAddOptionsKey = "showAddOptions";

    @InjectExtra(optional=true, value=showAddOptionsKey) @Nullable
    protected Boolean showAddOptions;

    @Override
    protected AlbumsAdapter createAdapter() {
        RhapsodyAlbumsAdapter adapter = new RhapsodyAlbumsAdapter(this, _navigator.getCurrentRoom(), artist, _navigator.getDirector(), this);
        adapter.setShowAddButton((showAddOptions != null) ? showAddOptions : false);
        return adapter;
    }

    @Override
    protected AudioLibrary getAudioLibrary() {
        return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }

    /**
     * Always true here, overriding the base activity's answer.
     */
    protected boolean resolveArtist() {
        return true;
    }

}
