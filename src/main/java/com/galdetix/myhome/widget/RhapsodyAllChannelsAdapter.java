package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyChannelGuide;
import com.galdetix.director.rhapsody.RhapsodyChannelGuide$OnRhapsodyAllChannelsListener;

import roboguice.util.Ln;

/**
 * Lists all the channels of the current room's Rhapsody channel guide; count and items both come
 * from getAllChannels().
 */
public class RhapsodyAllChannelsAdapter extends RhapsodyTopChannelsAdapter {

	public RhapsodyAllChannelsAdapter(Context context, Room room,
			Director director) {
		super(context, room, director);
	}

	@Override
	protected void loadChannels()
	{
		try {
			// Stays true unless the listener path is taken; in that path the listener callback
			// hides the progress indicator instead.
			boolean dismissProgress = true;

			if (null != director) {
				RhapsodyChannelGuide channelGuide = director.getRhapsody().getChannelGuide();
				if (channelGuide != null) {
					if (channelGuide.needsAllChannels()) {
						((Activity) getContext()).runOnUiThread(showProgressTask);
						dismissProgress = false;
						RhapsodyChannelGuide$OnRhapsodyAllChannelsListener listener = new RhapsodyChannelGuide$OnRhapsodyAllChannelsListener() {

							@Override
							public void onAllChannelsLoaded(RhapsodyChannelGuide channelGuide) {
								((Activity) getContext()).runOnUiThread(refreshTask);
								((Activity) getContext()).runOnUiThread(hideProgressTask);
							}
						};

						// The channels are requested with the listener only while
						// isAllChannelsLoading() is false; otherwise this new listener instance is
						// queued with queueAllChannelsListener to hear when that load ends.
						boolean unsubscribe = channelGuide.isAllChannelsLoading();
						if (!unsubscribe) {
							channelGuide.requestAllChannels(listener);
						}

						if (unsubscribe) {
							channelGuide.queueAllChannelsListener(listener);
						}
					}

					if (dismissProgress) {
						((Activity) getContext()).runOnUiThread(hideProgressTask);
					}
				}

			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	protected boolean shouldShowAddButton() {
		return true;
	}

	@Override
	public int getCount() {
		int returnValue = 0;
		try {
			RhapsodyChannelGuide channelGuide = director.getRhapsody().getChannelGuide();
			// Count is zero whenever isAllChannelsLoading() is true, and is the list's count
			// otherwise.
			if (channelGuide != null && !channelGuide.isAllChannelsLoading()) {
				Results<Channel> channels = channelGuide.getAllChannels();
				if (null != channels) {
					returnValue = channels.getCount();
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		return returnValue;
	}

	@Override
	public Object getItem(int position) {
		Object rtnObj = null;
		RhapsodyChannelGuide channelGuide;
		try {
			channelGuide = director.getRhapsody().getChannelGuide();
			if (channelGuide != null) {
				Results<Channel> channels = channelGuide.getAllChannels();
				if (null != channels) {
					rtnObj = channels.getAt(position);
				} else {
					// With no channel list, an Integer 0 is returned, not null.
					rtnObj = 0;
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
		return rtnObj;
	}

}
