/*
 * Feeds a grid of album cells and serves its fast-scroll sections. The albums come from either one
 * artist, optionally filtered by genre, or a whole library. loadData picks the source. While
 * albums are still loading, it shows progress and registers a listener whose callbacks post
 * section reloads, data-set refreshes and progress changes through the shared Runnable fields.
 * Covers load lazily: getView and refreshVisibleItems request them only while the grid is idle.
 * Views waiting for a cover are tracked in coverViews, and ids seen while scrolling are queued in
 * recentAlbumIds. Scroll-state changes, resume, pause and suspendCovers switch this loading on and
 * off.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Artist.OnArtistUpdateListener;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnAlbumsUpdateListener;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import roboguice.util.Ln;

public class RhapsodyAlbumsGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer 
{
    private static final boolean DEBUG = false;

    /**
     * rememberCover checks this limit before offering a new id, so the queue tops out at 21
     * entries. For example, at size 21 one id is polled and one offered, leaving 21.
     */
    private static final int MAX_CACHED_COVERS = 20;
    
    /**
     * Must be an Activity, because every post to the UI thread casts it.
     */
    final Context context;
    final ProgressBar progressBar;
    protected final Room room;
    final Artist artist;
    /**
     * Set by loadData from the room. The no-artist paths of getCount and getItem, and getView's
     * lookup of the previous album, read it directly.
     */
    protected AudioLibrary library;
    protected AlbumsGridAdapter.OnGridAlbumsListener listener;

    private final LayoutInflater inflater;
    /**
     * Indexed by section number. ReloadSectionsTask replaces it as a whole and may set it to null.
     */
    String[] sectionNames = null;
    /**
     * Maps a section label to the item position where that section starts. It is null until
     * sections are first reloaded, and again when the album list has no lookup map.
     */
    HashMap<String, Integer> sectionPositions;
    /**
     * The last state reported by onScrollStateChanged. Cover loads start only while it is
     * SCROLL_STATE_IDLE.
     */
    int scrollState;
    
    /**
     * Cleared by pause and suspendCovers, set by resume. onScrollStateChanged loads pending covers
     * only while it is set.
     */
    private boolean isActive = true;
    /**
     * Every cell view this adapter has inflated, kept so refreshVisibleItems and
     * clearVisibleCovers can walk them. Created on the first inflate; views are never removed.
     */
    private ArrayList<View> attachedViews;

    /**
     *  Required Runnables for asynch operations
     */
    private final Runnable showProgressTask = new ShowProgressTask(this);
    final Runnable hideProgressTask = new HideProgressTask(this);
    private final Runnable refreshCoversTask = new RefreshCoversTask(this);
    final Runnable refreshVisibleTask = new RefreshVisibleItemsTask(this);
    final Runnable notifyDataSetChangedTask = new NotifyDataSetChangedTask(this);
    final Runnable reloadSectionsTask = new ReloadSectionsTask(this);
    
    private final AudioLibrary.OnAlbumsUpdateListener albumsUpdateListener = new AlbumsListener(this);
    
    final Artist.OnArtistUpdateListener artistUpdateListener = new ArtistListener(this);

    private Thread loaderThread;
    /**
     * FIFO of album ids whose cells were bound while scrolling. loadPendingCovers drains it when
     * scrolling stops.
     */
    private final Queue<String> recentAlbumIds;
    /**
     * Album id mapped to the ImageView waiting for that album's cover. The map is synchronized
     * because ImageListener and RefreshCoversTask also change it.
     */
    final Map<String, ImageView> coverViews;

    public RhapsodyAlbumsGridAdapter(Context context, ProgressBar progressBar, Room room, Artist artist, AlbumsGridAdapter.OnGridAlbumsListener listener) {
        this.context = context;
        this.progressBar = progressBar;
        this.room = room;
        this.artist = artist;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
        // Starts as an empty array rather than null, so getSections returns no sections before the
        // first reload.
        sectionNames = new String[0];
        scrollState = SCROLL_STATE_IDLE;
        
        recentAlbumIds = new LinkedBlockingQueue<String>();
        coverViews = Collections.synchronizedMap(new HashMap<String,ImageView>());
        
        // Runs last, after every field is set, because it may post tasks and register listeners
        // that read them.
        loadData();
    }

    public AlbumsGridAdapter.OnGridAlbumsListener getListener() {
        return listener;
    }

    public void setListener(AlbumsGridAdapter.OnGridAlbumsListener listener) {
        this.listener = listener;
    }

    /**
     * Passed to every loadImage call, so a finished load clears its coverViews entry and triggers
     * a repaint.
     */
    final Result$OnImageUpdateListener imageUpdateListener = new ImageListener(this);

    /**
     * Shows obj's bitmap, or the default thumbnail, in the view tracked for its id, but only while
     * idle. An id with no tracked view throws inside the try and is only logged.
     */
    private void applyCover(final Result obj) {
        try {
            if (scrollState == SCROLL_STATE_IDLE) {
                final ImageView imageView = coverViews.get(obj.getId());
                final Bitmap image = obj.getImage();
                if (image != null) {
                    imageView.setImageBitmap(image);
                }
                else {
                    imageView.setImageResource(R.drawable.cover_art_thumb_default);
                }}
        }
        catch (final Exception e) {
            Ln.e(e);
        }
    }

    /**
     * With an artist, the answer is isGenreAlbumsLoading when getGenreFilter is non-empty and
     * isAlbumsLoading otherwise. Without one, it is true only while the library's albums are being
     * rebuilt. Any exception yields false.
     */
    public boolean hasMoreItems() {
        boolean hasMore = true;
        try {
            if (artist != null) {
                hasMore = artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0;
                hasMore = hasMore ? artist.isGenreAlbumsLoading() : artist.isAlbumsLoading();
            } else if (library != null && library.isAlbumsRebuilding()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            
        } catch (final Exception e) {
            Ln.e(e);
            hasMore = false;
        }
        return hasMore;
    }

    public void loadData() {
        // Without a room nothing happens, and library keeps its previous value.
        if (room != null) {
            library = loadLibrary();
            if (artist != null) {
                final boolean variousArtists = artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0;
                // While the albums for its path (all, or the genre's) are still to come, ask for
                // them with artistUpdateListener and show progress if none are on their way, or
                // else join the load on its way (removeUpdateListener). Otherwise reload sections.
                if ((!variousArtists && artist.needsAlbums()) || (variousArtists && artist.needsGenreAlbums())) {
                    if (!variousArtists) {
                        if (artist.needsAlbums()) {
                            if (!artist.isAlbumsLoading()) {
                                ((Activity)context).runOnUiThread(showProgressTask);
                                artist.addUpdateListener(artistUpdateListener);
                            } else {
                                artist.removeUpdateListener(artistUpdateListener);
                            }
                        }
                    } else if (artist.needsGenreAlbums()) {
                        if (!artist.isGenreAlbumsLoading()) {
                            ((Activity)context).runOnUiThread(showProgressTask);
                            artist.fetchWithListener(artist.getGenreFilter(), artistUpdateListener);
                        } else {
                            artist.removeUpdateListener(artistUpdateListener);
                        }
                    }
                } else {
                    ((Activity)context).runOnUiThread(reloadSectionsTask);
                    ((Activity)context).runOnUiThread(hideProgressTask);
                }
            } else {
                // While the library's albums load, show progress and let onAlbumsChanged reload
                // sections. Tasks posted here run in order: sections first, then the progress bar
                // is hidden.
                if(library.isAlbumsLoading()) {
                    ((Activity)context).runOnUiThread(showProgressTask);
                    library.addAlbumsListener(albumsUpdateListener );
                } else {
                    ((Activity)context).runOnUiThread(reloadSectionsTask);
                    ((Activity)context).runOnUiThread(hideProgressTask);
                }
            }
        }
    }

    /**
     * Ids are reported stable, but getItemId returns the position, so an id follows the slot
     * rather than the album.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Reports 0 while the chosen list is loading or rebuilding. For example, a genre-filtered
     * artist whose genre albums are still loading counts 0 even if some have arrived.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (artist != null) {
            boolean variousArtists = artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0;
            if (variousArtists) {
                if (!artist.isGenreAlbumsLoading()) {
                    count = artist.getGenreAlbumCount();
                }
            } else if (!artist.isAlbumsLoading()) {
                count = artist.getAlbumCount();
            }
        } else if (!library.isAlbumsRebuilding()){
            count = library.getAlbumCount();
        }
        return count;
    }

    /**
     * Uses getAlbumAt when getGenreFilter is non-empty and getAlbum otherwise. Without an artist,
     * it reads from the library.
     */
    public Object getItem(int pos) {
        if (artist != null) {
            return (artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0)
                ? artist.getAlbumAt(pos) : artist.getAlbum(pos); 
        }
        return library.getAlbum(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // On first use a cell and its holder are inflated; otherwise the holder comes back from
        // the recycled view's tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.album_grid_item, null);
            holder.cover = (ImageView)view.findViewById(R.id.album_cover);
            holder.name = (TextView)view.findViewById(R.id.album_name);
            holder.artistName = (TextView)view.findViewById(R.id.artist_name);
            view.setTag(holder);
            // Only new cells are recorded. Recycled cells are already in the list.
            if (attachedViews == null)
                attachedViews = new ArrayList<View>();
            attachedViews.add(view);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        final Album album = (Album)getItem(pos);
        // The cover tag holds the id of the album last shown. On reuse, that album's thumbnail flag
        // is cleared, and its mapping is dropped only if it still points at this ImageView.
        if (holder.cover.getTag() != null) {
            final String tag = (String)holder.cover.getTag();
            final Album prevAlbum = library.findAlbum(tag);
            if (prevAlbum != null && prevAlbum != album) {
                prevAlbum.setThumbnail(false);
            }
            final ImageView imageView = coverViews.get(tag);
            if (imageView == holder.cover) {
                coverViews.remove(tag);
            }
        }
        album.setThumbnail(true);
        holder.position = pos;
        // RefreshCoversTask reads this tag back to tell whether the view still shows this album.
        holder.cover.setTag(album.getId());
        try {
            if (album.isThumbnail()) {
                if (album.getImage() == null) {
                    album.hasImage();
                }
                if (album.getImage() != null) {
                    holder.cover.setImageBitmap(album.getImage());
                } else {
                    holder.cover.setImageResource(R.drawable.cover_art_thumb_default);
                    // While idle, the view is tracked and a load starts unless one is running or
                    // the last one failed. While scrolling, the view is queued through
                    // rememberCover for loadPendingCovers instead.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        coverViews.put(album.getId(), holder.cover);
                        if (!album.isLoadingImage() && !album.isImageFailed()) {
                            album.loadImage(false , imageUpdateListener);
                        }
                    } else {
                       rememberCover(album, holder.cover);
                    }
                }
            }
        }
        catch (final Throwable t) {
            Ln.e(t);
        }
        // A null name or title is shown as empty text.
        String name = album.getName();
        if (name == null)
            name = "";
        holder.name.setText(name);
        // The album title fills the view held as artistName.
        name = album.getTitle();
        if (name == null)
            name = "";
        holder.artistName.setText(name);
        return view;
    }

    /**
     * Returns the start position of the section's label, or 0 when sections are unset or the label
     * has no entry. An index past the end of sectionNames throws ArrayIndexOutOfBoundsException.
     */
    public int getPositionForSection(int section) {
        if (sectionPositions != null) {
            if (sectionPositions.containsKey(sectionNames[section])) {
                return sectionPositions.get(sectionNames[section]);
            }
        }
        return 0;
    }

    /**
     * The argument is an item position. Returns the index of the last section starting at or
     * before it, or 0; for example, starts 0, 5 and 9 with position 6 give 1.
     */
    public int getSectionForPosition(int section) {
        int i = 0;
        if (sectionPositions != null) {
            for (final String name : sectionNames) {
                final Integer start = sectionPositions.get(name);
                // A null start, from a null name slot, does not stop the scan and is still
                // counted.
                if (start != null && start > section) {
                    break;
                }
                i++;
            }
        }
        return Math.max(i - 1, 0);
    }

    /**
     * May return null after ReloadSectionsTask clears the sections.
     */
    public Object[] getSections() {
        return sectionNames;
    }
    
    // implementation of OnScrollListener interface
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
    
    // implementation of OnScrollListener interface
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Stored before the calls below, because refreshVisibleItems returns early unless the
        // state is idle.
        this.scrollState = scrollState;
        if (isActive && scrollState == SCROLL_STATE_IDLE){
            loadPendingCovers();
            refreshVisibleItems();
        }
    }

    /**
     * Drains the whole queue. It loads only albums that are found, have no image, are not loading
     * one and whose last load failed.
     */
    private void loadPendingCovers() {
        while (!recentAlbumIds.isEmpty()) {
            final String albumID = recentAlbumIds.poll();
            // The id is always looked up in the library, even when the grid shows an artist's
            // albums.
            final Album album = library.findAlbum(albumID);
            if (album != null && album.getImage() == null && !album.isLoadingImage() && album.isImageFailed()) {
                album.loadImage(false, imageUpdateListener);
            }
        }
    }

    /**
     * While idle, rebinds the texts and cover of every inflated cell from its holder's position.
     * It starts cover loads where none is running and the last one did not fail. Package-visible
     * so the posted tasks can call it.
     */
    final void refreshVisibleItems() {
        try {
            if (attachedViews == null || scrollState != SCROLL_STATE_IDLE)
                return;
            for (final View view: attachedViews) {
                final ViewHolder holder = (ViewHolder)view.getTag();
                if (holder == null)
                    continue;
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Each cell is bound by its last getView position, so a cell shows whatever
                    // album now sits at that position.
                    final Album album = (Album)getItem(holder.position);
                    if (album != null) {
                        album.setThumbnail(true);
                        String name = album.getName();
                        if (name == null)
                            name = "";
                        holder.name.setText(name);
                        name = album.getTitle();
                        if (name == null)
                            name = "";
                        holder.artistName.setText(name);
                        Bitmap cover = album.getImage();
                        if (cover != null) {
                            holder.cover.setImageBitmap(cover);
                        } else {
                            // The result of hasImage is ignored. The image is read again right
                            // after it.
                            album.hasImage();
                            cover = album.getImage();
                            if (cover != null) {
                                holder.cover.setImageBitmap(cover);
                            } else {
                                holder.cover.setImageResource(R.drawable.cover_art_thumb_default);
                                if (scrollState == SCROLL_STATE_IDLE) {
                                    if (!album.isLoadingImage() && !album.isImageFailed()) {
                                        album.loadImage(false, imageUpdateListener);
                                    }
                                }
                            }
                        }
                    } else {
                        // A null album blanks both texts but leaves the cover as it was.
                        holder.name.setText("");
                        holder.artistName.setText("");
                    }
                } else {
                    break;
                }
            }
        }
        catch (final Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Re-reads the data source, registering listeners again if albums are still loading, then
     * repaints the visible cells.
     */
    public void resume() {
        isActive = true;
        loadData();
        refreshVisibleItems();
    }

    /**
     * Stops cover loading on scroll-idle and stops listening to the library's albums (resume
     * listens again while they load); bitmaps stay. suspendCovers also resets the views to the
     * default thumbnail.
     */
    public void pause() {
        try {
            isActive = false;
            if (library != null)
                library.removeAlbumsListener(albumsUpdateListener);
        }
        catch (final Exception e) {
            Ln.e(e);
        }
    }

    /**
     * isActive is cleared first, because clearVisibleCovers returns at once while the flag is set.
     */
    public void suspendCovers() {
        try {
            isActive = false;
            clearVisibleCovers();
        }
        catch (final Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Resets the cover of every inflated cell to the default thumbnail, but only while inactive.
     */
    private void clearVisibleCovers() {
        try {
            if (isActive || attachedViews == null)
                return;
            for (final View view: attachedViews) {
                final ViewHolder holder = (ViewHolder)view.getTag();
                if (holder == null)
                    continue;
                if (!isActive) {
                    holder.cover.setImageResource(R.drawable.cover_art_thumb_default);
                } else {
                    break;
                }
            }
        }
        catch (final Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Tracks a cover view for an album bound while scrolling. Any old mapping for the album is
     * dropped first. When the queue is over MAX_CACHED_COVERS, the oldest id and its mapping are
     * evicted. The id is appended even if it is already queued, so one album can appear twice.
     */
    private void rememberCover(final Album album, final ImageView cover) {
        coverViews.remove(album.getId());
        if (recentAlbumIds.size() > MAX_CACHED_COVERS) {
            final String id = recentAlbumIds.poll();
            coverViews.remove(id);
        }
        coverViews.put(album.getId(), cover);
        recentAlbumIds.offer(album.getId());
    }

    /**
     * Also stores the result in library. When room is null, it returns the current field
     * unchanged.
     */
    private AudioLibrary loadLibrary() {
        if (room != null) {
            library = room.getRhapsodyLibrary();
        }
        return library;
    }
}
