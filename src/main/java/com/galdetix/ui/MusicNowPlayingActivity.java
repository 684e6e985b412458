/*
 * Shows the now-playing screen for one room: track, artist and album text, source status, queue
 * position, shuffle, repeat and play/pause icons, and cover art. It also forwards transport clicks
 * to the room, its audio queue or a selected iPod device. refreshUi is the hub: it reads the
 * room's media info, looks up the current song and album in the room's libraries and rewrites the
 * views. Song, album, image and queue callbacks all post refreshUi back onto the UI thread. The
 * queue listener is added in onResume and onConnectionRestored and removed in onPause, and
 * bindViews must run before any refresh touches the views.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnAlbumsUpdateListener;
import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.AudioQueue.OnAudioQueueUpdateListener;
import com.galdetix.director.audio.Song;
import com.galdetix.director.audio.Song.OnSongUpdateListener;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.data.Room;
import com.galdetix.director.data.Room.MediaInfo;
import com.galdetix.director.data.Room.PlayState;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.Device.DeviceType;
import com.galdetix.director.device.DigitalAudio;
import com.galdetix.director.device.iPod;
import com.galdetix.director.device.iPod.iPodRepeatState;
import com.galdetix.director.device.iPod.iPodShuffleState;
import com.galdetix.myhome.util.UiUtils;

import java.util.Vector;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class MusicNowPlayingActivity extends NavigationActivity 
								     implements OnAudioQueueUpdateListener
{
	/**
	 * Intent extra key naming the room to show; its value is injected into roomId.
	 */
	public static final String EXTRA_ROOM_ID = "com.galdetix.ui.NavigationActivity.RoomId";

	/**
	 * Optional, so it is null when the launching intent carries no room id; onCreate then skips
	 * setRoom and shows the room selector only if the navigator has no current room.
	 */
	@InjectExtra(value=EXTRA_ROOM_ID, optional=true) @Nullable private Integer roomId;

	ImageView coverArt;
    private TextView titleText;
    private TextView subtitleText;
    private TextView sourceText;
    private TextView statusText;
    private TextView queueText;
    private ImageView nowPlayingIcon;
    private ImageView placeholderIcon;
    private ImageView playPauseButton;
    private ImageView shuffleButton;
    private ImageView repeatButton;
    private ImageView queueIcon;
    private TextView ipodArtistText;
    private TextView ipodAlbumText;

    /**
     * refreshUi sets this from the current library song's isWaitingForStream and clears it
     * whenever the queue section is skipped.
     */
    private boolean waitingForSong = false;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        try
        {
            waitingForSong = false;
            // Views must be bound before refreshUi runs, because refreshUi calls setText and
            // setImageResource on them directly.
            bindViews();
            isDigitalAudioActive();
            refreshUi();

            // A room id from the intent replaces the current room only when the project knows that
            // id; an unknown id is ignored without a message.
            if (roomId != null)
            {
                Ln.d("Room id passed to activity:" + roomId);
                Room room = _navigator.getProject().getRoomById(roomId);
                if (room != null)
                 setRoom(room);
            }
            // With no room from the extra or from the navigator, the user is asked to pick one.
            if (_navigator.getCurrentRoom() == null)
                showRoomSelector();
        }
        catch(Exception e)
        {
            // Any failure during setup is only logged, and the activity stays open with whatever
            // was already bound.
            Ln.e(e);
        }
    }
    
    /**
     * Reports whether the room's digital audio device exists and is active; it returns false when
     * the device is absent or when reading it throws, since the exception is logged and swallowed.
     */
    private boolean isDigitalAudioActive()
    {
    	boolean isPlaying = false;
    	try
    	{
    		DigitalAudio d = room.getDigitalAudio();
    		if (d!=null)
    			isPlaying = d.isActive();
    	}
    	catch(Exception e)
    	{
    		Ln.e(e);
    	}
        return isPlaying;
    }
    /**
     * Looks up each view once from the inflated layout; the status and iPod text views are
     * null-checked later, so a layout without them still refreshes.
     */
    private void bindViews()
    {
        coverArt = (ImageView)findViewById(R.id.now_playing_image);
        titleText = (TextView)findViewById(R.id.now_playing_title);
        subtitleText = (TextView)findViewById(R.id.now_playing_subtitle);
        sourceText = (TextView)findViewById(R.id.now_playing_source);
        queueText = (TextView)findViewById(R.id.queue_text);
        statusText = (TextView)findViewById(R.id.now_playing_status);
        shuffleButton = (ImageView)findViewById(R.id.shuffle_button);
        repeatButton = (ImageView)findViewById(R.id.repeat_button);
        queueIcon = (ImageView)findViewById(R.id.queue_icon);
        playPauseButton = (ImageView)findViewById(R.id.play);
        ipodArtistText = (TextView)findViewById(R.id.now_playing_artist);
        ipodAlbumText = (TextView)findViewById(R.id.now_playing_album);
    }

    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate( R.layout.music_now_playing_activity, null );
    }

    @Override
    public void onMediaArtClicked(View v)
    {
    	// For rooms that disable media-art clicks, the click is dropped instead of being passed to
    	// the base handler.
    	if (room.isMediaArtClickDisabled() == true) return;
    	super.onMediaArtClicked(v);
    }
    @Override
    protected boolean showsMediaArt()
    {
        // This screen shows cover art in its own coverArt view instead.
        return false;
    }

    @Override
    protected void onMediaInfoChanged()
    {
        // Any change in the room's media info triggers a full rebuild of the screen.
        refreshUi();
    }

    /**
     * Text starts from media info and falls back to labelled placeholders. Queue text, shuffle and
     * repeat come from the audio queue, but iPod state overrides them when the selected source is
     * an iPod. Cover art comes from media info or from the current song's album. Missing data
     * starts asynchronous loads whose callbacks call refreshUi again, so one refresh can lead to
     * several more as data arrives.
     */
    @Override
    protected void refreshUi()
    {
        super.refreshUi();

        try
        {
        	// Media info is requested only when it is needed and no request is in flight, so
        	// repeated refreshes do not stack duplicate requests.
        	if ((room.needsMediaInfo()) && (!room.isMediaInfoLoading()))
        		room.requestMediaInfo();
        	
        	DigitalAudio d = room.getDigitalAudio();
        	if ((d!=null) && (d.needsRefresh()))
        		d.refresh();
            updatePlayPauseIcon();

	        String pageTitle = "";
	        String auTitle = "";
	        String auSource = "";
	        Bitmap albumArt = null;
	
	        // Get everything from the Now Playing info
	        MediaInfo mInfo = room.getMediaInfo();
	        String statusMsg = "";
	        String ipodArtist = "";
	        String ipodAlbum = "";
	        boolean shuffleRepeatDisabled = room.isShuffleRepeatDisabled();
	        // Stays 0 when there is no media info; the queue section below is skipped while the
	        // source is 0.
	        int currentSource = 0;
	        if (mInfo != null)
	        {
	            pageTitle = mInfo.getTitle();
	            auTitle = mInfo.getArtist();
	            auSource = mInfo.getAlbum();
				albumArt = mInfo.getImage();
				currentSource = mInfo.getSource();
                Ln.v("Now Playing Source: " + currentSource);
	            // Source 2 and 3 fill the airplay and line-in format strings with the system name,
	            // 1 uses the fixed iPod string, and any other value leaves the status empty.
	            if (currentSource == 2)
	            {
	            	statusMsg = UiUtils.formatString(this, R.string.FMT_music_stream_airplay, _director.getSystemName());
	            }
	            else if (currentSource == 3)
	            {
	            	statusMsg = UiUtils.formatString(this, R.string.FMT_music_stream_linein, _director.getSystemName());
	            }
	            else if (currentSource == 1)
	            {
	            	statusMsg = getString(R.string.music_stream_ipod);
	            }
	        }
	        
	        // A null or empty field shows its label followed by a colon; for example, a missing
	        // title shows the track label plus ":".
	        if ((pageTitle == null) || (pageTitle.length() == 0))
	        	pageTitle = getString(R.string.track) + ":";
	        if ((auTitle == null) || (auTitle.length() == 0))
	        	auTitle = getString(R.string.artist) + ":";
	        if ((auSource == null) || (auSource.length() == 0))
	        	auSource = getString(R.string.album) + ":";
	        // Rooms with stream status turned off never show the source status, whatever the
	        // source value is.
	        if (!room.isStreamStatusEnabled())
	        	statusMsg =  ""; 
	
	        titleText.setText(pageTitle);
	        subtitleText.setText(auTitle);
	        sourceText.setText(auSource);
	        
	        // When present, the status view is hidden rather than left blank for an empty message.
	        if (statusText != null)
	        {
	            statusText.setText(statusMsg);
	            if (statusMsg == null || statusMsg.length() == 0)
	            	statusText.setVisibility(View.GONE);
	            else
	            	statusText.setVisibility(View.VISIBLE);
	        }
	        
	        StringBuilder currentQueueText = new StringBuilder("");
	        AudioLibrary audioLibrary = room.getAudioLibrary();
	        AudioLibrary internetLibrary = room.getRhapsodyLibrary();
	        AudioQueue audioQueue = room.getAudioQueue();
	        // Looked up by the room's selected source id; it is treated as an iPod only further
	        // down, after its type is checked.
	        Device ipodDevice = _director.getProject().getDeviceById(room.getSelectedSourceId());
	        // Update the now playing info if we have an available queue
	        if ((!shuffleRepeatDisabled) && (audioQueue != null) && (currentSource != 0))
	        {
	        	// The index listener is registered only while the queue is playing and not paused.
	        	if ((audioQueue.isPlaying()) && (!audioQueue.isPaused()))
	        	{
	        		// Attach listener since we are playing
	        		audioQueue.registerIndexListener(room.getId(), this);
	        	}
	        	
	            if (audioQueue.isShuffling())
	            	shuffleButton.setImageResource(R.drawable.np_shuffle_on_button);
	            else
	            	shuffleButton.setImageResource(R.drawable.np_shuffle_button);
	            if (audioQueue.isRepeating())
	            	repeatButton.setImageResource(R.drawable.np_repeat_on_button);
	            else
	            	repeatButton.setImageResource(R.drawable.np_repeat_button);
	
	            String currentSrc = audioQueue.getCurrentSongId();
	            String currentUrl = audioQueue.getUrl();
	            
	            // Shared by every song lookup below; runOnUiThread keeps the view updates on the
	            // UI thread, whichever thread reports the song change.
	            OnSongUpdateListener onSongUpdated = new OnSongUpdateListener()
	            {
	                @Override
                    public void onSongUpdated(Song song)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                refreshUi();
                            }
                        });
                    }
	            };

	            Song audioLibrarySong = null;
	            Song internetLibrarySong = null;
	            if (audioLibrary != null)
	            {
		            // The queue's current song id and its URL are each looked up, or added, with
		            // the same listener; the URL-keyed entry later supplies the channel name.
		            audioLibrarySong = audioLibrary.getOrAddSong(currentSrc, true, onSongUpdated);
		            internetLibrarySong = audioLibrary.getOrAddSong(currentUrl, true, onSongUpdated);
		            
		            // Fall back to the internet library for songs the audio library does not return
		            if (audioLibrarySong == null)
		            	audioLibrarySong = internetLibrary.getOrAddSong(currentSrc, true, onSongUpdated);
		            if (internetLibrarySong == null)
		            	internetLibrarySong = internetLibrary.getOrAddSong(currentUrl, true, onSongUpdated);
		            // Details are requested only when they are missing and not already loading, so
		            // a refresh adds at most one request per song.
		            if ((audioLibrarySong != null) && (audioLibrarySong.needsDetails()) && (!audioLibrarySong.isLoadingDetails()))
		            	audioLibrarySong.requestDetails(onSongUpdated);
		            if ((internetLibrarySong != null) && (internetLibrarySong.needsDetails()) && (!internetLibrarySong.isLoadingDetails()))
		            	internetLibrarySong.requestDetails(onSongUpdated);
		            if ((audioLibrarySong != null) && (audioLibrarySong.getAlbumId() != null))
		            {
		            	// Try to get the album art for now playing
		            	Album currentAlbum = audioLibrary.findAlbum(audioLibrarySong.getAlbumId());
		            	// An unknown album is requested by id; only onAlbumChanged reacts, posting
		            	// a refresh that finds the album on the next pass.
		            	if (currentAlbum == null)
		            	{
		            		// Album not known yet: request it and refresh when it arrives
                            audioLibrary.requestAlbums(audioLibrarySong.getAlbumId(), new OnAlbumsUpdateListener()
                            {
                                @Override
                                public void onAlbumsChanged(AudioLibrary library)
                                {
                                }
                                @Override
                                public void onAlbumsAdded(AudioLibrary library, Vector<Album> newAlbums)
                                {
                                }
                                @Override
                            	public void onAlbumChanged(AudioLibrary library, Album updatedAlbum)
                                {
                                    runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            refreshUi();
                                        }
                                    });
                                }
                            });
		            	}
		            	else
		            	{
		            		if (currentAlbum.needsDetails())
		            		{
		            		}
		            		Bitmap exposedBitmap = currentAlbum.getImage();
		            		// A load starts whenever no bitmap is exposed yet, and also when a
		            		// bitmap exists but the image is neither loaded, loading nor failed.
		            		if ((exposedBitmap == null) || ((!currentAlbum.isImageLoaded()) && (!currentAlbum.isLoadingImage()) && (!currentAlbum.isImageFailed())))
		            		{
		            			// Success and failure both post a refresh, so the screen either
		            			// shows the new art or keeps the fallback.
		            			currentAlbum.loadImage(true, new Result$OnImageUpdateListener()
                                {
                                    @Override
		            				public void onImageLoaded(Result result)
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            public void run()
                                            {
                                                refreshUi();
                                            }
                                        });
                                    }
                                    @Override
		            				public void onImageFailed(Result result)
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            public void run()
                                            {
                                                refreshUi();
                                            }
                                        });
                                    }
                                });
		            		}
		            		// Grab whatever was exposed
		            		if (exposedBitmap != null)
		            			albumArt = exposedBitmap;
		            	}
		            }

		            // Check if we are waiting for a stream to become available to update UI for
		            // loading message
		            if ((audioLibrarySong != null)&&(audioLibrarySong.isWaitingForStream()))
		            {
		            	// Overwrites the source status set earlier in this pass with the loading
		            	// text and makes it visible.
		            	waitingForSong = true;
		            	showLoadingMessage();
		            }
		            else
		            	waitingForSong = false;
	            }

	            // The position is shown one higher than getPosition returns: position 2 with 10
	            // queued songs gives "3 of 10" using the localized word. An empty queue shows the
	            // queue label and the position, such as position 0 giving the label plus "1".
	            if (audioQueue.getSongCount() > 0)
	            {
	            	currentQueueText.append(audioQueue.getPosition() + 1);
	            	currentQueueText.append(" ");
	            	currentQueueText.append(getString(R.string.of));
	            	currentQueueText.append(" ");
	            	currentQueueText.append(audioQueue.getSongCount());
	            }
	            else
	            {
	            	currentQueueText.append(getString(R.string.queue));
	            	currentQueueText.append(" ");
	            	currentQueueText.append(audioQueue.getPosition() + 1);
	            }
	            
	        	String desc = audioQueue.getSource();
	        	// The channel is appended only when the queue has no source text and the URL-keyed
	        	// song has a channel name, giving for example "3 of 10 | Channel: name".
	        	if (((desc == null) || (desc.length() == 0)) && (internetLibrarySong != null) && (internetLibrarySong.getChannelName() != null))
	        	{
	        		currentQueueText.append(" | ");
	        		currentQueueText.append(getString(R.string.channel));
	        		currentQueueText.append(": ");
	        		currentQueueText.append(internetLibrarySong.getChannelName());
	        	}
	        }
	        else
	        	waitingForSong = false;
	        
	        // For an iPod source, its own shuffle and repeat states replace the queue-based icons
	        // set above, and its index and song count replace the queue text.
	        if ((ipodDevice != null) && (ipodDevice.getDeviceType() == DeviceType.iPodDeviceType))
	        {
	        	iPod ipod = (iPod)ipodDevice;
	        	if (ipod.getShuffleState() == iPodShuffleState.shuffleOff)
	        	{
	        		shuffleButton.setImageResource(R.drawable.np_shuffle_button);
	        	}
	        	else
	            	shuffleButton.setImageResource(R.drawable.np_shuffle_on_button);
	        	if (ipod.getRepeatState() == iPodRepeatState.repeatOff)
	        	{
	        		repeatButton.setImageResource(R.drawable.np_repeat_button);
	        	}
	        	else
	            	repeatButton.setImageResource(R.drawable.np_repeat_on_button);
		       	queueIcon.setVisibility(View.INVISIBLE);

	        	int totalSongs = ipod.getSongCount();
	        	int currentPosition = ipod.getCurrentIndex();
	        	StringBuilder ipodQueue = new StringBuilder("");

	        	// The iPod index is shown as returned, without the +1 applied to queue positions;
	        	// with zero songs the queue text is left empty.
	        	if (totalSongs > 0)
	        	{
	        		ipodQueue.append(Integer.toString(currentPosition));
	        		ipodQueue.append(" ");
	        		ipodQueue.append(getString(R.string.of));
	        		ipodQueue.append(" ");
	        		ipodQueue.append(Integer.toString(totalSongs));
	        	}
        		queueText.setText(ipodQueue.toString());
        		
        		// Update the UI with iPod data
	        	ipodArtist = ipod.getArtist();
	        	ipodAlbum = ipod.getAlbum();
	        	
	        	// The status line is hidden for iPod sources, even when a source message or
	        	// loading text was set above.
	        	if (statusText != null)
	        		statusText.setVisibility(View.GONE);
	        }
	        else
	        {
		       	queueIcon.setVisibility(View.VISIBLE);
	        	// Non-iPod sources show the queue text built above, which is empty when the queue
	        	// section was skipped.
	        	queueText.setText(currentQueueText.toString());
	        }
	        
	        if (ipodArtistText != null)
	        {
	        	ipodArtistText.setText(ipodArtist);
	            if (ipodArtist == null || ipodArtist.length() == 0)
	            	ipodArtistText.setVisibility(View.GONE);
	            else
	            	ipodArtistText.setVisibility(View.VISIBLE);
	        }
	        if (ipodAlbumText != null)
	        {
	        	ipodAlbumText.setText(ipodAlbum);
	            if (ipodAlbum == null || ipodAlbum.length() == 0)
	            	ipodAlbumText.setVisibility(View.GONE);
	            else
	            	ipodAlbumText.setVisibility(View.VISIBLE);
	        }
	        
	        // Only update the UI with image if we are in visible state
	        if ((albumArt != null) && (_isVisible))
	        {
	            Ln.v("Showing album cover art image for now playing for album: "+auSource);

	            // Art is drawn only while the activity is visible; without art, or while hidden,
	            // the default cover image is set instead.
	            Bitmap coverBitmap = albumArt;
        		if (coverBitmap!=null)
        			coverBitmap = coverBitmap.copy(coverBitmap.getConfig(), false);
	            coverArt.setImageBitmap(coverBitmap);
			}
	        else
	        {
	           	coverArt.setImageResource(R.drawable.cover_art_default);
	        }
	        
	        // Disabling shuffle/repeat also hides the queue icon, overriding the VISIBLE set above
	        // for non-iPod sources.
	        if (shuffleRepeatDisabled)
	        {
	        	// Always hide Queue under Shuffle/Repeat
	        	queueIcon.setVisibility(View.INVISIBLE);
	        }
        }
        catch(Exception e)
        {
            // An exception midway is logged, leaving the views partly updated for this pass.
            Ln.e(e);
        }
    }

    public void onSkipBackClicked( View v )
    {
        try
        {
        	// Handled entirely by the room; the screen updates through later media info changes.
        	room.skipBack();
        }
        catch(Exception e)
        {
            Ln.e(e);
        }
    }

    public void onSkipFwdClicked( View v )
    {
        try
        {
        	room.skipForward();
        }
        catch(Exception e)
        {
            Ln.e(e);
        }
    }

    public void onPlayPauseClicked(View v)
    {
        try
        {
        	// Playing pauses and every other state plays; the icon is then redrawn from whatever
        	// state the room reports at that moment.
        	if (room.getPlayState() == PlayState.playing)
        		room.pause();
        	else
        		room.play();
        	updatePlayPauseIcon();
        }
        catch(Exception e)
        {
            Ln.e(e);
        }
    }
    
    /** The song waits for its stream: the status line says it is loading. */
    private void showLoadingMessage()
    {
        if (statusText != null)
        {
            statusText.setText(R.string.loading);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows pause while playing and play in every other state, so the icon names the action a
     * click will take.
     */
    private void updatePlayPauseIcon()
    {
        try
        {
        	if (playPauseButton != null)
        	{
	        	if (room.getPlayState() == PlayState.playing)
	        		playPauseButton.setImageResource(R.drawable.np_pause_button);
	        	else
	        		playPauseButton.setImageResource(R.drawable.np_play_button);
        	}
        }
        catch(Exception e)
        {
            Ln.e(e);
        }
    }
    
    @Override
    public void onQueueClicked(View v)
    {
    	// Opens the queue screen; the intent carries no room id.
    	startActivity(new Intent(this, QueueActivity.class));
    }

    public void onShuffleClicked(View v)
    {
        try
        {
        	boolean newState = false;
	    	Device ipodDevice = _director.getProject().getDeviceById(room.getSelectedSourceId());
	        // An iPod source toggles its own shuffle; for any other device the room queue's flag
	        // is flipped instead.
	        if (ipodDevice.getDeviceType() == DeviceType.iPodDeviceType)
	        {
	            iPod ipod = (iPod)ipodDevice;
	        	ipod.toggleShuffle();
	        }
	        else
	        {
	        	AudioQueue currentQueue = room.getAudioQueue();
	        	if (currentQueue != null)
	        	{
	        		// The new state is the inverse of what the queue now reports and is sent with
	        		// this room's id.
	        		newState = !currentQueue.isShuffling();
	        		currentQueue.setShuffle(newState, room.getId());
	        	}
	        }
        }
        catch(Exception e)
        {
            Ln.e(e);
        }
    }
    
    public void onRepeatClicked(View v)
    {
        try
        {
        	boolean newState = false;
	    	Device ipodDevice = _director.getProject().getDeviceById(room.getSelectedSourceId());
	        // Same split as shuffle: an iPod toggles its own repeat, and otherwise the queue's
	        // repeat flag is inverted for this room.
	        if (ipodDevice.getDeviceType() == DeviceType.iPodDeviceType)
	        {
	            iPod ipod = (iPod)ipodDevice;
	        	ipod.toggleRepeat();
	        }
	        else
	        {
	        	AudioQueue currentQueue = room.getAudioQueue();
	        	if (currentQueue != null)
	        	{
	        		newState = !currentQueue.isRepeating();
	        		currentQueue.setRepeat(newState, room.getId());
	        	}
	        }
        }
        catch(Exception e)
        {
            Ln.e(e);
        }
    }

	@Override
	public void onQueueChanged(AudioQueue queue)
	{
        // Queue callbacks are posted to the UI thread before the views are rebuilt.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                refreshUi();
            }
        });
	}

	@Override  
    protected void onResume()  
    {  
        super.onResume();  
        try
        {
        	// The queue listener is held only while the screen is resumed; onPause removes it
        	// again.
        	AudioQueue q = room.getAudioQueue();
        	if (q!=null)
        		q.addQueueListener(this);
        	isDigitalAudioActive();
            refreshUi();  
        }
        catch(Exception e)
        {
            Ln.e(e);
        }
    } 

	@Override  
    protected void onPause()  
    {  
        super.onPause();  
        try
        {
        	// Stops queue updates while the screen is not in front.
        	AudioQueue q = room.getAudioQueue();
        	if (q!=null)
        		q.removeQueueListener(this);
        }
        catch(Exception e)
        {
            try {
				Ln.e(e);
			} catch (Exception e1) {
	            Ln.e(e1);
			} 
        }
    } 

	@Override  
    protected void onStop()  
    {  
	    try
	    {
	        super.onStop();  
	        // The default drawable replaces the cover bitmap once the screen is stopped, so the
	        // view no longer holds the album image copy.
	        if (coverArt != null)
	        	coverArt.setImageResource(R.drawable.cover_art_default);
	    }
	    catch (Exception e)
	    {
	    	Ln.e(e);
	    }
    } 
	
    @Override
    protected boolean showsNowPlayingBar() 
    {
        // The now-playing screen does not show the now-playing bar.
        return false;
    }
    
    @Override
    protected void onConnectionRestored()
    {
    	super.onConnectionRestored();
    	try
    	{
    		// After a reconnect the queue listener is added again.
    		AudioQueue q = room.getAudioQueue();
    		if (q!=null)
    			q.addQueueListener(this);
    		
    		// Leave now playing when digital audio is no longer active
    		if (!isDigitalAudioActive()) 
        		onNavHomeClicked(homeButton);
    	}
    	catch(Exception e)
    	{
    		Ln.e(e);
    	}
    }

    // Clears the cover art shortly after the activity is no longer visible
    private final Runnable flushArtTask = new Runnable()
    {
        public void run()
        {
			try
			{
				Thread.sleep( 1000 * 5 / 2 );
			}
			catch ( InterruptedException e )
			{
				Ln.e(e);
			}
			try
			{
	            runOnUiThread(new Runnable()
	            {
	                public void run()
	                {
	                	try
	                	{
	                        if ((!_isVisible) && (coverArt != null))
	                        {
	                        	Ln.v("Flushing Cover Art for Now Playing Activity.");
	                        	coverArt.setImageBitmap(null);
	                        }
	                	}
	                	catch(Exception e)
	                	{
	        			    Ln.e(e);
	        			}
	                }
	            });
			}
			catch(Exception e)
			{
			    Ln.e(e);
			}
        }
    };

}
