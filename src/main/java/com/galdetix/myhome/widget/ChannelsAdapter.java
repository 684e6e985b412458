package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.Director;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnChannelsUpdateListener;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import roboguice.util.Ln;

/**
 * Adapter over the channels of a room's channels library. Each row has a play button and an
 * optional add button.
 */
public class ChannelsAdapter extends BaseAdapter {
	protected final View.OnClickListener playClickListener;
	protected final View.OnClickListener addClickListener;
	protected final Runnable refreshTask;
	protected final Runnable showProgressTask;
	protected final Runnable hideProgressTask;
	private final Object[] emptyArray;
	protected final LayoutInflater inflater;
	protected final Context context;
	protected final Room room;
	protected AudioLibrary library;
	protected Director director;
	protected ProgressBar progressBar;

	/**
	 * Re-reads the library from the room on each call. With no room, the previous library,
	 * possibly null, is kept.
	 */
	protected AudioLibrary getLibrary() {
		if (this.room != null) {
			this.library = this.room.getRhapsodyLibrary();
		}

		return this.library;
	}

	@Inject
	public ChannelsAdapter(Context context, Room room, Director director) {
		// The tasks are created before loadChannels runs, because it posts showProgressTask and
		// hideProgressTask.
		this.playClickListener = new ChannelsAdapter$1(this);
		this.addClickListener = new ChannelsAdapter$2(this);
		this.refreshTask = new ChannelsAdapter$4(this);
		this.showProgressTask = new ChannelsAdapter$5(this);
		this.hideProgressTask = new ChannelsAdapter$6(this);
		this.emptyArray = new String[0];
		this.inflater = LayoutInflater.from(context);
		this.room = room;
		this.context = context;
		this.director = director;
		this.getLibrary();
		this.loadChannels();
	}

	protected Context getContext() {
		return this.context;
	}

	/**
	 * Shows progress while channels need an update and hides it otherwise. Exceptions, such as one
	 * from a null library, are logged.
	 */
	protected void loadChannels() {
		try {
			boolean shouldHide = true;
			if (((DirectorRhapsodyAudioLibrary) this.library).needsChannelsUpdate() == true) {
				((Activity) this.getContext()).runOnUiThread(this.showProgressTask);
				shouldHide = false;
				AudioLibrary.OnChannelsUpdateListener channelsUpdateListener = new ChannelsAdapter$3(this);
				if (((DirectorRhapsodyAudioLibrary) this.library).isUpdatingChannels() == true) {
					this.library.addChannelsListener(channelsUpdateListener);
				} else if (this.library.addChannelsListener(channelsUpdateListener) == true) {
					;
				}
			}

			if (shouldHide) {
				((Activity) this.getContext()).runOnUiThread(this.hideProgressTask);
			}
		} catch (Exception exception) {
			Ln.e(exception);
		}

	}

	/**
	 * 4 is View.INVISIBLE. Does nothing before setProgressBar has been called.
	 */
	public void hideProgress() {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(4);
		}

	}

	public void showProgress() {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(0);
		}

	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Subclasses can override this to show the add button. Here it is always hidden.
	 */
	protected boolean shouldShowAddButton() {
		return false;
	}

	/**
	 * Returns 0 while channels are updating or when the library throws.
	 */
	@Override
	public int getCount() {
		int count;
		try {
			if (((DirectorRhapsodyAudioLibrary) this.library).isUpdatingChannels() == false) {
				count = this.library.getChannelCount();
				return count;
			}
		} catch (Exception exception) {
			Ln.e(exception);
		}

		count = 0;
		return count;
	}

	/**
	 * Returns null when the library throws for this position.
	 */
	@Override
	public Object getItem(int position) {
		Object item = null;

		try {
			Channel channel = this.library.getChannel(position);
			item = channel;
		} catch (Exception exception) {
			Ln.e(exception);
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelsAdapter$Holder holder = null;
		View newView = convertView;

		try {
			if (convertView != null) {
				holder = (ChannelsAdapter$Holder) convertView.getTag();
			} else {
				// Only the play button is required in the layout. The add button may be absent, so
				// it is null-checked at each use.
				newView = this.inflater.inflate(R.layout.playlist_list_item, (ViewGroup) null);
				ChannelsAdapter$Holder newHolder = new ChannelsAdapter$Holder(this);
				newHolder.playButton = (ImageView) newView.findViewById(R.id.playlist_play);
				newHolder.playButton.setOnClickListener(this.playClickListener);
				newHolder.addButton = (ImageView) newView.findViewById(R.id.playlist_add);
				if (newHolder.addButton != null) {
					newHolder.addButton.setOnClickListener(this.addClickListener);
				}

				newHolder.nameView = (TextView) newView.findViewById(R.id.playlist_name);
				newView.setTag(newHolder);
				holder = newHolder;
			}

			// Position and tags are set on every bind because a recycled row now shows another
			// channel. The click listeners read the position back from the button tag.
			holder.position = position;
			holder.playButton.setTag(holder);
			if (holder.addButton != null) {
				holder.addButton.setTag(holder);
			}

			Channel channel = (Channel) this.getItem(position);
			if (channel != null) {
				holder.nameView.setText(channel.getName());
				holder.playButton.setVisibility(View.VISIBLE);
				if (holder.addButton != null) {
					// The add button is INVISIBLE (4), keeping its space, unless
					// shouldShowAddButton returns true.
					holder.addButton.setVisibility(this.shouldShowAddButton() ? 0 : 4);
				}
			} else {
				// With no channel, only the name is cleared. Button visibility keeps its last
				// state.
				holder.nameView.setText("");
			}
		} catch (Exception exception) {
			Ln.e(exception);
		}

		return newView;
	}
}
