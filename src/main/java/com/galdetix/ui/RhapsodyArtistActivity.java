/*
 * Artist detail screen. It finds the artist whose id arrives in the ArtistId extra in the current
 * room's library, then fills the title, detail and subtitle text and the portrait, and shows a
 * progress bar while albums are pending. Artwork comes from the artist's cached bitmap or from an
 * async loadImage whose listener tasks post back to the UI thread. Lifecycle hooks reload the
 * artist and artwork on resume and on data change, put a placeholder back on stop, and clear
 * cached artist data on destroy. The buttons open album, track, sampler, channel and
 * related-artist screens, each with the same ArtistId extra.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class RhapsodyArtistActivity extends NavigationActivity 
{
	/**
	 * The flush task needs this activity, and the field is final, so the Java language requires it
	 * to be assigned in the constructor.
	 */
	public RhapsodyArtistActivity() {
		delayedFlushTask = new ArtistActivityFlushTask(this);
	}
	
	public final static String ARTIST_ID_EXTRA = "ArtistId";

	@Inject
	protected Navigator _navigator;

	protected ProgressBar progressBar;
	protected TextView nameText;
	protected TextView detailText;
	protected TextView subtitleText;
	/**
	 * Also written by the image and flush tasks in this package, which check _isVisible first.
	 */
	protected ImageView artworkView;

	/**
	 * Stays null until loadArtist finds artistId in the library; updateViews returns early and the
	 * click handlers fail inside their try blocks while it is null.
	 */
	protected Artist artist;
	protected @InjectExtra(ARTIST_ID_EXTRA) String artistId;

	private final Runnable delayedFlushTask;

	/**
	 * A single instance, so that add and remove in loadArtist act on the same listener object.
	 */
	private final ArtistActivityUpdateListener updateListener = new ArtistActivityUpdateListener(this);


	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		try {
			// Without a current room, handleMissingRoom takes over. Otherwise loadArtist must run
			// before updateViews, because updateViews does nothing while artist is null.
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
	 * Rebinds the views on every call and writes each text only when its view was found, then
	 * refreshes the artwork and the progress bar. Exceptions are logged rather than thrown. The
	 * listener tasks call this on the UI thread whenever the artist changes.
	 */
	final void updateViews() {
		try {
			if (artist == null) return;
			// Sets the flag before loadArtwork, which does nothing unless isThumbnail is true.
			artist.setThumbnail(true);

			bindViews();
			if (nameText != null)
				nameText.setText(artist.getName());
			
			if (detailText != null) 
				detailText.setText(artist.getDisplayName2());

			if (subtitleText != null) 
				subtitleText.setText(artist.getDescription2());

			loadArtwork();

			// The bar is hidden only when both checks are false. For example, isAlbumsLoading
			// false and needsAlbums true keeps it visible.
			if (artist.isAlbumsLoading() == false && artist.needsAlbums() == false) 
				progressBar.setVisibility(View.INVISIBLE);
			else
				progressBar.setVisibility(View.VISIBLE);

		} catch(Exception e) {
			Ln.e(e);
		}
	}

	
	/**
	 * Shows the artist's cached bitmap, or the small empty tile when there is none. When the
	 * bitmap is missing or not marked loaded, it also calls loadImage with a new
	 * ArtistActivityImageListener, and the tasks from that listener later replace the view content
	 * on the UI thread.
	 */
	private void loadArtwork() {
		try {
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

				// There is no isLoadingImage check here, so each call made while the image is
				// missing or not loaded calls loadImage again with a new listener.
				if (image == null || !artist.isImageLoaded()) {
					artist.loadImage(true, new ArtistActivityImageListener(this));	
				}

				if (image != null) {
					// Draws an immutable copy, so the view does not share the artist's bitmap
					// object.
					Bitmap img2 = image.copy(image.getConfig(), false);
					artworkView.setImageBitmap(img2);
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
	 * Looks the artist up again on every call; if the library is null, the previous artist value
	 * is kept. For an artist that still needs albums, the update listener is added when no album
	 * load is running and removed when one is. An artist that needs no albums has its listeners
	 * left as they are.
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
	 * Ids come from rhapsody_artist_activity; findViewById returns null for any id missing
	 * from it.
	 */
	protected void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.music_artist_progress);
		nameText = (TextView) findViewById(R.id.item_title);
		detailText = (TextView) findViewById(R.id.item_primary);
		subtitleText = (TextView) findViewById(R.id.item_subtitle);
		artworkView = (ImageView) findViewById(R.id.artist_portrait);
	}



	@Override
	protected void onDestroy() {
		try {
			// Runs only for a non-selectable artist: it loads it, clears the sampler, related
			// artists and top albums, and then calls notifyChanged so listeners see the cleared
			// state.
			if (artist != null && !artist.isSelectable()) {
				artist.load();
				artist.clearSampler();
				artist.clearRelatedArtists();
				artist.clearTopAlbums();
				artist.notifyChanged();
			}
		} catch(Exception e) {
			Ln.e(e);
		}
		// Placed outside the try, so framework teardown still runs when the clearing above throws.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Puts the small empty tile back when the screen stops, releasing the drawn bitmap from the
	 * view; onResume draws the artwork again.
	 */
	@Override
	protected void onStop() {
		try {
			super.onStop();
			if (artworkView != null)
				artworkView.setImageResource(R.drawable.empty_artist_tile);
		} catch(Exception e) {
			Ln.e(e);
		}
	}


	/**
	 * Runs each time the screen returns, so the artwork that onStop replaced is redrawn.
	 * loadArtist already sets the thumbnail flag on a found artist before loadArtwork checks it.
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
	 * When the underlying data changes, the artist is looked up again. If it is null, for example
	 * because it is gone from the library, the screen navigates home; otherwise only the artwork
	 * is refreshed.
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
		// Inflated without a parent; every id looked up in bindViews must exist in this layout, or
		// its field ends up null.
		return _layoutInflater.inflate(R.layout.rhapsody_artist_activity, null);
	}



	@Override
	protected boolean showsNowPlayingBar() {
		return false;
	}



	/**
	 * Opens the albums-for-artist screen with ArtistId and showAddOptions set to true. With a null
	 * artist, getId throws inside the try, the error is only logged, and nothing opens.
	 */
	public void OnAllAlbumsClicked(View view){
		try {
			Intent intent = new Intent(this, RhapsodyAlbumsForArtistNavigationActivity.class);
			if (intent != null) {
				intent.putExtra("ArtistId", artist.getId());
				intent.putExtra("showAddOptions", true);
			}
			startActivity(intent);
		} catch(Exception e) {
			Ln.e(e);
		}	
	}

	/**
	 * Opens the artist's top albums screen with only the ArtistId extra; a null artist is logged
	 * and nothing opens.
	 */
	public void OnTopAlbumsClicked(View view){
         try {
            Intent intent = new Intent(this, RhapsodyTopAlbumsForArtistActivity.class);
            if (intent != null) {
                intent.putExtra("ArtistId", artist.getId());
            }
            startActivity(intent);
        } catch(Exception e) {
            Ln.e(e);
        }    
	}



	/* OnTopTracksClicked
	 * 
	 * just an action goes to another Tracks Activity
	 */
	public void OnTopTracksClicked(View view){
		try {
			Intent intent = new Intent(this, RhapsodyTopTracksForArtistActivity.class);
			if (intent != null) {
				intent.putExtra("ArtistId", artist.getId());
			}
			startActivity(intent);
		} catch(Exception e) {
			Ln.e(e);
		}	
	}

	/**
	 * Opens the sampler screen, RhapsodyArtistSamplerActivity, which reads ArtistId to pick the
	 * artist.
	 */
	public void OnArtistSamplerClicked(View view){
		try {
			Intent intent = new Intent(this, RhapsodyArtistSamplerActivity.class);
			if (intent != null) {
				intent.putExtra("ArtistId", artist.getId());
			}
			startActivity(intent);
		} catch(Exception e) {
			Ln.e(e);
		}	
	}

	/**
	 * Opens the channel screen, which reads the same ArtistId extra into its own artistId.
	 */
	public void OnArtistChannelClicked(View view){
		try {
			Intent intent = new Intent(this, RhapsodyArtistChannelActivity.class);
			if (intent != null) {
				intent.putExtra("ArtistId", artist.getId());
			}
			startActivity(intent);
		} catch(Exception e) {
			Ln.e(e);
		}	
	}

	/**
	 * Opens the related artists screen with the ArtistId extra; errors, including a null artist,
	 * are logged.
	 */
	public void OnRelatedArtistsClicked(View view){
		try {
			Intent intent = new Intent(this, RhapsodyRelatedArtistsActivity.class);
			if (intent != null) {
				intent.putExtra("ArtistId", artist.getId());
			}
			startActivity(intent);
		} catch(Exception e) {
			Ln.e(e);
		}	
	}

}
