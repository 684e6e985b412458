/*
 * Shows a room's audio queue as a list, keeps the list on the current track, and offers shuffle,
 * repeat, clear and save-as-playlist controls. onCreate connects views to listeners and a
 * QueueAdapter, then calls refreshQueueView, which rebuilds the screen from room.getAudioQueue().
 * The refresh, service-state and queue-change callbacks all lead back to that method. The queue
 * listener is added in onResume and onDirectorConnected and removed in onPause. Scrolls to the
 * current track are deferred with listView.post and retried through pendingScrollPosition if the
 * list was moving.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.AudioQueue.OnAudioQueueUpdateListener;
import com.galdetix.director.device.DigitalAudio;
import com.galdetix.myhome.util.UiUtils;
import com.galdetix.myhome.widget.QueueAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class QueueActivity extends NavigationActivity implements OnScrollListener
{
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, whose default case hands any
	 * other id to the superclass, so these must stay distinct from each other.
	 */
	private static final int DIALOG_SAVE_PLAYLIST = 1000;

	private static final int DIALOG_CLEAR_CONFIRM = 1001;
	private static final int DIALOG_OPTIONS = 1002;
	private static final int DIALOG_SAVE_AS = 10030;

	/**
	 * The adapter is detached from this list while the room hides its queue and reattached once it
	 * doesn't.
	 */
	ListView listView;
	QueueAdapter adapter;

	private ImageButton shuffleButton;
	private ImageButton repeatButton;
	private Button clearButton;
	private Button saveButton;
	private ProgressBar progressBar;
	private TextView emptyView;

	/**
	 * Last queue position the list was scrolled to, or -1 before any; refreshQueueView scrolls
	 * only when the queue reports a different position.
	 */
	private int currentPosition = -1;
	
	/**
	 * Latest state from onScrollStateChanged; the list's scroll listener is the adapter, which is
	 * given this activity through setScrollListener.
	 */
	protected int scrollState = 0;
	/**
	 * Track position still to scroll to once the list stops moving, or -1 for none.
	 */
	private int pendingScrollPosition = -1;

    private final OnItemClickListener itemClickListener =
		new OnItemClickListener()
		{
			@Override
			public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
			{
				try
				{
					// Tapping a row plays that queue index in this room; failures are logged
					// rather than shown.
					adapter.getAudioQueue().playItem( position, room.getId() );
				}
				catch( final Exception e )
				{
					Ln.e( e );
				}
			}
		};

	private final OnAudioQueueUpdateListener queueUpdateListener = new OnAudioQueueUpdateListener()
	{
		// One runnable is reused for every update, so no new object is allocated per queue change.
		private final Runnable	refreshRunnable	= new Runnable()
												{
													@Override
													public void run()
													{
														adapter.notifyDataSetChanged();
														refreshQueueView();
													}
												};

		@Override
		public void onQueueChanged(final AudioQueue audioQueue)
		{
			// Views may only be changed on the UI thread, so the refresh goes through
			// runOnUiThread whichever thread delivers the change.
			runOnUiThread( refreshRunnable );
		}
	};

	private final OnClickListener clearClickListener = new OnClickListener()
	{
		@Override
		public void onClick(final View view)
		{
			final AudioQueue q = room.getAudioQueue();

			if( q != null )
			{
				// Clearing happens only after the user confirms in DIALOG_CLEAR_CONFIRM.
				showDialog( DIALOG_CLEAR_CONFIRM );
			}
		}
	};

	private final OnClickListener optionsClickListener = new OnClickListener()
	{
		@Override
		public void onClick(final View view)
		{
			final AudioQueue q = room.getAudioQueue();

			if( q != null )
			{
				// The save button opens this options list rather than saving directly.
				showDialog( DIALOG_OPTIONS );
			}
		}
	};

	private final OnClickListener shuffleClickListener = new OnClickListener()
	{
		@Override
		public void onClick(final View view)
		{
			try
			{
				final AudioQueue q = room.getAudioQueue();

				if( q != null )
				{
					// Only the queue state is toggled here; the button image is set later by
					// refreshQueueView from isShuffling().
					q.setShuffle( !q.isShuffling(), room.getId() );
				}
			}
			catch( final Exception e )
			{
				Ln.e( e );
			}
		}
	};

	private final OnClickListener repeatClickListener = new OnClickListener()
	{
		@Override
		public void onClick(final View view)
		{
			try
			{
				final AudioQueue q = room.getAudioQueue();

				if( q != null )
				{
					// As with shuffle, the repeat image follows the queue state in
					// refreshQueueView, not this click.
					q.setRepeat( !q.isRepeating(), room.getId() );
				}
			}
			catch( final Exception e )
			{
				Ln.e( e );
			}
		}
	};

	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		try
		{
			adapter = new QueueAdapter( this );
			// The adapter becomes the list's scroll listener below and receives this activity,
			// which tracks scroll state for deferred scrolling.
			adapter.setScrollListener( this );

			emptyView = (TextView)findViewById( R.id.empty );

			listView = (ListView)findViewById( R.id.list );
			listView.setAdapter( adapter );
			listView.setOnScrollListener( adapter );
			listView.setOnItemClickListener( itemClickListener );

            // Enables the Fast Scroll
            listView.setFastScrollEnabled(true);

			final AudioQueue queue = room.getAudioQueue();
			if( queue != null )
			{
				// Recording the position here lets the refreshQueueView call at the end of
				// onCreate see no change and skip a second scroll to the same track.
				final int position = (int)queue.getPosition();
				currentPosition = position;
				// Jump to the current track once the list is ready.
				listView.post( new Runnable()
				{
					@Override
					public void run()
					{
						listView.requestFocusFromTouch();
						listView.setSelection( position );
					}
				} );
			}

			shuffleButton = (ImageButton)findViewById( R.id.shuffle );
			shuffleButton.setOnClickListener( shuffleClickListener );

			repeatButton = (ImageButton)findViewById( R.id.repeat );
			repeatButton.setOnClickListener( repeatClickListener );

			clearButton = (Button)findViewById( R.id.clear );
			clearButton.setOnClickListener( clearClickListener );

			saveButton = (Button)findViewById( R.id.save );
			saveButton.setOnClickListener( optionsClickListener );

			progressBar = (ProgressBar)this.findViewById( R.id.progress_bar );
			adapter.setProgressBar( progressBar );

			refreshQueueView();
		}
		catch( final Exception e )
		{
			// Any failure in this block is logged, and views after the failing step stay unset.
			Ln.e( e );
		}
	}

	private boolean isAudioPlaying()
	{
		// False when the room has no digital audio device or the check throws.
		boolean result = false;

		try
		{
			final DigitalAudio d = room.getDigitalAudio();
			if( d != null )
			{
				result = d.isPlaying();
			}
		}
		catch( final Exception e )
		{
			Ln.e( e );
		}

		return result;
	}

	@Override
	protected boolean isNavigationVisible()
	{
		return false;
	}

	@Override
	protected void refreshQueueView()
	{
		super.refreshQueueView();

		// The queue is loaded on demand, only when the room has audio enabled and it isn't loaded
		// yet.
		if( room.isAudioEnabled() )
		{
			if( !room.isAudioQueueLoaded() )
			{
				room.loadAudioQueue();
			}
		}

		final DigitalAudio dA = room.getDigitalAudio();
		if( dA != null && dA.isEnabled() )
		{
			dA.refresh();
		}
		AudioQueue queue = room.getAudioQueue();

		// A hidden queue is treated exactly like a missing one: the list loses its adapter and the
		// rest of the method sees a null queue.
		if( room.isQueueHidden() )
		{
			if( emptyView != null )
			{
				emptyView.setVisibility( View.VISIBLE );
			}
			listView.setAdapter( null );
			queue = null;
		}
		else if( listView.getAdapter() == null )
		{
			listView.setAdapter( adapter );
		}

		// The adapter receives the possibly null queue, so it stops showing rows from a queue that
		// is now hidden.
		adapter.setAudioQueue( queue );
		adapter.setRoom( room );

		if( queue != null )
		{
			// Index updates are registered only while the queue is actively playing, not while
			// paused or stopped.
			if( queue.isPlaying() && !queue.isPaused() )
			{
				queue.registerIndexListener( room.getId(), queueUpdateListener );
			}

			if( queue.isShuffling() )
			{
				shuffleButton.setImageResource( R.drawable.btn_shuffle_on );
			}
			else
			{
				shuffleButton.setImageResource( R.drawable.btn_shuffle_off );
			}

			if( queue.isRepeating() )
			{
				repeatButton.setImageResource( R.drawable.btn_repeat_on );
			}
			else
			{
				repeatButton.setImageResource( R.drawable.btn_repeat_off );
			}

			if( queue.isLoading() )
			{
				progressBar.setVisibility( ProgressBar.VISIBLE );
			}
			else
			{
				progressBar.setVisibility( ProgressBar.INVISIBLE );
			}

			final int position = (int)queue.getPosition();

			// Example: the queue advances from 4 to 5 while the user flings the list. The post
			// below selects 5, and pendingScrollPosition becomes 5 so the list scrolls to it again
			// once it is idle.
			if( position != currentPosition )
			{
				currentPosition = position;
				
				listView.post( new Runnable()
				{
					@Override
					public void run()
					{
						listView.requestFocusFromTouch();
						listView.setSelection( position );
					}
				} );

				// While the list is moving, remember the position so onScrollStateChanged
				// can scroll to it again once the list is idle.
				if (scrollState != SCROLL_STATE_IDLE)
				{
					pendingScrollPosition = position;
				}
				else
				{
					pendingScrollPosition = -1; // Clear any pending scroll.
				}
			}

			// The empty message appears only when nothing is playing or paused and the queue holds
			// zero songs; a paused queue with no songs still hides it.
			if( !queue.isPlaying() && !queue.isPaused() && queue.getSongCount() == 0 )
			{
				// Nothing is playing and nothing is queued: show the empty message.
				if( emptyView != null )
				{
					emptyView.setVisibility( View.VISIBLE );
				}
			}
			else
			{
				// Otherwise hide the empty message.
				if( emptyView != null )
				{
					emptyView.setVisibility( View.INVISIBLE );
				}
			}
		}
		else
		{
			if( emptyView != null )
			{
				emptyView.setVisibility( View.VISIBLE );
			}
		}

		// Runs on every path, including the hidden and missing queue cases, so the list always
		// reflects the adapter's current queue.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRefresh(boolean bRefresh)
	{
		super.onRefresh(bRefresh);

		// Each general refresh also rebuilds the queue view.
		refreshQueueView();
	}

	@Override
	protected void onServiceStateChanged( final boolean state )
	{
		super.onServiceStateChanged( state );

		refreshQueueView();
	}

	@Override
	protected View createContentView()
	{
		// Supplies the layout that onCreate searches with findViewById.
		return _layoutInflater.inflate( R.layout.queue_activity, null );
	}

	@Override
	protected Dialog onCreateDialog( final int id )
	{
		Dialog dialog;

		switch( id )
		{
			// Android calls onCreateDialog once per id and reuses the dialog afterwards, so the
			// system name in these labels is read only when the dialog is first built.
			case DIALOG_OPTIONS:
				{
					final Resources res = getResources();
					final String[] dialogBodyValues =
					{
							res.getString( R.string.queue_save ), UiUtils.formatString( this, R.string.SAVE_SHUFFLED_QUEUE, _director.getSystemName() ),
							res.getString( R.string.cancel )
					};
					// Captions are paired by index with dialogBodyValues: saving the queue as it
					// is, saving it shuffled, and an empty caption for cancel. Both arrays must
					// have the same length, because the loop below reads both with the same index.
					final String[] dialogQueueType =
					{
							res.getString( R.string.SHUFFLE_DISABLED ), UiUtils.formatString( this, R.string.SHUFFLE_ENABLED, _director.getSystemName() ), ""
					};
					final AlertDialog.Builder builder2 = new AlertDialog.Builder( this );
					final List<Map<String, String>> listItems;
					final String[] from =
					{
							"text1", "text2"
					};
					final int[] to =
					{
							R.id.text1, R.id.text2
					};
					// listItems is the same list the SimpleAdapter shows, so rows added by the
					// loop below appear in the dialog even though they are added after setAdapter.
					builder2.setAdapter( new SimpleAdapter( this, listItems = new ArrayList<Map<String, String>>(), R.layout.two_text_dialog, from, to ), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( final DialogInterface dialog, final int which )
						{
							// Row 0 saves the queue in order, row 1 saves it shuffled, and the
							// cancel row just dismisses the dialog.
							if( which == 0 )
							{
								showDialog( DIALOG_SAVE_PLAYLIST );
							}
							else if( which == 1 )
							{
								showDialog( DIALOG_SAVE_AS );
							}
							else
							{
								dialog.dismiss();
							}
						}
					} );
					for( int i = 0; i < dialogBodyValues.length; i++ )
					{
						final Map<String, String> item = new HashMap<String, String>();
						item.put( "text1", dialogBodyValues[i] );
						item.put( "text2", dialogQueueType[i] );
						listItems.add( item );
					}

					builder2.setTitle( R.string.save_playlist_title );
					dialog = builder2.create();
				}

				break;

			// This dialog and DIALOG_SAVE_AS share a layout. They differ only in the flag passed
			// to saveAsPlaylist: false here, true there.
			case DIALOG_SAVE_PLAYLIST:
				dialog = new Dialog( this );
				dialog.setContentView( R.layout.save_playlist_dialog );
				dialog.setTitle( R.string.save_playlist_title );
				final TextView dText = (TextView)dialog.findViewById( R.id.nameEntry );
				final Button dButton = (Button)dialog.findViewById( R.id.save );
				dButton.setOnClickListener( new OnClickListener()
				{
					@Override
					public void onClick( final View v )
					{
						// The name is passed exactly as typed, including when it is empty.
						final String fileName = dText.getText().toString();
						final AudioQueue queue = room.getAudioQueue();

						if( queue != null )
						{
							queue.saveAsPlaylist( fileName, false );
						}

						dialog.dismiss();
					}
				} );
				break;

			case DIALOG_CLEAR_CONFIRM:
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder( this );
					builder.setTitle( R.string.clear_queue_title );
					builder.setMessage( R.string.clear_queue_prompt );
					builder.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( final DialogInterface dialog, final int whichButton )
						{
							final AudioQueue q = room.getAudioQueue();

							if( q != null )
							{
								q.clearQueue( room.getId() );
								// After the queue is cleared the screen navigates back; a null
								// negative listener makes Cancel just close the dialog.
								onNavBackClicked( null );
							}
						}
					} );
					builder.setNegativeButton( android.R.string.cancel, null );
					dialog = builder.create();
				}

				break;

			case DIALOG_SAVE_AS:
				dialog = new Dialog( this );
				dialog.setContentView( R.layout.save_playlist_dialog );
				dialog.setTitle( R.string.save_playlist_title );
				final TextView dText2 = (TextView)dialog.findViewById( R.id.nameEntry );
				final Button dButton2 = (Button)dialog.findViewById( R.id.save );
				dButton2.setOnClickListener( new OnClickListener()
				{
					@Override
					public void onClick( final View v )
					{
						final String fileName = dText2.getText().toString();
						final AudioQueue queue = room.getAudioQueue();

						if( queue != null )
						{
							queue.saveAsPlaylist( fileName, true );
						}

						dialog.dismiss();
					}
				} );
				break;
			default:
				dialog = super.onCreateDialog( id );
		}

		return dialog;
	}

	@Override
	protected void onResume()
	{
		try
		{
			Ln.v( "* OnResume Queue Activity." );
			
			final AudioQueue audioQueue = room.getAudioQueue();
			if( audioQueue != null )
			{
				// The listener is added before super.onResume so queue changes reach the screen as
				// soon as it resumes.
				audioQueue.addQueueListener( queueUpdateListener );
			}

			isAudioPlaying();
		}
		catch( final Exception e )
		{
			Ln.e( e );
		}

		super.onResume();
	}

	@Override
	protected void onDirectorConnected()
	{
		super.onDirectorConnected();

		try
		{
			final AudioQueue audioQueue = room.getAudioQueue();
			if( audioQueue != null )
			{
				audioQueue.addQueueListener( queueUpdateListener );
			}
			// Once connected, the screen leaves for home when the room's digital audio is not
			// playing or cannot be read.
			if (!isAudioPlaying())
			{
				onNavHomeClicked( homeButton );
			}
		}
		catch( final Exception e )
		{
			Ln.e( e );
		}
	}

	@Override
	protected void onPause()
	{
		try
		{
			final AudioQueue audioQueue = room.getAudioQueue();
			if( audioQueue != null )
			{
				// Removing the listener stops queue changes from posting UI refreshes while the
				// activity is paused.
				audioQueue.removeQueueListener( queueUpdateListener );
			}
		}
		catch( final Exception e )
		{
			Ln.e( e );
		}

		super.onPause();
	}
	
	/**
	 * Required by OnScrollListener; only state changes matter here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		this.scrollState = scrollState;
		if ( scrollState == OnScrollListener.SCROLL_STATE_IDLE && pendingScrollPosition >= 0 )
		{
			Ln.v("* Auto-scrolling again to current track in queue at "+pendingScrollPosition+", after a scroll finished.");
			
			final int position = pendingScrollPosition;
			// The pending position is cleared before posting, so a later idle event does not
			// scroll to the same track again.
			pendingScrollPosition = -1;
			listView.post( new Runnable()
			{
				@Override
				public void run()
				{
					listView.requestFocusFromTouch();
					listView.setSelection( position );
				}
			} );

		}
		
	}
}
