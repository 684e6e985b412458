/*
 * Lists the channels of the library the room returns from getRhapsodyLibrary, with a play button
 * on each row and an add-to-library button that a subclass can turn on through
 * shouldShowAddButton. The constructor fetches the library and calls loadChannels. While an update
 * is needed, loadChannels shows progress and registers a ChannelsUpdateListener. When channels
 * change, that listener posts RefreshTask, which notifies the list and calls loadChannels again,
 * and then hides progress. Rows share one play and one add listener, which find their channel
 * through the holder set as the button's tag. loadChannels, getCount, getItem, getView and both
 * click listeners catch and log exceptions instead of throwing.
 */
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
import android.widget.Toast;

import com.galdetix.director.Director;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnChannelsUpdateListener;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class ChannelsAdapter extends BaseAdapter {
	/**
	 * One play and one add listener serve every row; the clicked button's holder tag says which
	 * row.
	 */
	protected final View.OnClickListener playClickListener;
	protected final View.OnClickListener addClickListener;
	protected final Runnable refreshTask;
	protected final Runnable showProgressTask;
	protected final Runnable hideProgressTask;
	private final Object[] emptyArray;
	protected final LayoutInflater inflater;
	protected final Context context;
	protected final Room room;
	/**
	 * Refreshed from the room by getLibrary; several methods cast it to
	 * DirectorRhapsodyAudioLibrary, and their catch blocks log a failed cast.
	 */
	protected AudioLibrary library;
	protected Director director;
	/**
	 * Set only through setProgressBar after construction, so progress tasks that run before then
	 * do nothing.
	 */
	protected ProgressBar progressBar;

	/**
	 * With no room the field keeps its prior value, which is null during construction.
	 */
	protected AudioLibrary getLibrary() {
		if (this.room != null) {
			this.library = this.room.getRhapsodyLibrary();
		}

		return this.library;
	}

	/**
	 * The tasks are created first because loadChannels, called last, posts them; context must be
	 * an Activity for those posts.
	 */
	@Inject
	public ChannelsAdapter(Context context, Room room, Director director) {
		this.playClickListener = new PlayClickListener(this);
		this.addClickListener = new AddClickListener(this);
		this.refreshTask = new RefreshTask(this);
		this.showProgressTask = new ShowProgressTask(this);
		this.hideProgressTask = new HideProgressTask(this);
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

	protected void loadChannels() {
		try {
			boolean shouldHide = true;
			// While an update is needed, progress is shown and a new listener is added whether or
			// not the update has already begun; its callback hides progress later, so only the
			// no-update path hides it now.
			if (((DirectorRhapsodyAudioLibrary) this.library).needsChannelsUpdate() == true) {
				((Activity) this.getContext()).runOnUiThread(this.showProgressTask);
				shouldHide = false;
				AudioLibrary.OnChannelsUpdateListener channelsUpdateListener = new ChannelsUpdateListener(this);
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

	public void hideProgress() {
		// 4 is View.INVISIBLE.
		if (this.progressBar != null) {
			this.progressBar.setVisibility(4);
		}

	}

	public void showProgress() {
		// 0 is View.VISIBLE.
		if (this.progressBar != null) {
			this.progressBar.setVisibility(0);
		}

	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * The base adapter hides every add button; a subclass returning true shows them.
	 */
	protected boolean shouldShowAddButton() {
		return false;
	}

	@Override
	public int getCount() {
		// 0 while channels are updating or if the library call fails.
		try {
			if (((DirectorRhapsodyAudioLibrary) this.library).isUpdatingChannels() == false) {
				return this.library.getChannelCount();
			}
		} catch (Exception exception) {
			Ln.e(exception);
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;

		// Any exception is logged and yields null.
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
			// New rows wire the shared listeners once; the add button is optional in the layout,
			// hence the null checks.
			if (convertView != null) {
				holder = (ChannelsAdapter$Holder) convertView.getTag();
			} else {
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

			// Position and button tags are reset on every bind, since recycled rows move to new
			// positions.
			holder.position = position;
			holder.playButton.setTag(holder);
			if (holder.addButton != null) {
				holder.addButton.setTag(holder);
			}

			Channel channel = (Channel) this.getItem(position);
			// With no channel the name is blanked and the buttons keep their previous visibility.
			if (channel != null) {
				holder.nameView.setText(channel.getName());
				holder.playButton.setVisibility(View.VISIBLE);
				if (holder.addButton != null) {
					holder.addButton.setVisibility(this.shouldShowAddButton() ? 0 : 4);
				}
			} else {
				holder.nameView.setText("");
			}
		} catch (Exception exception) {
			Ln.e(exception);
		}

		return newView;
	}

	private static class PlayClickListener implements View.OnClickListener
	{
	  final ChannelsAdapter adapter;

	  PlayClickListener(ChannelsAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    try
	    {
	      // getView set the holder as this button's tag, so its position is the row's current one.
	      ChannelsAdapter$Holder holder = (ChannelsAdapter$Holder)view.getTag();
	      ((Channel)this.adapter.getItem(holder.position)).play();
	    }
	    catch (Exception e)
	    {
	      Ln.e(e);
	    }
	  }
	}

	private static class AddClickListener
	  implements View.OnClickListener
	{
	  final ChannelsAdapter adapter;

	  AddClickListener(ChannelsAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    try
	    {
	      ChannelsAdapter$Holder holder = (ChannelsAdapter$Holder)view.getTag();
	      Channel channel = (Channel)this.adapter.getItem(holder.position);
	      // addToLibrary's result picks the success or failure toast; 0 is Toast.LENGTH_SHORT.
	      if (channel.addToLibrary())
	      {
	        String addedMessage = channel.getName() + " " + this.adapter.context.getString(R.string.added_to_library);
	        Toast.makeText(this.adapter.context, addedMessage, 0).show();
	        return;
	      }
	      String failedMessage = this.adapter.context.getString(R.string.unable_to_add) + " " + channel.getName() + " " + this.adapter.context.getString(R.string.to_library);
	      Toast.makeText(this.adapter.context, failedMessage, 0).show();
	    }
	    catch (Exception e)
	    {
	      Ln.e(e);
	    }
	  }
	}

	private static class ChannelsUpdateListener
	  implements AudioLibrary.OnChannelsUpdateListener
	{
	  final ChannelsAdapter adapter;

	  ChannelsUpdateListener(ChannelsAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  /**
	   * The refresh is posted before hiding progress, and both run on the UI thread in that order.
	   */
	  @Override
	  public void onChannelsChanged(AudioLibrary library)
	  {
	    ((Activity)this.adapter.getContext()).runOnUiThread(this.adapter.refreshTask);
	    ((Activity)this.adapter.getContext()).runOnUiThread(this.adapter.hideProgressTask);
	  }
	}

	private static class RefreshTask implements Runnable
	{
	  final ChannelsAdapter adapter;

	  RefreshTask(ChannelsAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void run()
	  {
	    // Notifies first, then loadChannels checks again; if an update is still needed it shows
	    // progress and registers another listener.
	    this.adapter.notifyDataSetChanged();
	    this.adapter.loadChannels();
	  }
	}

	private static class ShowProgressTask
	  implements Runnable
	{
	  final ChannelsAdapter adapter;

	  ShowProgressTask(ChannelsAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void run()
	  {
	    this.adapter.showProgress();
	  }
	}

	private static class HideProgressTask
	  implements Runnable
	{
	  final ChannelsAdapter adapter;

	  HideProgressTask(ChannelsAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void run()
	  {
	    this.adapter.hideProgress();
	  }
	}
}
