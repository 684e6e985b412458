/*
 * Lists the Rhapsody channel guide's top channels in the parent channels adapter. loadChannels
 * starts a top-channels request, or queues on one already running, when the guide needs them. It
 * hides progress at once when no listener path is taken or when the request returns false. The
 * listener only posts refresh and hide-progress tasks to the UI thread. getCount and getItem fetch
 * the guide and its top channels on each call instead of keeping a list.
 */
package com.galdetix.myhome.widget;

import com.galdetix.director.rhapsody.RhapsodyChannelGuide$OnRhapsodyTopChannelsListener;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyChannelGuide;

import roboguice.util.Ln;

/**
 * Channel list whose rows come from the Rhapsody channel guide's getTopChannels.
 */
public class RhapsodyTopChannelsAdapter extends ChannelsAdapter 
{
	public RhapsodyTopChannelsAdapter(Context context, Room room, Director director)
	{
		super(context, room, director);
	}
	
	@Override
	protected void loadChannels()
	{
		try{
			boolean hideProgress = true;
	        // With a null director or a null guide, every step is skipped, including hiding
	        // progress.
	        if (director != null) {
	        	RhapsodyChannelGuide chanGuide = director.getRhapsody().getChannelGuide();
	        if (chanGuide != null)
	        {
	        	if (chanGuide.needsTopChannels()){
	        		((Activity) getContext()).runOnUiThread(showProgressTask);
	        		hideProgress = false;
	        		RhapsodyChannelGuide$OnRhapsodyTopChannelsListener topChannelsListener = new RhapsodyChannelGuide$OnRhapsodyTopChannelsListener() {
						@Override
						public void onTopChannelsLoaded(RhapsodyChannelGuide guide)
						{
							((Activity) getContext()).runOnUiThread(refreshTask);
				        	((Activity) getContext()).runOnUiThread(hideProgressTask);
						}
					};
					if (chanGuide.isTopChannelsLoading())
					{
						chanGuide.queueTopChannelsListener(topChannelsListener);						
					}
					else
	        		{
	            		// A true result leaves progress visible for the listener to hide; false
	            		// sets hideProgress, so it is hidden below.
	            		if (chanGuide.requestTopChannels(topChannelsListener)){
	            			
	            		} else {
	            			hideProgress = true;
	            		}
					}
				}
	            if (hideProgress)
	        	{
	        		((Activity) getContext()).runOnUiThread(hideProgressTask);
	        	}
			}
	        }
		} catch (Exception e) { Ln.e(e); }
		}
	
	@Override
	public int getCount()
	{
		int count = 0;
		try{ 
			RhapsodyChannelGuide chanGuide = director.getRhapsody().getChannelGuide();
			// The count is 0 when the guide is missing, when isAllChannelsLoading is true, when the
			// list is null, or when a call throws.
			if (chanGuide != null && !chanGuide.isAllChannelsLoading()) {
				Results<Channel> topChannels = chanGuide.getTopChannels();
			    if (topChannels != null)
			    {
			    	count = topChannels.getCount();
				}
			}
		} catch (Exception e) { Ln.e(e); }
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		Object result = null;
		try{
			RhapsodyChannelGuide chanGuide = director.getRhapsody().getChannelGuide();
			// With a guide but no list, this returns Integer 0 instead of null; with no guide, or
			// when a call throws, it returns null.
			if (chanGuide != null) {
				Results<Channel> topChannels = chanGuide.getTopChannels();
			    if (topChannels != null)
			    {
			    	result = topChannels.getAt(position);
				} else {
					result = Integer.valueOf(0);
				}
			}
		} catch (Exception e) { Ln.e(e); }
		return result;
	}
	
	@Override
	protected boolean shouldShowAddButton()
	{
		return true;
	}
}
