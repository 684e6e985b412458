package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;

import roboguice.util.Ln;

public class RhapsodyAlbumsAdapter extends AlbumsAdapter {

    public RhapsodyAlbumsAdapter(final Context context, final Room room, final Artist artist, final Director director, final OnAlbumSelectedListener listener){
        super(context, room, artist, director, listener);
    }

    @Override
    protected AudioLibrary loadAudioLibrary() {
        // Without a room, the current audioLibrary field is returned unchanged.
        if (room != null)
        {
            audioLibrary = room.getRhapsodyLibrary();

        }
        return audioLibrary;
    }

    protected boolean isListLoading() {
        return super.isLoading();
    }

    /**
     * When set, this replaces the inherited data for both the count and the items.
     */
    protected Results<Album> albums;

    /** The adapter shows only its own list (albums): none while it is still to come, not the library's. */
    protected boolean listsItsOwn;

    @Override
    public int getCount()
    {
        try {
            if (albums != null) {
                // Shows zero rows while super.isLoading() is true, otherwise albums.getCount()
                // rows.
                return isListLoading() ? 0 : albums.getCount();
            }

            return listsItsOwn ? 0 : super.getCount();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return 0;

    }

    @Override
    public Object getItem(int i)
    {
        try {
            if (albums != null) {
                // Returns null while super.isLoading() is true, matching the zero count above.
                return isListLoading() ? null : albums.getAt(i);
            }

            return listsItsOwn ? null : super.getItem(i);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return null;

    }


    @Override
    public boolean isLoading()
    {
        // Reports the superclass result through isListLoading.
        return isListLoading();
    }

}
