/*
 * Holds broadcasts in a result list that is created on first use, which addBroadcast fills and
 * refresh releases and empties, both while holding one lock. Polling is a timed state: turning it
 * on arms a 35-second task that turns it off again. Turning it off hands the collection once to
 * every waiting listener, then drops those listeners and the timer.
 */
package com.galdetix.director.broadcast;

import com.galdetix.director.Control4Director;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Results;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

public abstract class DirectorBroadcastCollection implements BroadcastCollection
{
	@Inject protected Control4Director _director;

	protected DirectorResults<Broadcast> results;
	protected ArrayList<OnBroadcastsUpdateListener> listeners;
	protected Timer pollTimer;
	protected TimerTask pollTask;
	protected boolean upToDate = true;
	protected boolean polling = false;
	protected int updateCount = 0;
	protected final Object lock = new Object();

	public int getUpdateCount()
	{
		return updateCount;
	}
	public void setUpdateCount(int count) {
		updateCount = count;
	}

	public boolean isStale() {
		return upToDate;
	}

	public void setStale(boolean value) {
		upToDate = value;
	}

	public boolean isPolling()
	{
		return polling;
	}
	public void setPolling(boolean value)
	{
		polling = value;
		
		// Cancelling the earlier task first means a repeated call to turn polling on leaves only
		// one timeout, so the 35 seconds restart from the latest call.
		if(pollTask!=null) pollTask.cancel();
		
		if(polling)
		{
			if(pollTimer==null) pollTimer = new Timer();
			// polling ends by itself after 35 seconds
			pollTask = new TimerTask()
			{
				@Override public void run() {
					setPolling(false);
				}
			};
			pollTimer.schedule(pollTask, 35000);
		}
		else
		{
			if(listeners!=null)
			{
				// Listeners are one-shot: the list is copied and cleared before any callback, so
				// each one is told once per poll, and a listener that registers again from its
				// callback waits for the next poll.
				ArrayList<OnBroadcastsUpdateListener> current = new ArrayList<OnBroadcastsUpdateListener>(listeners);
				listeners.clear();
				for(OnBroadcastsUpdateListener listener: current) {
					if(listener!=null) listener.onBroadcastsUpdated(this);
				}
			}
			
			// The timer is dropped here, so the next call that turns polling on builds a fresh
			// one.
			if(pollTimer!=null) {
				pollTimer.cancel();
				pollTimer = null;
			}
		}
	}

	@Override
	public void addUpdateListener(OnBroadcastsUpdateListener listener)
	{
		if(listener!=null)
		{
			if(listeners==null) listeners = new ArrayList<OnBroadcastsUpdateListener>();
			listeners.add(listener);
		}
	}

	@Override
	public boolean removeUpdateListener(OnBroadcastsUpdateListener listener) {
		return listeners!=null && listeners.remove(listener);
	}

	@Override
	public Results<Broadcast> getResults() {
		return results;
	}

	@Override
	public int getCount() {
		// Before the first addBroadcast there is no results list, so the count is 0 and both
		// lookups return null.
		return results!=null? results.getCount() : 0;
	}

	@Override
	public Broadcast getBroadcastAt(int i) {
		return results!=null? results.getAt(i) : null;
	}

	@Override
	public Broadcast getBroadcastByName(String name) {
		return results!=null? results.get(name) : null;
	}

	public void addBroadcast(DirectorBroadcast broadcast)
	{
		try
		{
			// Broadcasts with no id are skipped without logging.
			if(broadcast==null || broadcast.getId()==null) return;

			synchronized(lock)
			{
				if(results==null)
				{
					results = new DirectorResults<Broadcast>();
					results.setSortEnabled(false);
					results.setLookupEnabled(false);
					// The first broadcast added fixes the query label; for example, adding a radio
					// broadcast first gives "radio stations" even if TV channels follow.
					results.setQuery(broadcast.isRadio()? "radio stations" : "tv channels");
				}

				results.addResult(broadcast);
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			// With nothing ever added there is nothing to release, so only the flag is set.
			if(results==null) {
				upToDate = true;
				return;
			}

			synchronized(lock)
			{
				// Each broadcast is released before the list is cleared, and exceptions from
				// either step are logged rather than thrown.
				final int count = getCount();
				for(int i=0;i<count;i++) {
					Broadcast broadcast = getBroadcastAt(i);
					if(broadcast!=null) broadcast.release();
				}
				results.clear();
				upToDate = true;
			}
		}
		catch(Exception ex) {
			Ln.e(ex);
		}
	}

	public void onUpdated() {}
}
