/*
 * Read-only view of a set of broadcasts, with polling and staleness flags, lookup by position or
 * name, a refresh call, and listeners that are told when the broadcasts update.
 */
package com.galdetix.director.broadcast;

import com.galdetix.director.data.Results;

public interface BroadcastCollection {

	public boolean isPolling();
	public boolean isStale();
	
	public Results<Broadcast> getResults();
	public Broadcast getBroadcastAt(int i);
	public Broadcast getBroadcastByName(String name);
	public int getCount();
	
	public void refresh();
	
	public interface OnBroadcastsUpdateListener
	{
		public void onBroadcastsUpdated(BroadcastCollection broadcasts);
	}
	
	public void addUpdateListener(OnBroadcastsUpdateListener listener);
	public boolean removeUpdateListener(OnBroadcastsUpdateListener listener);
}
