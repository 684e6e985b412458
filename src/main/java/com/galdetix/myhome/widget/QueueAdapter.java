/*
 * Feeds a list view with the songs of an AudioQueue, one row per song, showing each song's 1-based
 * number, name and artist, plus a marker on the row at the queue's current position. Rows whose
 * song is an unloaded placeholder call song.loadDetails, but only while the list is idle and fewer
 * than MAX_PENDING_LOADS requests are outstanding. The shared song listener counts each finished
 * load back down and refreshes the list on the UI thread. The adapter is also the list's scroll
 * listener: it records the scroll state, refreshes when scrolling stops so deferred rows ask
 * again, and forwards every scroll event to an optional delegate.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.AudioQueue.OnAudioQueueUpdateListener;
import com.galdetix.director.audio.Song;
import com.galdetix.director.audio.Song.OnSongUpdateListener;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

public class QueueAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
    private static final boolean DEBUG = false;
    AudioQueue audioQueue;
    private Drawable nowPlayingIcon;
    private final LayoutInflater inflater;
    final Context context;

    /**
     * Number of loadDetails requests started by getView that have not yet been answered; getView
     * raises it and onSongUpdated lowers it.
     */
    int pendingLoads = 0;
    /**
     * Upper bound on pendingLoads; once 99 requests are open, further placeholder rows wait for a
     * later getView pass.
     */
    private final static int MAX_PENDING_LOADS = 99;
    private final Object [] emptyItems = new String[0];
    private Room room;

    /**
     * Optional delegate that receives each scroll event after this adapter has handled it.
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Set through setProgressBar and may stay null; every use checks for null first.
     */
    ProgressBar progressBar;

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }


    /**
     * Latest state from onScrollStateChanged; it starts idle so that the first layout may request
     * loads.
     */
    protected int scrollState = SCROLL_STATE_IDLE;

    /**
     * The context must be an Activity, because load answers and progress changes are posted
     * through Activity.runOnUiThread.
     */
    public QueueAdapter(final Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAudioQueue(AudioQueue audioQueue) {
        this.audioQueue = audioQueue;
    }

    public AudioQueue getAudioQueue()
    {
        return audioQueue;
    }

    /**
     * Returns zero when no queue is set or the queue throws, so the list shows no rows instead of
     * failing.
     */
    @Override
    public int getCount()
    {
        try {
            return (audioQueue != null)?audioQueue.getSongCount():0;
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
            return (audioQueue != null)?audioQueue.getSongAt(i):null;
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return null;
    }

    /**
     * Ids are the row positions, so an id follows the position and not the song.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {

        try
        {
            View v = view;
            QueueAdapter$Holder holders;

            // A fresh row has its three child views looked up once and kept in a holder stored as
            // the view's tag; a recycled row reuses that holder.
            if(v == null)
            {
                v = inflater.inflate(R.layout.song_list_item, null);
                holders = new QueueAdapter$Holder(this);
                holders.titleView = (TextView)v.findViewById(R.id.song);
                holders.artistView = (TextView)v.findViewById(R.id.artist);
                holders.playingIcon = (ImageView) v.findViewById(R.id.is_playing);

                v.setTag(holders);
            }
            else
            {
                holders = (QueueAdapter$Holder)v.getTag();
            }

            Song song = (Song)getItem(i);
            // getItem returns a non-null song only when audioQueue is set, so returning here also
            // keeps the later getPosition call from running without a queue.
            if (song == null) {
                return v;
            }

            if (song != null) {
                // details not loaded yet: request them and show only the number
                if (song.isPlaceholder() && !song.isLoaded()) {
                    // A song that is neither loaded nor loading gets one request, held back while
                    // the list scrolls or the cap is reached; the refresh after scrolling stops
                    // asks again.
                    if (!song.isLoaded() && !song.isLoading()) {
                        if (scrollState == SCROLL_STATE_IDLE && pendingLoads < MAX_PENDING_LOADS) {
                            pendingLoads++;
                            song.loadDetails(songUpdateListener);
                        }
                    } else {
                        // A song that is already loading instead brings the progress bar in line
                        // with the queue's loading state, posting only when the visibility would
                        // change.
                        if (audioQueue.isLoading()) {
                            if (progressBar != null && progressBar.getVisibility() == View.INVISIBLE)
                                ((Activity) context).runOnUiThread(showProgress);
                        } else {
                            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                                ((Activity) context).runOnUiThread(hideProgress);
                        }
                    }
                    // Position 0 shows "1. ". The artist is cleared so that a recycled row drops
                    // the text of an earlier song.
                    holders.titleView.setText((i+1)+". ");
                    holders.artistView.setText("");
                } else {
                    // For position 2, the title is "3. " followed by the name; a null name or
                    // artist becomes empty text.
                    holders.titleView.setText((i+1)+". "+(song.getName()!=null?song.getName():""));
                    holders.artistView.setText(song.getArtistName()!=null?song.getArtistName():"");
                }

            }

            boolean isNowPlaying = false;

            // Only the row whose index equals the queue's position shows the icon; every other row
            // hides it.
            if (audioQueue.getPosition() == i)
            {
                isNowPlaying = true;
            }

            // The icon is changed only when its visibility must change, because recycled rows
            // often already have the right state.
            if (holders.playingIcon.getVisibility() != (isNowPlaying?View.VISIBLE:View.INVISIBLE))
            {
                holders.playingIcon.setVisibility(isNowPlaying?View.VISIBLE:View.INVISIBLE);
                // The drawable is loaded from resources on first need and then shared by all rows.
                if (nowPlayingIcon == null)
                {
                    Resources resources = context.getResources();
                    nowPlayingIcon = resources.getDrawable(R.drawable.list_isnowplaying);
                }
                holders.playingIcon.setImageDrawable(isNowPlaying?nowPlayingIcon:null);
            }
            return v;
        }
        catch (Exception e)
        {
            // Any error while building the row is logged, and null is returned in place of a view.
            Ln.e(e);
        }
        return null;
    }

    /**
     * One listener is passed to every loadDetails call; its answers lower pendingLoads and refresh
     * the list.
     */
    private final OnSongUpdateListener songUpdateListener = new SongUpdateListener(this);

    /**
     * Reacts to a queue change by refreshing the list and setting the progress bar from that
     * queue's loading state on the UI thread.
     */
    private final OnAudioQueueUpdateListener queueUpdateListener = new QueueUpdateListener(this);

    /**
     * Prebuilt runnables that getView posts to change the bar's visibility; each one re-checks for
     * a null bar when it runs.
     */
    private final Runnable showProgress = new ShowProgressRunnable(this);

    private final Runnable hideProgress = new HideProgressRunnable(this);

    public void setRoom(Room room)
    {
        this.room = room;
    }


    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Stored before the refresh below, so the getView calls it triggers already see the idle
        // state and may start deferred loads.
        this.scrollState = scrollState;
        try {
            // Refreshes only when the list is shown and has just come to rest, which is when rows
            // skipped during scrolling can ask for their details.
            if (view.getVisibility() == View.VISIBLE && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
        finally {
            // Placed in finally, so the delegate still hears of the state change when the refresh
            // throws.
            if (scrollListener != null)
                scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Static class that holds the adapter explicitly; one instance and one NotifyRunnable serve
     * all loads.
     */
    private static class SongUpdateListener
        implements OnSongUpdateListener
    {
        final QueueAdapter adapter;

        @Override
        public void onSongUpdated(Song song)
        {
            // Frees one slot under MAX_PENDING_LOADS before posting the refresh, so rows redrawn
            // by that refresh may issue new requests.
            adapter.pendingLoads--;
            ((Activity)adapter.context).runOnUiThread(notifyRunnable);
        }

        /**
         * Created once and reposted for each update, since it reads all its state from the adapter
         * when it runs.
         */
        private final Runnable notifyRunnable;

        SongUpdateListener(QueueAdapter adapter)
        {
            this.adapter = adapter;
            notifyRunnable = new NotifyRunnable(this);
        }

        private static class NotifyRunnable
            implements Runnable
        {
            final SongUpdateListener listener;

            NotifyRunnable(SongUpdateListener listener)
            {
                this.listener = listener;
            }

            @Override
            public void run()
            {
                // Redraws the rows with the newly loaded details, then sets the bar to match
                // whether the queue is still loading.
                listener.adapter.notifyDataSetChanged();
                if(listener.adapter.progressBar != null)
                    if(listener.adapter.audioQueue.isLoading())
                        listener.adapter.progressBar.setVisibility(View.VISIBLE);
                    else
                        listener.adapter.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static class QueueUpdateListener
        implements OnAudioQueueUpdateListener
    {
        final QueueAdapter adapter;

        @Override
        public void onQueueChanged(AudioQueue queue)
        {
            ((Activity)adapter.context).runOnUiThread(new QueueChangedRunnable(this, queue));
        }

        QueueUpdateListener(QueueAdapter adapter)
        {
            this.adapter = adapter;
        }

        private static class QueueChangedRunnable
            implements Runnable
        {
            final QueueUpdateListener listener;
            /**
             * The queue that reported the change; its loading state, not the adapter's field,
             * decides the bar.
             */
            final AudioQueue queue;

            @Override
            public void run()
            {
                listener.adapter.notifyDataSetChanged();
                if(listener.adapter.progressBar != null)
                    if(queue.isLoading())
                        listener.adapter.progressBar.setVisibility(View.VISIBLE);
                    else
                        listener.adapter.progressBar.setVisibility(View.INVISIBLE);
            }

            QueueChangedRunnable(QueueUpdateListener listener, AudioQueue queue)
            {
                this.listener = listener;
                this.queue = queue;
            }
        }
    }

    private static class ShowProgressRunnable
        implements Runnable
    {
        final QueueAdapter adapter;

        @Override
        public void run()
        {
            if (adapter.progressBar != null)
                adapter.progressBar.setVisibility(View.VISIBLE);
        }

        ShowProgressRunnable(QueueAdapter adapter)
        {
            this.adapter = adapter;
        }
    }

    private static class HideProgressRunnable
        implements Runnable
    {
        final QueueAdapter adapter;

        @Override
        public void run()
        {
            if (adapter.progressBar != null)
                adapter.progressBar.setVisibility(View.INVISIBLE);
        }

        HideProgressRunnable(QueueAdapter adapter)
        {
            this.adapter = adapter;
        }
    }
}
