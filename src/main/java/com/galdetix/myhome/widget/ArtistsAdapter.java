/*
 * Lists the artists of a room's whole audio library or, when a genre is given, of that genre only;
 * section headers appear only in library mode. Construction takes the library from the room and
 * calls loadArtists. If the data is still loading, that shows the progress bar and registers a
 * GenreListener or ArtistsListener. When the listener fires, it posts RefreshRunnable (notify the
 * list, then rerun loadArtists) and hideProgress through Activity.runOnUiThread, so the Context
 * must be an Activity. loadArtists also builds the section titles and the label-to-start map that
 * the SectionIndexer methods use.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnArtistsUpdateListener;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Genre.OnGenreUpdateListener;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.util.Ln;

public class ArtistsAdapter extends AmazingAdapter {

    protected Room room;
    protected AudioLibrary library;

    private Genre genre;
    protected final Context context;

    /**
     * Maps each section label to its first row. It is filled together with sectionTitles, and the
     * index lookups read it only when the library has no lookup map at query time.
     */
    protected HashMap<String, Integer> sectionIndexMap = null;
    protected String[] sectionTitles = null;
    /**
     * Returned by getSectionTitles while sectionTitles is null, so callers and the section
     * listener get an empty array rather than null.
     */
    private final String[] emptySections = new String[] {};

    private final LayoutInflater inflater;

    /**
     * Optional receiver for play clicks, load completion and section changes. When it is null, a
     * play click enqueues the artist directly.
     */
    protected ArtistsAdapter$OnArtistSelectedListener listener;
    private ProgressBar progressBar;

    @Override
    public Object[] getSections() {
        return getSectionTitles();
    }

    /**
     * A null room leaves library null. loadArtists runs before the constructor returns and may
     * post runnables through runOnUiThread at once.
     */
    @Inject
    public ArtistsAdapter(Context context, Room aRoom) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.room = aRoom;
        if (this.room != null) {
            library = loadAudioLibrary();
        }
        loadArtists();
    }

    @Inject
    public ArtistsAdapter(Context context, Room aRoom, Genre aGenre) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.room = aRoom;
        if (this.room != null) {
            library = loadAudioLibrary();
        }
        // The genre must be set before loadArtists, which branches on it; with a genre, the
        // artists and counts come from the genre rather than the library.
        this.genre = aGenre;
        loadArtists();
    }

    public ArtistsAdapter$OnArtistSelectedListener getOnArtistSelectedListener() {
        return listener;
    }

    public void setOnArtistSelectedListener(ArtistsAdapter$OnArtistSelectedListener aListener) {
        this.listener = aListener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Reassigns library from the room as a side effect and returns it; with no room, the current
     * value is kept.
     */
    protected AudioLibrary loadAudioLibrary() {
        if (room != null) {
            library = room.getAudioLibrary();
        }
        return library;
    }

    /**
     * With a genre this reports the genre's rebuilding flag, otherwise the library's. An exception
     * is logged and reported as not loading.
     */
    public boolean isLoading() {
        boolean loading = false;
        try {
            if (genre != null) {
                loading = genre.isArtistsRebuilding();
            } else if (library != null && library.isArtistsRebuilding()) {
                loading = true;
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return loading;
    }

    /**
     * Starts or joins a pending load and, in library mode, builds the section arrays. The progress
     * bar is hidden here only when no load is pending; otherwise the registered listener hides it
     * when the load finishes.
     */
    public void loadArtists() {
        try {
            boolean ready = true;
            boolean changed = false;
            if (genre != null) {
                // A genre that still needs its artists gets a GenreListener. It is attached to the
                // running load if the genre is rebuilding, or passed to genre.loadArtists to start
                // one.
                if (genre.needsArtists()) {
                    ready = false;
                    ((Activity) context).runOnUiThread(showProgressRunnable);
                    // Wait for complete
                    GenreListener genreListener = new GenreListener(this);

                    // Already called, still loading
                    if (genre.isArtistsRebuilding()) {
                        genre.addUpdateListener(genreListener);
                    } // Start loading
                    else if (genre.loadArtists(genreListener)) {
                    } else {
                    }
                }
            } else {
                // In library mode, both branches register the listener through addArtistsListener.
                // The section arrays below are still built from whatever results exist now.
                if (library.isArtistsLoading()) {
                    ready = false;
                    ((Activity) context).runOnUiThread(showProgressRunnable);
                    // Wait for complete
                    ArtistsListener artistsListener = new ArtistsListener(this);

                    // Already called, still loading
                    if (library.isArtistsRebuilding()) {
                        library.addArtistsListener(artistsListener);
                    } // Start loading
                    else if (library.addArtistsListener(artistsListener)) {
                    } else {
                    }
                }

                Results<Artist> artistsResults = library.getArtists();
                LookupMap map = null;
                if (artistsResults != null) {
                    map = artistsResults.getLookupMap();
                }
                if (map != null) {
                    // Titles are built only while sectionTitles is null. Later calls keep the
                    // existing arrays even if the map has changed, and only a null map clears them
                    // so that the next call rebuilds them.
                    if (sectionTitles == null) {
                        sectionIndexMap = new HashMap<String, Integer>();
                        int count = map.getCount();
                        sectionTitles = new String[count];
                        LookupAlpha item;
                        // For example, entries A starting at 0 and B starting at 12 give
                        // sectionTitles [A, B] and sectionIndexMap {A=0, B=12}. A null entry
                        // leaves a null title at its index and adds no map key.
                        for (int i = 0; i < count; i++) {
                            item = map.getAlpha(i);
                            if (item != null) {
                                sectionIndexMap.put(item.getLabel(), item.getStart());
                                sectionTitles[i] = item.getLabel();
                            }
                        }
                        changed = true;
                    }
                } else {
                    sectionIndexMap = null;
                    sectionTitles = null;
                }
            }
            if (ready) {
                ((Activity) context).runOnUiThread(hideProgressRunnable);
            }
            // The sections listener hears about a fresh build only, not about the clearing above.
            if (changed) {
                ((Activity) context).runOnUiThread(notifySectionsRunnable);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void loadPage(int page) {
    }

    /**
     * Reports zero while the genre or library is rebuilding, so the list shows no rows until the
     * listener's refresh; an exception also gives zero.
     */
    @Override
    public int getCount() {
        int count = 0;
        try {
            if (genre != null) {
                if (!genre.isArtistsRebuilding()) {
                    count = genre.getArtistCount();
                }
            } else {
                if (!library.isArtistsRebuilding()) {
                    count = library.getArtistCount();
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return count;
    }

    /**
     * An exception while reading is logged and gives null.
     */
    @Override
    public Object getItem(int position) {
        Artist album = null;
        try {
            if (genre == null) {
                album = library.getArtist(position);
            } else {
                album = genre.getArtist(position);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return album;
    }

    /**
     * The row position doubles as the id, so an id names a row slot, not a particular artist.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Genre rows hide their header. A library row shows its section label only when it is the
     * first row of a section and at least one section exists; for example, row 12 starting section
     * B shows B.
     */
    @Override
    protected void updateHeader(View v, int position, boolean first) {
        try {
            if (genre != null) {
                View header = v.findViewById(R.id.header);
                if (header != null) {
                    header.setVisibility(View.GONE);
                }
            } else {
                String[] sections = getSectionTitles();
                if (first && sections != null && sections.length > 0) {
                    v.findViewById(R.id.header).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.header))
                            .setText(sections[getSectionForPosition(position)]);
                } else {
                    v.findViewById(R.id.header).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }

    }

    /**
     * Holder reuse: a new row inflates the layout for the current mode and keeps its views in a
     * holder stored as the view's tag, and a recycled row takes that holder back.
     */
    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {

        ArtistsAdapter$Holder holder = null;
        try {
            if (convertView == null) {
                if (genre == null) {
                    convertView = inflater.inflate(R.layout.item_artist, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_artist_no_header, null);
                }

                holder = new ArtistsAdapter$Holder(this);
                holder.playButton = (ImageView) convertView.findViewById(R.id.artist_play);
                holder.playButton.setOnClickListener(playClickListener);
                holder.nameView = (TextView) convertView.findViewById(R.id.artist_name);

                convertView.setTag(holder);
            } else {
                holder = (ArtistsAdapter$Holder) convertView.getTag();
            }

            // The position is rewritten on every bind because recycled rows keep their holder. The
            // play button carries the same holder as its tag so that PlayClickListener can find
            // the row's artist.
            holder.position = index;
            holder.playButton.setTag(holder);

            Artist artist = (Artist) getItem(index);
            if (artist != null) {
                holder.nameView.setText(artist.getName());

                // isPlayEnabled is a hook that lets subclasses hide the play button on every row.
                if (isPlayEnabled()) {
                    holder.playButton.setVisibility(View.VISIBLE);
                } else {
                    holder.playButton.setVisibility(View.GONE);
                }
            } else {
                // A missing artist blanks the name but leaves the play button's visibility as the
                // last bind set it.
                holder.nameView.setText("");
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return convertView;
    }

    protected boolean isPlayEnabled() {
        return true;
    }

    /**
     * One listener instance serves every row and reads the row from the clicked view's tag.
     */
    private final View.OnClickListener playClickListener = new PlayClickListener(this);

    /**
     * Fills the pinned header. In genre mode the header view is made invisible; in library mode it
     * shows the label of the row's section, or empty text when there are no sections.
     */
    @Override
    public void updateHeaderAlpha(View v, int position, int alpha) {
        TextView header = null;
        try {
            if (genre != null) {
                v.setVisibility(View.INVISIBLE);
            } else {
                header = (TextView) v.findViewById(R.id.header);
                String[] sections = getSectionTitles();
                if (sections != null && sections.length > 0) {
                    header.setText(sections[getSectionForPosition(position)]);
                } else {
                    header.setText("");
                }
                // alpha, in 0 to 255, is shifted into the top byte of the ARGB color and OR-ed
                // with the header color resource. For the text, alpha 128 gives 0x80FFFFFF,
                // half-transparent white.
                header.setBackgroundColor(alpha << 24
                        | (context.getResources().getColor(R.color.header_color)));
                header.setTextColor(alpha << 24 | (0xFFFFFF));
            }
        } catch (Exception e) {
            Ln.e(e);
            header.setText("");

        }
    }

    /**
     * Returns the first row of a section. In library mode the section is clamped to the map's
     * range and the entry's start is used; in genre mode the result is 0.
     */
    @Override
    public int getPositionForSection(int section) {

        if (section < 0)
            section = 0;

        int i = 0;
        try {
            if (genre == null) {
                Results<Artist> artistsResults = library.getArtists();
                LookupMap map = null;
                if (artistsResults != null) {
                    map = artistsResults.getLookupMap();
                }
                if (map != null) {
                    if (section >= map.getCount()) {
                        section = map.getCount() - 1;
                    }
                    LookupAlpha alphaItem = map.getAlpha(section);
                    // When the entry is missing, the start is rebuilt by adding getEnd of each
                    // earlier entry, which treats getEnd as a section's length. With lengths 3 and
                    // 5, section 2 starts at 8.
                    if (alphaItem == null) {
                        for (int j = 0; j < map.getCount(); j++) {
                            if (section == j) {
                                break;
                            }
                            alphaItem = map.getAlpha(j);
                            i += alphaItem.getEnd();
                        }
                    } else {
                        i = alphaItem.getStart();
                    }

                } else if (sectionIndexMap != null) {            
                  // Used when the map is gone: the title is looked up in the saved label map, and
                  // an unknown title gives 0.
                  String sectionTitle = sectionTitles[section];
                  i =  sectionIndexMap.containsKey(sectionTitle) ? sectionIndexMap.get(sectionTitle) : 0;            
                }
            }
        } catch (Exception e) {
            Ln.e(e);

        }
        return i;
    }

    /**
     * Finds the section that holds a row. In library mode it walks the entries and treats each
     * getEnd as a length: with lengths 3 and 5, rows 0 to 2 are section 0, rows 3 to 7 are section
     * 1, and a row past the end gives -1. Genre mode gives 0.
     */
    @Override
    public int getSectionForPosition(int position) {

        int section = 0;
        try {
            if (genre == null) {
                Results<Artist> artistsResults = library.getArtists();
                LookupMap map = null;
                if (artistsResults != null) {
                    map = artistsResults.getLookupMap();
                }
                if (map != null) {
                    LookupAlpha alphaItem = null;
                    int start = 0;
                    section = -1;
                    for (int i = 0; i < map.getCount(); i++) {
                        alphaItem = map.getAlpha(i);
                        if (position >= start && position < start + alphaItem.getEnd()) {
                            section = i;
                            break;
                        }
                        start += alphaItem.getEnd();
                    }
                } else if (sectionIndexMap != null){
                    if (sectionIndexMap != null) {
                      int count = sectionTitles.length;
                      // Counts the later titles whose saved start is at or before the row. With
                      // {A=0, B=12}, row 13 passes B and gives section 1, while row 5 stops at B
                      // and gives 0.
                      for (int i = 1; i < count; i++) {
                          if (sectionIndexMap.get(sectionTitles[i]) > position) {
                              break;
                          }
                          section++;
                      }
                    }
                } else {
                    // With neither a map nor saved titles the section is -1, the same value an
                    // exception gives.
                    section = -1;
                }
            }
        } catch (Exception e) {
            Ln.e(e);
            section = -1;
        }
        return section;
    }

    public String[] getSectionTitles() {
        return (sectionTitles != null) ? sectionTitles : emptySections;
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Instance field initializers run before each constructor body, so these runnables already
     * exist when the constructor's loadArtists posts them.
     */
    protected final Runnable refreshRunnable = new RefreshRunnable(this);

    protected final Runnable showProgressRunnable = new ShowProgressRunnable(this);

    protected final Runnable hideProgressRunnable = new HideProgressRunnable(this);

    private final Runnable notifySectionsRunnable = new NotifySectionsRunnable(this);

    /**
     * Exceptions thrown while observers are notified are logged instead of reaching the caller,
     * such as RefreshRunnable.
     */
    @Override
    public void notifyDataSetChanged() {
        try {
            super.notifyDataSetChanged();
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    private static class PlayClickListener
      implements View.OnClickListener
    {
      final ArtistsAdapter adapter;

      PlayClickListener(ArtistsAdapter adapt)
      {
        adapter = adapt;
      }

      /**
       * Takes the holder from the button's tag and uses its current position. With a listener set,
       * the artist goes to it; otherwise the artist is enqueued directly. Any failure, such as a
       * null artist, is logged.
       */
      public void onClick(View view)
      {
        try
        {
          ArtistsAdapter$Holder holder = (ArtistsAdapter$Holder)view.getTag();
          if (adapter.listener != null)
          {
            adapter.listener.onArtistSelected((Artist)adapter.getItem(holder.position));
            return;
          }
          ((Artist)adapter.getItem(holder.position)).enqueue(true, null);
          return;
        }
        catch (Exception e)
        {
          Ln.e(e);
        }
    }
    }

    private static class GenreListener
      implements Genre.OnGenreUpdateListener
    {
      final ArtistsAdapter adapter;

      GenreListener(ArtistsAdapter adapt)
      {
        adapter = adapt;
      }

      /**
       * Posts the refresh and the hiding of the progress bar to the UI thread, then calls the
       * listener directly on the thread that delivered this callback.
       */
      public void onGenreUpdated(Genre genre)
      {
        ((Activity)adapter.context).runOnUiThread(adapter.refreshRunnable);
        ((Activity)adapter.context).runOnUiThread(adapter.hideProgressRunnable);
        if (adapter.listener != null) {
          adapter.listener.onArtistsUpdated();
        }
      }
    }

    private static class ArtistsListener
      implements AudioLibrary.OnArtistsUpdateListener
    {
      final ArtistsAdapter adapter;

      ArtistsListener(ArtistsAdapter adapt)
      {
        adapter = adapt;
      }

      /**
       * Follows the same order as GenreListener, for a library artist load.
       */
      public void onArtistsChanged(AudioLibrary audioLibrary)
      {
        ((Activity)adapter.context).runOnUiThread(adapter.refreshRunnable);
        ((Activity)adapter.context).runOnUiThread(adapter.hideProgressRunnable);
        if (adapter.listener != null) {
          adapter.listener.onArtistsUpdated();
        }
      }
    }

    private static class RefreshRunnable
      implements Runnable
    {
      final ArtistsAdapter adapter;

      RefreshRunnable(ArtistsAdapter adapt)
      {
        adapter = adapt;
      }

      /**
       * Notifies first so that the list re-reads counts, then reruns loadArtists, which builds
       * sections and, if a load is still pending, registers a new listener.
       */
      public void run()
      {
        try
        {
          adapter.notifyDataSetChanged();
          adapter.loadArtists();
          return;
        }
        catch (Exception e)
        {
          Ln.e(e);
        }
    }
    }

    private static class ShowProgressRunnable
      implements Runnable
    {
      final ArtistsAdapter adapter;

      ShowProgressRunnable(ArtistsAdapter adapt)
      {
        adapter = adapt;
      }

      public void run()
      {
        adapter.showProgress();
      }
    }

    private static class HideProgressRunnable
      implements Runnable
    {
      final ArtistsAdapter adapter;

      HideProgressRunnable(ArtistsAdapter adapt)
      {
        adapter = adapt;
      }

      public void run()
      {
        adapter.hideProgress();
      }
    }

    private static class NotifySectionsRunnable
      implements Runnable
    {
      final ArtistsAdapter adapter;

      NotifySectionsRunnable(ArtistsAdapter adapt)
      {
        adapter = adapt;
      }

      /**
       * Passes the current titles, or an empty array, to the listener if one is set.
       */
      public void run()
      {
        if (adapter.listener != null) {
          adapter.listener.onSectionsChanged(adapter.getSectionTitles());
        }
      }
    }
}
