/*
 * Artist channel screen. It finds the artist from the ArtistId extra in the current room's library
 * and shows the name, description and portrait, with a progress bar tied to album loading. The
 * user can play the artist's channel or add it to the library. It follows the same flow as the
 * artist detail screen, but binds detailText to item_subtitle, draws the artist's bitmap without
 * copying, and starts an image load only when none is already running. Listener tasks post image
 * and artist updates back to the UI thread.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class RhapsodyArtistChannelActivity extends NavigationActivity 
{
	/**
	 * The final flush-task field needs this activity, so the Java language requires it to be
	 * assigned here.
	 */
	public RhapsodyArtistChannelActivity() {
		delayedFlushTask = new ArtistChannelActivityFlushTask(this);
	}

	public final static String ARTIST_ID_EXTRA = "ArtistId";

	@Inject
	protected Navigator _navigator;

	protected ProgressBar progressBar;
	protected TextView nameText;
	protected TextView detailText;
	protected ImageView artworkView;

	/**
	 * Null until loadArtist finds artistId; while it is null, updateViews returns early and the
	 * play and add handlers throw inside their try blocks and only log.
	 */
	protected Artist artist;
	protected @InjectExtra(ARTIST_ID_EXTRA) String artistId;

	private final Runnable delayedFlushTask;

	/**
	 * A single instance, so the add and remove calls in loadArtist always refer to the same
	 * listener.
	 */
	private final ArtistChannelActivityUpdateListener updateListener = new ArtistChannelActivityUpdateListener(this);

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// With no current room, handleMissingRoom takes over. Otherwise loadArtist runs first,
			// because updateViews returns at once while artist is null.
			Room currentRoom = _navigator.getCurrentRoom();
			if (currentRoom == null) {
				handleMissingRoom();
			} else if (currentRoom != null) {
				loadArtist();
				updateViews();
			}
		} catch(Exception e) {
			Ln.e(e);
		}
	}

	
	
	
	/**
	 * Rebinds the views, sets the name and the description text, refreshes the artwork, and shows
	 * the progress bar unless the albums are neither loading nor needed. Exceptions are logged
	 * rather than thrown.
	 */
	final void updateViews() {
		try {
			if (artist == null) return;
			// Sets the flag before loadArtwork, which skips all work unless isThumbnail is true.
			artist.setThumbnail(true);

			bindViews();
			if (nameText != null)
				nameText.setText(artist.getName());
			
			if (detailText != null) 
				detailText.setText(artist.getDescription2());

			loadArtwork();

			// Example: isAlbumsLoading false and needsAlbums false hides the bar; if either one is
			// true, the bar stays visible.
			if (artist.isAlbumsLoading() == false && artist.needsAlbums() == false) 
				progressBar.setVisibility(View.INVISIBLE);
			else
				progressBar.setVisibility(View.VISIBLE);

		} catch(Exception e) {
			Ln.e(e);
		}
	}



	private void loadArtwork() {
		try {
			// Artwork is touched only while the artist's thumbnail flag is set (isThumbnail).
			if (artist.isThumbnail()) {
				Bitmap image = artist.getImage();
				if (image == null) {
					// The result of hasImage is ignored; the bitmap is read again after the call.
					artist.hasImage();
					image = artist.getImage();
				}

				int orientation = this.getResources().getConfiguration().orientation;
				if (orientation != Configuration.ORIENTATION_PORTRAIT) {
				}

				// A load also requires isLoadingImage to be false (no load on its way), in
				// addition to the missing-image and isImageLoaded checks.
				if ((image == null || !artist.isImageLoaded()) && artist.isLoadingImage() == false) {
					artist.loadImage(true, new ArtistChannelActivityImageListener(this));	
				}

				if (image != null) {
					// Draws the artist's own bitmap, read again, with no copy, so the view and the
					// artist share one bitmap object.
					artworkView.setImageBitmap(artist.getImage());
				} else {
					artworkView.setImageResource(R.drawable.empty_artist_tile);
				}
			}
		} catch(Exception e) {
			Ln.e(e);
		}
	}
	

	
	protected boolean usesHomeButton() { return true; }



	/**
	 * Looks the artist up again on each call; when the library is null the old artist is kept. If
	 * albums are still needed, the listener is removed while they are loading and added while they
	 * are not.
	 */
	protected void loadArtist()
	{
		AudioLibrary library = room.getRhapsodyLibrary();
		if(library != null) 
			artist = library.findArtist(artistId);

		if(artist != null)
			artist.setThumbnail(true);

		if(artist != null && artist.needsAlbums()) {
			if (artist.isAlbumsLoading()) {
				artist.removeUpdateListener(updateListener);
			} else {
				artist.addUpdateListener(updateListener);
			}
		}
	}



	/**
	 * detailText is bound to item_subtitle here, the view that RhapsodyArtistActivity uses for its
	 * subtitle text.
	 */
	protected void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.music_artist_progress);
		nameText = (TextView) findViewById(R.id.item_title);
		detailText = (TextView) findViewById(R.id.item_subtitle);
		artworkView = (ImageView) findViewById(R.id.artist_portrait);
	}



	/**
	 * Runs each time the screen returns: the artist is looked up again and the artwork redrawn.
	 * loadArtist has already set the thumbnail flag that loadArtwork needs.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			loadArtist();
			loadArtwork();
			if (artist != null) {
				artist.setThumbnail(true);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}



	/**
	 * When the underlying data changes and the artist can no longer be found, the screen navigates
	 * home; otherwise only the artwork is refreshed.
	 */
	@Override
	protected void onDataChanged() {
		try {
			loadArtist();
			if (artist == null) {
				onNavHomeClicked(null);
			} else {
				loadArtwork();
			}
		} catch (Exception e) {
			Ln.e(e);
		}			
	}



	@Override
	protected View createContentView() {
		// Inflated without a parent; bindViews expects its four ids in this layout.
		return _layoutInflater.inflate(R.layout.rhapsody_artist_channel_activity, null);
	}


	@Override
	protected boolean showsNowPlayingBar() {
		return false;
	}


	/**
	 * Plays the artist's channel when the artist has one; a null channel does nothing, and a null
	 * artist throws inside the try and is only logged.
	 */
	public void OnPlayClicked(View view) {
		try {
			Channel channel = artist.getChannel();
			if (channel != null)
				channel.play();
		} catch(Exception e) {
			Ln.e(e);
		}	
	}
	
	
	public void OnAddClicked(View view){
		try {
			// When the artist has no channel, neither toast is shown.
			Channel channel = artist.getChannel();
			// addToLibrary adds the channel to the library; the toast tells whether that went
			// through.
			if (channel != null)
             		if ( channel.addToLibrary() == true )
             		{
                		Toast.makeText(this, R.string.added_channel_to_library, Toast.LENGTH_SHORT).show();                        
            		}
                    else 
                    {
                        Toast.makeText(this, R.string.unable_to_add_channel_to_library, Toast.LENGTH_SHORT).show();                        
            		}
		} catch(Exception e) {
			Ln.e(e);
		}	
	}	
		

}
