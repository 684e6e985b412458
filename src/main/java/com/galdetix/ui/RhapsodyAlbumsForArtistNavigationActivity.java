/*
 * Albums-for-artist navigation screen with its own content layout, a title naming the artist when
 * one is set, and section-header handling for the list.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import roboguice.util.Ln;

public class RhapsodyAlbumsForArtistNavigationActivity extends RhapsodyAlbumsNavigationActivity {

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.albums_for_artist_navigation_content, null);
    }

    @Override
    public void onSectionsChanged(String[] sections) {
        try {
            if (artist != null) {
                listView.setPinnedHeaderView(null);
            } else if (sections == null || sections.length == 0) {
                listView.setPinnedHeaderView(null);
            } else {
                listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_section_view, listView, false));
            }
            // Turning fast scroll off and on again recreates the fast scroller so it picks up the
            // new sections.
            listView.setFastScrollEnabled(false);
            listView.setFastScrollEnabled(true);
            // Alternates the width on each call, for example 479 for a 480-pixel list and then
            // MATCH_PARENT, so the layout params always change and the list is laid out again.
            int width = layoutFlipped ? LinearLayout.LayoutParams.MATCH_PARENT : listView.getWidth() - 1;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);
            layoutFlipped = !layoutFlipped;
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected String getTitleText() {
        // Stays null when there is no artist or the lookup throws.
        String text = null;
        try {
            if (artist != null) {
                text = getString(R.string.albums) + " - " + artist.getName();
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
        return text;
    }

}
