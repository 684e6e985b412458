/*
 * Lists a room's audio genres as one-line text rows, reading the count and each item directly from
 * the AudioLibrary that the room supplies. Construction fetches the library and calls loadGenres.
 * If the library is still loading genres, loadGenres shows the optional progress bar and registers
 * a one-shot genres listener. When that listener fires, it posts a refresh, hides progress and
 * tells the outside OnGenresListener. The refresh notifies the list and then calls loadGenres
 * again, so a library that is still loading gets a new listener. Every library call is wrapped, so
 * a failure is logged and yields zero, null or false.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnGenresUpdateListener;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class GenresAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    final Context context;
    /**
     * Protected with library, so a subclass can change where the library comes from by overriding
     * loadLibrary.
     */
    protected Room room;
    protected AudioLibrary library;

    private ProgressBar progressBar;
    /**
     * Notifies before calling loadGenres, so the list redraws with the current count even if
     * loading has started again and another listener gets registered.
     */
    final Runnable refreshRunnable = new Runnable()
    {
        public void run()
        {
            notifyDataSetChanged();
            loadGenres();
        }
    };
    private final Runnable showProgressRunnable = new Runnable()
    {
        public void run()
        {
            showProgress();
        }
    };
    final Runnable hideProgressRunnable = new Runnable()
    {
        public void run()
        {
            hideProgress();
        }
    };

    /**
     * Links a row view to this adapter and to the row it currently shows; getView rewrites
     * position on each bind, so a recycled row never keeps its old index.
     */
    public static class Holder
    {
        final GenresAdapter adapter;
        TextView text;
        public int position;

        public Holder(GenresAdapter adapter)
        {
            this.adapter = adapter;
        }
    }

    protected OnGenresListener listener;

    public OnGenresListener getGenresListener() {
        return listener;
    }

    public void setGenresListener(OnGenresListener listener) {
        this.listener = listener;
    }

    /**
     * Until this is called, showProgress and hideProgress do nothing, so progress posts that ran
     * earlier, such as those from the constructor, leave no mark.
     */
    public void setProgressBar(ProgressBar progressBar)
    {
        this.progressBar = progressBar;
    }
    
    @Inject
    public GenresAdapter(Context context, Room room)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.room = room;
        // With a null room, library stays null, and the loadGenres call below ends in its catch,
        // which only logs.
        if (room != null)
        {
            library = loadLibrary();
        }
        loadGenres();
    }

    /**
     * Hook for subclasses: with a room it refreshes the library field from room.getAudioLibrary(),
     * otherwise it returns the field as it is.
     */
    protected AudioLibrary loadLibrary()
    {
        if (room != null) {
            library = room.getAudioLibrary();
        }
        return library;
    }
    
    /**
     * Returns library.isGenresRebuilding(). It is false when there is no library or when the call
     * throws.
     */
    public boolean isLibraryUpdating()
    {
        boolean updating = false;
        try
        {
            updating = library != null && library.isGenresRebuilding();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return updating;
    }

    /**
     * Context must be an Activity, because every progress change is posted with runOnUiThread.
     * Progress is shown and a genres callback awaited only while library.isGenresLoading() is true;
     * otherwise progress is just hidden.
     */
    public void loadGenres()
    {
        try
        {
            // Stays true when no load is running; in that case the progress bar is simply hidden
            // at the end.
            boolean wasLoaded = true;
            if (library.isGenresLoading()) {
                ((Activity)context).runOnUiThread(showProgressRunnable);
                wasLoaded = false;
                OnGenresUpdateListener genresListener = new AudioLibrary.OnGenresUpdateListener() {
                    public void onGenresChanged( AudioLibrary library ) {
                        // Removing itself first makes each listener fire once; refreshRunnable
                        // re-registers through loadGenres when needed, so listeners don't
                        // accumulate.
                        library.removeGenresListener(this);
                        ((Activity)context).runOnUiThread(refreshRunnable);
                        ((Activity)context).runOnUiThread(hideProgressRunnable);
                        // The field is read when the callback runs, so a listener set after
                        // loadGenres is still told. This call is not posted, so it runs on the
                        // library's calling thread and may come before the posted refresh.
                        if ( listener != null ) {
                            listener.onGenresChanged();
                        }
                    }
                };
                // Added also while isGenresRebuilding() is set, so the end of that rebuild is
                // heard.
                library.addGenresListener(genresListener);
            }
            if (wasLoaded)
            {
                ((Activity)context).runOnUiThread(hideProgressRunnable);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
    
    /**
     * Zero while isGenresRebuilding() is true, and also when library is null or a call throws.
     */
    @Override
    public int getCount()
    {
        int genreCount = 0;
        try
        {
            // During a rebuild the list reports no rows, so it shows empty instead of reading
            // genres that are being replaced.
            if (!library.isGenresRebuilding()) {
                genreCount = library.getGenreCount();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return genreCount;
    }

    public Object getItem(int position)
    {
        Genre item = null;
        try
        {
            // Returns null on failure, which getView turns into blank text.
            item = library.getGenre(position);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return item;
    }

    public long getItemId(int position)
    {
        // Row ids are just positions, so they change meaning whenever the genre list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        try
        {
            if (convertView != null)
            {
                holder = (Holder)convertView.getTag();
            }
            else
            {
                convertView = inflater.inflate(R.layout.item_genre, null);
                holder = new Holder(this);
                holder.text = (TextView)convertView.findViewById(R.id.genre_name);
                convertView.setTag(holder);
            }

            holder.position = position;
            Genre item = (Genre)getItem(position);
            if (item != null)
            {
                holder.text.setText(item.getName());
            }
            else
            {
                // Clears text that a recycled row may still hold from another genre.
                holder.text.setText("");
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        return convertView;
    }
    
    public void hideProgress()
    {
        if (progressBar != null)
        {
            // INVISIBLE keeps the bar's layout space, so surrounding views don't shift when it
            // toggles.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    public void showProgress()
    {
        if (progressBar != null)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Told without arguments, once per completed loading pass that loadGenres waited for.
     */
    public interface OnGenresListener {

        void onGenresChanged();

    }
}
