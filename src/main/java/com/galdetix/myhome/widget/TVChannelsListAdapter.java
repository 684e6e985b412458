/*
 * Shows a room's TV broadcasts as a grid of thumbnail, subtitle and sort key, with a progress bar
 * while the broadcast list is being fetched. loadBroadcasts checks the room's BroadcastCollection,
 * and when it is stale it shows progress and registers broadcastsListener if polling is under way.
 * The listener then posts refreshTask, which redraws and reruns loadBroadcasts, and then posts a
 * task that hides the progress bar. Count and items are read straight from the collection and are
 * empty while it polls. The context must be an Activity, because these UI updates go through its
 * runOnUiThread.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.broadcast.Broadcast;
import com.galdetix.director.broadcast.BroadcastCollection;
import com.galdetix.director.broadcast.BroadcastCollection.OnBroadcastsUpdateListener;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.galdetix.myhome.widget.image.ImageLoader;

import roboguice.util.Ln;

public class TVChannelsListAdapter extends ArrayAdapter
{
    private final LayoutInflater inflater;
    protected final Room room;
    final Context context;
    protected ImageLoader imageLoader;
    /**
     * Posts the refresh and then the hide task to the Activity's UI thread, in that order, so the
     * list is redrawn before the progress bar goes away.
     */
    private final OnBroadcastsUpdateListener broadcastsListener = new OnBroadcastsUpdateListener()
    {
        @Override
        public void onBroadcastsUpdated(BroadcastCollection broadcastCollection)
        {
            ((Activity) context).runOnUiThread(refreshTask);
            ((Activity) context).runOnUiThread(hideProgressTask);
        }
    };

    public TVChannelsListAdapter(final Context context, final Room room, ProgressBar progressBar)
    {
        super(context, R.layout.channel_grid_item);
        this.context = context;
        this.room = room;
        inflater = LayoutInflater.from(context);
        // The progress bar must be set before loadBroadcasts, which may show or hide it at once; a
        // null bar makes show and hide do nothing.
        setProgressBar(progressBar);
        imageLoader = new ImageLoader(context);
        // The loader is configured here, before any getView call can ask it for a thumbnail.
        imageLoader.setDefaultImageResId(R.drawable.channel_art_thumb_default);
        imageLoader.setAllowNetworkFetch(true);
        loadBroadcasts();
    }
    
    /**
     * Redraws from the updated collection, then rechecks it; if it is still stale and polling,
     * loadBroadcasts registers the listener again.
     */
    final Runnable refreshTask = new Runnable()
    {
        public void run()
        {
            notifyDataSetChanged();
            loadBroadcasts();
        }
    };
    
    private ProgressBar progressBar;

    public void hideProgress()
    {
        if (progressBar != null)
        {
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
    
    public void setProgressBar(ProgressBar progressBar)
    {
        this.progressBar = progressBar;
    }

    protected void loadBroadcasts()
    {
        BroadcastCollection broadcastCollection;
        try
        {
            broadcastCollection = getBroadcastCollection();
            if (broadcastCollection != null)
            {
                boolean active = false;
                // Only a stale collection keeps the progress bar up; a non-null collection that is
                // not stale has it hidden by the check below.
                if (broadcastCollection.isStale())
                {
                    active = true;
                    ((Activity) context).runOnUiThread(showProgressTask);
                    // When the collection is stale but not polling, the listener is removed rather
                    // than added, so no further refresh arrives; a false return from the removal
                    // is only logged.
                    if (!broadcastCollection.isPolling())
                    {
                        if (!broadcastCollection.removeUpdateListener(broadcastsListener))
                        {
                            Ln.e("Unable to retrieve all tv channels.");
                        }
                    }
                    else
                    {
                        // Registering while polling lets the update callback rerun the refresh and
                        // hide the progress bar.
                        broadcastCollection.addUpdateListener(broadcastsListener);
                    }
                }
                if (!active)
                {
                    ((Activity) context).runOnUiThread(hideProgressTask);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a context that is not an Activity, is logged and leaves the
            // progress bar as it was.
            Ln.e(e);
        }

    }

    private final Runnable showProgressTask = new Runnable()
    {
        public void run()
        {
            showProgress();
        }
    };

    final Runnable hideProgressTask = new Runnable()
    {
        public void run()
        {
            hideProgress();
        }
    };
    
    /**
     * Count, items and loading all read through this method, so overriding it changes which
     * collection the grid shows.
     */
    protected BroadcastCollection getBroadcastCollection()
    {
        return room.getBroadcastCollection();
    }

    @Override
    public int getCount() {
        try
        {
            BroadcastCollection broadcastCollection = getBroadcastCollection();
            // While the collection polls the count is 0, so the grid shows nothing until a refresh
            // arrives after polling.
            if (broadcastCollection != null && !broadcastCollection.isPolling())
            {
                return broadcastCollection.getCount();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return 0;
    }

    public Broadcast getBroadcast(int i)
    {
        try
        {
            BroadcastCollection broadcastCollection = getBroadcastCollection();
            // Returns null while polling, for a null collection or when the lookup throws; getView
            // treats null as nothing to bind.
            if (broadcastCollection != null && !broadcastCollection.isPolling())
            {
                return broadcastCollection.getBroadcastAt(i);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return null;
    }

    @Override
    public Object getItem(int i)
    {
        return getBroadcast(i);
    }
    
    @Override
    public long getItemId(int i)
    {
        // Ids are just positions, so an id does not stay with a broadcast when the list changes.
        return i;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            Holder holder;
            // A recycled view carries the Holder that was stored in its tag when it was first
            // inflated.
            if (convertView != null)
            {
                holder = (Holder)convertView.getTag();
            }
            else
            {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.channel_grid_item, null);
                holder.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.description = (TextView)convertView.findViewById(R.id.description);
                convertView.setTag(holder);
            }
            
            Broadcast broadcast = getBroadcast(position);
            
            // With no broadcast, the view is returned unbound and keeps whatever it showed before.
            if (broadcast == null) return convertView;

            // The recycled view showed another broadcast before: mark that one as no longer displayed.
            Broadcast oldBroadcast = getBroadcast(holder.position);
            if (oldBroadcast != null && oldBroadcast != broadcast)
            {
                oldBroadcast.setDisplayed(false);
            }
            // Recording the position lets the next reuse of this view find which broadcast to mark
            // as no longer displayed.
            holder.position = position;
            broadcast.setDisplayed(true);
            // The thumbnail is loaded by the ImageLoader with the Activity; the name shows the
            // subtitle and the description shows the sort key.
            imageLoader.displayImage(broadcast, (Activity)context, holder.thumbnail);
            holder.name.setText(broadcast.getSubtitle());
            holder.description.setText(broadcast.getSortKey());
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return convertView;
    }

    class Holder {
        /**
         * Position last bound to this row, read on reuse to unmark the broadcast it showed.
         */
        public int position;
        ImageView thumbnail;
        TextView name;
        TextView description;
    }

    /**
     * Stops the image loader's pending work; failures are only logged.
     */
    public void clearImages()
    {
        try
        {
            imageLoader.stopLoading();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
}
