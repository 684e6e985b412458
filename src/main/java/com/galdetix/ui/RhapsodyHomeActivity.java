/*
 * Builds the hub from its layout through createContentView, then wires each entry to the screen it
 * opens. The link calls follow super.onCreate because only then is the content in place for
 * findViewById. An id missing from the layout is skipped, so a layout that lacks some of these
 * entries still works.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdetix.myhome.R;

/**
 * The streaming-music service's hub, which DeviceActivityFactory opens for the service's device:
 * it links the music guide, the channel guide, playlist central, the service's recommendations,
 * search, the account's library and the account. Being a RhapsodyActivity, it asks for the account
 * when no one is signed in.
 */
public class RhapsodyHomeActivity extends RhapsodyActivity {

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.rhapsody_home_activity, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        link(R.id.music_guide, RhapsodyMusicGuideActivity.class);
        link(R.id.channel_guide, RhapsodyChannelGuideActivity.class);
        link(R.id.playlist_central, RhapsodyPlaylistCentralActivity.class);
        link(R.id.recommends, RhapsodyRecommendsActivity.class);
        link(R.id.search, RhapsodySearchActivity.class);
        link(R.id.my_rhapsody, MyRhapsodyMusicActivity.class);
        link(R.id.my_account, RhapsodyMyAccountActivity.class);
    }

    /**
     * Each tap starts a new screen of the given class, with nothing passed in the intent.
     */
    private void link(int id, final Class<?> screen) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(RhapsodyHomeActivity.this, screen));
                }
            });
        }
    }
}
