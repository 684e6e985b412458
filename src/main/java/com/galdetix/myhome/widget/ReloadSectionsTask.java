/*
 * Rebuilds the adapter's fast-scroll index from the album list's lookup map. It uses the artist's
 * albums when an artist is set, otherwise the library's. Each lookup entry supplies a section
 * label, stored by index in sectionNames, and the position where that section starts, stored by
 * label in sectionPositions.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.audio.Album;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;

import java.util.HashMap;

class ReloadSectionsTask implements Runnable {
    final RhapsodyAlbumsGridAdapter adapter;
    
    ReloadSectionsTask(RhapsodyAlbumsGridAdapter a) {
        adapter = a;
    }

    public void run() {
        Results<Album> albums = null;
        if (adapter.artist != null)
            albums = adapter.artist.getAlbums();
        else
            albums = adapter.library.getAlbums();
        // With no album list, the old sections are kept as they are. With no lookup map, both
        // fields are cleared to null.
        if (albums != null) {
            final LookupMap labelLookup = albums.getLookupMap();
            if (labelLookup != null) {
                final int sectionCount = labelLookup.getCount();
                // Both fields are replaced with new objects rather than filled in place, so
                // readers never see a mix of old and new entries within one field.
                adapter.sectionNames = new String[sectionCount];
                adapter.sectionPositions = new HashMap<String, Integer>();
                for(int i = 0; i < sectionCount; i++) {
                    LookupAlpha section = labelLookup.getAlpha(i);
                    // A null entry leaves a null name in its slot and adds no position.
                    if (section != null) {
                        // If two entries share a label, the later start overwrites the earlier
                        // one.
                        adapter.sectionPositions.put(section.getLabel(), section.getStart());
                        adapter.sectionNames[i] = section.getLabel();
                    }
                }
            }
            else {
                adapter.sectionPositions = null;
                adapter.sectionNames = null;
            }
        }
    }
}
