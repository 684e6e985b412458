/*
 * Shows albums in a grid, either for one artist or for the whole library of a room, and fills in
 * album details lazily. getView queues the ids of albums that still need details in pendingIds.
 * requestPendingCovers sends the queue to the library as one batch and sets loading. The album
 * callbacks then clear loading, start cover-image loads and post a data-set refresh to the UI
 * thread. A fast-scroll section index is rebuilt from the album results' lookup map. pendingIds is
 * also the lock that guards the loading flag and the image updates. The constructor decides which
 * listener to register, depending on the mode and on whether albums are still loading.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import roboguice.util.Ln;

public class AlbumsGridAdapter extends BaseAdapter implements SectionIndexer
{
    /**
     * Used twice: as the number of library albums queued when the album list first arrives, and as
     * the threshold that caps the queue in getView.
     */
    private static final int MAX_PENDING = 15;

    private final LayoutInflater inflater;

    final Context context;

    /**
     * Both progress runnables tolerate a null progress bar; they are posted with runOnUiThread so
     * they can be triggered from callbacks.
     */
    private final Runnable showProgress = new Runnable()
    {
        @Override
        public void run()
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    final Runnable hideProgress = new Runnable()
    {
        @Override
        public void run()
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Posted after each data change. Exceptions from notifyDataSetChanged are swallowed so that a
     * refresh failure does not reach the caller.
     */
    final Runnable notifyChanged = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                AlbumsGridAdapter.this.notifyDataSetChanged();
            }
            catch (Exception ex)
            {
            }
        }
    };

    final ProgressBar progressBar;

    /**
     * When null, the constructor loads no library and registers no listener.
     */
    protected final Room room;

    protected AudioLibrary library;

    /**
     * A null artist selects library-wide mode throughout the adapter.
     */
    final Artist artist;

    /**
     * Rebuilds both section structures from the album results' lookup map. Each label is mapped to
     * its start position, e.g. labels A starting at 0 and B starting at 4 give sections {A, B} and
     * the index {A=0, B=4}. A null alpha entry leaves a null label in sections.
     */
    final Runnable updateSections = new Runnable()
    {
        @Override
        public void run()
        {
            Results<Album> albums;
            if (artist != null)
            {
                // use the specified artist
                albums = artist.getAlbums();
            }
            else
            {
                // all artists
                albums = library.getAlbums();
            }
            if (albums != null)
            {
                LookupMap lookup = albums.getLookupMap();
                if (lookup != null)
                {
                    int count = lookup.getCount();
                    sections = new String[count];
                    sectionIndex = new HashMap<String, Integer>();
                    for (int i = 0; i < count; i++)
                    {
                        LookupAlpha section = lookup.getAlpha(i);
                        if (section != null)
                        {
                            sectionIndex.put(section.getLabel(), (section.getStart()));
                            sections[i] = section.getLabel();
                        }
                    }
                }
            }
        }
    };

    /**
     * FIFO queue of album ids that are awaiting details. Its monitor also guards loading and the
     * image updates.
     */
    final Queue<String> pendingIds;

    /**
     * Set by requestPendingCovers and cleared by the per-album callbacks; while it is true,
     * getView queues ids without sending a new request.
     */
    boolean loading;

    private final AudioLibrary.OnAlbumsUpdateListener albumsListener;

    final Artist.OnArtistUpdateListener artistListener;

    private final Result$OnImageUpdateListener imageListener;

    /**
     * Starts as an empty array so getSections has something to return before updateSections runs.
     */
    String[] sections;

    /**
     * Null until updateSections first runs; both section lookups check for that.
     */
    HashMap<String, Integer> sectionIndex;

    protected OnGridAlbumsListener listener;

    public OnGridAlbumsListener getListener()
    {
        return listener;
    }

    public void setListener(OnGridAlbumsListener listener)
    {
        this.listener = listener;
    }

    public AlbumsGridAdapter
        (
            Context context,
            ProgressBar progressBar,
            Room room,
            Artist artist,
            OnGridAlbumsListener listener
        )
    {
        super();

        albumsListener = new AudioLibrary.OnAlbumsUpdateListener()
        {
            @Override
            public void onAlbumsChanged(AudioLibrary library)
            {
                // The albums are in, so the library need not keep this grid any longer.
                library.removeAlbumsListener(this);

                synchronized (pendingIds)
                {
                    // Queues the ids of library albums 0 through 14, skipping nulls, so the first
                    // screen's covers are requested in a single batch.
                    for (int i = 0; i < MAX_PENDING; i++)
                    {
                        Album album = AlbumsGridAdapter.this.library.getAlbum(i);
                        if (album != null)
                        {
                            pendingIds.offer(album.getId());
                        }
                    }
                }

                requestPendingCovers();

                ((Activity)context).runOnUiThread(updateSections);

                ((Activity)context).runOnUiThread(notifyChanged);

                if (AlbumsGridAdapter.this.listener != null)
                {
                    AlbumsGridAdapter.this.listener.onChanged();
                }
            }

            @Override
            public void onAlbumChanged(AudioLibrary library, Album album)
            {
                // Clearing loading, removing the id and starting the art load all happen under the
                // same lock that getView uses to queue ids.
                synchronized (pendingIds)
                {
                    loading = false;

                    pendingIds.remove(album.getId());

                    loadAlbumArt(album);
                }

                ((Activity)context).runOnUiThread(notifyChanged);

                // progressBar is read here without the null check the runnables perform.
                if (progressBar.getVisibility() == View.VISIBLE)
                {
                    ((Activity)context).runOnUiThread(hideProgress);
                }
            }

            @Override
            public void onAlbumsAdded(AudioLibrary library, Vector<Album> added)
            {
                synchronized (pendingIds)
                {
                    loading = false;

                    // Each returned album leaves the queue and gets an art request, so it is not
                    // requested again on the next bind.
                    for (Album album : added)
                    {
                        pendingIds.remove(album.getId());
                        loadAlbumArt(album);
                    }
                }

                ((Activity)context).runOnUiThread(notifyChanged);

                if (progressBar.getVisibility() == View.VISIBLE)
                {
                    ((Activity)context).runOnUiThread(hideProgress);
                }

                if (AlbumsGridAdapter.this.listener != null)
                {
                    AlbumsGridAdapter.this.listener.onChanged();
                }
            }
        };

        // we want to get called whenever a artist is ready to render
        artistListener = new Artist.OnArtistUpdateListener()
        {
            @Override
            public void onArtistNameChanged(Artist changedArtist, String oldName)
            {
                ((Activity)context).runOnUiThread(updateSections);

                ((Activity)context).runOnUiThread(notifyChanged);

                if (progressBar.getVisibility() == View.VISIBLE)
                {
                    ((Activity)context).runOnUiThread(hideProgress);
                }

                if (AlbumsGridAdapter.this.listener != null)
                {
                    AlbumsGridAdapter.this.listener.onChanged();
                }
            }

            @Override
            public void onArtistChanged(Artist changedArtist)
            {
                ((Activity)context).runOnUiThread(updateSections);

                ((Activity)context).runOnUiThread(notifyChanged);

                if (progressBar.getVisibility() == View.VISIBLE)
                {
                    ((Activity)context).runOnUiThread(hideProgress);
                }

                if (AlbumsGridAdapter.this.listener != null)
                {
                    AlbumsGridAdapter.this.listener.onChanged();
                }
            }
        };

        imageListener = new Result$OnImageUpdateListener()
        {
            // Loaded and failed images share this path; only a present image marks the album as a
            // thumbnail, which is what getView checks before drawing a bitmap.
            private void applyCover(Result r)
            {
                synchronized (pendingIds)
                {
                    if (r.getImage() != null)
                    {
                        r.setThumbnail(true);

                        ((Activity)context).runOnUiThread(notifyChanged);
                    }
                }
            }

            @Override
            public void onImageLoaded(Result r)
            {
                applyCover(r);
            }

            @Override
            public void onImageFailed(Result r)
            {
                applyCover(r);
            }
        };

        this.context = context;

        this.progressBar = progressBar;

        this.room = room;

        this.artist = artist;

        this.listener = listener;

        inflater = LayoutInflater.from(context);

        // The empty arrays and the queue are created before any listener registration below can
        // use them.
        sections = new String[0];

        pendingIds = new LinkedList<String>();

        if (this.room != null)
        {
            // load the library
            library = loadLibrary();

            if (this.artist != null)
            {
                // An artist counts as a compilation when getGenreFilter() is non-empty.
                // Compilations are fetched by that filter; other artists with an update listener.
                boolean isCompilation = this.artist.getGenreFilter() != null && this.artist.getGenreFilter().length() > 0;
                // A compilation consults needsGenreAlbums; any other artist consults needsAlbums.
                // When the relevant one is false, the else branch builds sections right away.
                if ((!isCompilation && this.artist.needsAlbums()) || (isCompilation && this.artist.needsGenreAlbums()))
                {
                    if (!isCompilation)
                    {
                        if (this.artist.needsAlbums())
                        {
                            // check to see if we have any albums yet
                            if (!this.artist.isAlbumsLoading())
                            {
                                // still waiting, give ourselves some time
                                ((Activity)this.context).runOnUiThread(showProgress);

                                // add a listener for the scatter gather
                                this.artist.addUpdateListener(artistListener);
                            }
                            else
                            {
                                this.artist.removeUpdateListener(artistListener);
                            }
                        }
                    }
                    else if (this.artist.needsGenreAlbums())
                    {
                        // check to see if we have any tracks yet
                        if (!this.artist.isGenreAlbumsLoading())
                        {
                            // still waiting, give ourselves some time
                            ((Activity)this.context).runOnUiThread(showProgress);

                            // add a listener for the scatter gather
                            this.artist.fetchWithListener(this.artist.getGenreFilter(), artistListener);
                        }
                        else
                        {
                            this.artist.removeUpdateListener(artistListener);
                        }
                    }
                }
                else
                {
                    ((Activity)this.context).runOnUiThread(updateSections);

                    ((Activity)this.context).runOnUiThread(hideProgress);
                }
            }
            else
            {
                // Library-wide mode listens only while the library's albums are loading, and stops
                // once they are in. Otherwise sections are built once, right away.
                if (library.isAlbumsLoading())
                {
                    ((Activity)this.context).runOnUiThread(showProgress);

                    library.addAlbumsListener(albumsListener);
                }
                else
                {
                    ((Activity)this.context).runOnUiThread(updateSections);

                    ((Activity)this.context).runOnUiThread(hideProgress);
                }
            }
        }
    }

    public boolean isLoading()
    {
        // Defaults to true, but any exception while checking yields false.
        boolean loading = true;

        try
        {
            if (artist != null)
            {
                boolean isCompilation = artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0;
                if (isCompilation)
                {
                    // check to see if we have any tracks yet
                    loading = artist.isGenreAlbumsLoading();
                }
                else
                {
                    // check to see if we have any albums yet
                    loading = artist.isAlbumsLoading();
                }
            }
            else
            {
                // In library mode this reports only rebuilding, and it is false when no library
                // has been loaded.
                loading = library != null && library.isAlbumsRebuilding();
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
            loading = false;
        }

        return loading;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public int getCount()
    {
        // The count is 0 while the library's albums are being rebuilt.
        int count = 0;

        if (artist != null)
        {
            boolean isCompilation = artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0;
            if (isCompilation)
            {
                // A mode that is still loading reports 0 albums, so the grid stays empty until the
                // callbacks post a refresh.
                count = artist.isGenreAlbumsLoading() ? 0 : artist.getGenreAlbumCount();
            }
            else
            {
                count = artist.isAlbumsLoading() ? 0 : artist.getAlbumCount();
            }
        }
        else if (!library.isAlbumsRebuilding())
        {
            count = library.getAlbumCount();
        }

        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // Compilations index through getAlbumAt, other artists through getAlbum, and library mode
        // through the library's getAlbum.
        return artist != null
            ? (artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0)
                ? artist.getAlbumAt(position)
                : artist.getAlbum(position)
            : library.getAlbum(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Caches the cell's child views in the view tag, so recycled cells skip the findViewById
     * lookups.
     */
    private static class Holder
    {
        ImageView cover;

        TextView albumName;

        TextView artistName;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        Holder holder;

        // inflate and init view if necessary
        if (view == null)
        {
            holder = new Holder();

            view = inflater.inflate(R.layout.album_grid_item, null);

            holder.cover = (ImageView)view.findViewById(R.id.album_cover);

            holder.albumName = (TextView)view.findViewById(R.id.album_name);

            holder.artistName = (TextView)view.findViewById(R.id.artist_name);

            // if the cover still carries an album id, release that album's image
            if (holder.cover.getTag() != null)
            {
                String oldId = (String)holder.cover.getTag();
                Album oldAlbum = library.findAlbum(oldId);
                if (oldAlbum != null)
                {
                    // clear it
                    oldAlbum.setThumbnail(false);
                }
            }

            // store the holder for later
            view.setTag(holder);
        }
        else
        {
            holder = (Holder)view.getTag();
        }

        Album album = (Album)getItem(position);

        // Records which album this cover shows; the inflate branch reads this tag to clear that
        // album's thumbnail flag.
        holder.cover.setTag(album.getId());

        if (!album.needsDetails())
        {
            try
            {
                // Only albums flagged as thumbnails get a bitmap. If no image is cached,
                // hasImage() is tried once before re-checking.
                if (album.isThumbnail())
                {
                    if (album.getImage() == null)
                    {
                        album.hasImage();
                    }

                    if (album.getImage() != null)
                    {
                        holder.cover.setImageBitmap(album.getImage());
                    }
                }
            }
            catch (Throwable tr)
            {
            }

            String name = album.getName();
            if (name == null)
            {
                name = "";
            }
            holder.albumName.setText(name);

            // The album's title goes into the artist-name field; a null becomes an empty string.
            String artist = album.getTitle();
            if (artist == null)
            {
                artist = "";
            }
            holder.artistName.setText(artist);
        }
        else
        {
            synchronized (pendingIds)
            {
                // don't miss the pictures for the albums we are asking for
                if (pendingIds.size() > MAX_PENDING)
                {
                    // we are probably never going to get this one
                    pendingIds.poll();
                }
                pendingIds.offer(album.getId());
                // Only one batch is in flight at a time; later ids wait until a bind finds loading
                // false.
                if (!loading)
                {
                    requestPendingCovers();
                }
            }
            // Shows a placeholder cover and blank text until details arrive and a refresh rebinds
            // the cell.
            holder.cover.setImageResource(R.drawable.cover_art_thumb_default);
            holder.albumName.setText("");
            holder.artistName.setText("");
        }

        return view;
    }

    @Override
    public int getPositionForSection(int section)
    {
        int position = 0;

        try
        {
            // An out-of-range section index throws; the exception is logged and the position stays
            // 0.
            if (sectionIndex != null)
            {
                if (sectionIndex.containsKey(sections[section]))
                {
                    position = sectionIndex.get(sections[section]);
                }
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }

        return position;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        // The last section whose start is at or before position. For starts 0, 4 and 9 and
        // position 5, the result is 1. A null label makes the lookup throw, and the result falls
        // back to 0.
        int section = 0;

        try
        {
            if (sectionIndex != null)
            {
                int sectionCount = sections.length;
                // Starts at 1 because section 0 is the default; each start at or before the
                // position moves the result forward by one.
                for (int i = 1; i < sectionCount; i++)
                {
                    int pos = sectionIndex.get(sections[i]);
                    if (pos > position)
                    {
                        break;
                    }

                    section++;
                }
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
            section = 0;
        }

        return section;
    }

    @Override
    public Object[] getSections()
    {
        return sections;
    }

    /**
     * Overridable. With a null room it returns whatever library the field already holds.
     */
    protected AudioLibrary loadLibrary()
    {
        if (room != null)
        {
            library = room.getAudioLibrary();
        }
        return library;
    }

    private void loadAlbumArt(Album album)
    {
        try
        {
            // hasImage() may fill in the image, so getImage is checked again before deciding
            // whether to request one.
            if (album.getImage() == null)
            {
                album.hasImage();
            }

            // Asks for an image only when none is present, loading or failed. Throwables are
            // swallowed, so a failed request leaves the default cover.
            if (album.getImage() == null && !album.isLoadingImage() && !album.isImageFailed())
            {
                album.loadImage(true, imageListener);
            }
        }
        catch (Throwable tr)
        {
        }
    }

    final void requestPendingCovers()
    {
        Vector<String> ids;
        // The queue is snapshotted and cleared under the lock, and the library is called outside
        // it. An empty queue returns without setting loading.
        synchronized (pendingIds)
        {
            if (pendingIds.isEmpty())
            {
                return;
            }

            loading = true;

            ids = new Vector<String>();

            Iterator<String> it = pendingIds.iterator();
            while (it.hasNext())
            {
                ids.add(it.next());
            }

            pendingIds.clear();
        }

        // Passes albumsListener as the callback for this batch; its per-album callbacks clear
        // loading.
        library.requestAlbumsByIds(ids, albumsListener);
    }

    /**
     * Notified after album lists arrive or change, and after either artist callback.
     */
    public interface OnGridAlbumsListener
    {
        public void onChanged();
    }
}
