/*
 * Fills the inherited genre results from the director's Rhapsody channel guide rather than the
 * music guide. onDataChanged asks the guide for channel genres when it says they are needed,
 * showing progress until the listener posts a refresh and hides it, and then copies whatever
 * getChannelGenres returns into results. isLoading mirrors the guide's genre-loading flag, and is
 * false when there is no guide.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyChannelGuide;
import com.galdetix.director.rhapsody.RhapsodyChannelGuide$OnRhapsodyChannelGenresListener;
import com.galdetix.myhome.navigator.Navigator;

import roboguice.util.Ln;

public class RhapsodyChannelGuideGenresAdapter extends RhapsodyMusicGuideGenresAdapter
{
	public RhapsodyChannelGuideGenresAdapter(Context context, Navigator navigator, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener listener){
		super(context, navigator, listener, null);
	}
	
	@Override
	public void onDataChanged() {
		
		try {
			boolean dismissProgress = true;
			RhapsodyChannelGuide channelGuide = director.getRhapsody().getChannelGuide();
			
			if (channelGuide == null) {
				Ln.v("No Channel Guide - Unable to update genres.");
			} else {
				if (channelGuide.needsChannelGenres()) {
					RhapsodyChannelGuide$OnRhapsodyChannelGenresListener listener = new RhapsodyChannelGuide$OnRhapsodyChannelGenresListener() {

						@Override
						public void onChannelGenresLoaded(RhapsodyChannelGuide channelGuide) {
							try {
								((Activity) context).runOnUiThread(notifyRunnable);
								((Activity) context).runOnUiThread(hideProgressRunnable);
							} catch (Exception e) {
								Ln.e(e);
							}
						}
					};

					((Activity) context).runOnUiThread(showProgressRunnable);
					// Progress stays shown here; only the listener's onChannelGenresLoaded hides
					// it on this path.
					dismissProgress = false;

					// The genres are requested only while isChannelGenresLoading() is false;
					// otherwise this new listener is passed to queueChannelGenresListener.
					boolean unsubscribe = channelGuide.isChannelGenresLoading();
					if (unsubscribe) {
						channelGuide.queueChannelGenresListener(listener);
					} else {
						channelGuide.requestChannelGenres(listener);
					}
				}

				if (dismissProgress) {
					((Activity) context).runOnUiThread(hideProgressRunnable);
				}

				// Read right after any request is made rather than in the listener, so this holds
				// what the guide has at call time; the listener only posts notifyRunnable.
				results = channelGuide.getChannelGenres();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public boolean isLoading() {
		// Needs a current room; reports not loading when there is no channel guide. Unlike
		// onDataChanged there is no catch here.
		RhapsodyChannelGuide channelGuide = director.getRhapsody().getChannelGuide();
		return channelGuide != null && channelGuide.isChannelGenresLoading();
	}
}
