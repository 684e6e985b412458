/*
 * Popup that shows one artist's name, second display name, description and image in a fixed
 * 500×500 pixel panel centred on the screen. The constructor finds the artist in two libraries,
 * and the trackId flag decides which library is searched first. If the artist still needs albums,
 * show registers artistListener, which swaps in the updated artist and repopulates the views on
 * the UI thread. Dismissing the popup removes that listener.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.data.Room;

public class ArtistWindow {
	private final PopupWindow popupWindow;
	private final WindowManager windowManager;
	final Context context;
	private final FrameLayout contentView;
	/**
	 * Called back by the artist as its data changes. The context is cast to Activity to reach the
	 * UI thread, so the window must be created with an Activity.
	 */
	private final ProgressBar progressBar;	private final Artist.OnArtistUpdateListener artistListener = new Artist.OnArtistUpdateListener() {		@Override
		public void onArtistNameChanged(Artist artist, String value) {}

		@Override
		public void onArtistChanged(Artist artist) {
			ArtistWindow.this.artist = artist;
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					populateViews();
				}
			});
		}
	};
	Artist artist;	
	boolean listening;
	/**
	 * Needs a non-null room. When trackId is true the Rhapsody library is searched before the
	 * audio library, otherwise the other way round, and a null library is skipped.
	 */
	public ArtistWindow(Context context, Room room, String artistId, boolean trackId) {
		this.context = context;
		this.popupWindow = new PopupWindow(context);
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);		AudioLibrary nlib = room.getRhapsodyLibrary();
		AudioLibrary library = room.getAudioLibrary();		if (trackId) {						if (nlib != null) {
				artist = nlib.findArtist(artistId);
			}			if (artist == null) {
				if (library != null) {
					artist = library.findArtist(artistId);
				}			
			}
		} else {
			if (library != null) {
				artist = library.findArtist(artistId);			}				if (artist == null) {
					if (nlib != null) {
						artist = nlib.findArtist(artistId);
					}
				}		
		}
		if (artist != null) {
			artist.setThumbnail(true);
		}
		LayoutInflater layoutInflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (FrameLayout)layoutInflator.inflate(R.layout.artist_window, null);
				popupWindow.setContentView(contentView);
		popupWindow.setTouchable(true);		popupWindow.setFocusable(true);		popupWindow.setOutsideTouchable(true);
		progressBar = (ProgressBar)contentView.findViewById(R.id.window_progress);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (artist != null && listening) {
					artist.removeUpdateListener(artistListener);
				}
			}
		});
		}
	public void show(View anchor) {
		// Nothing is shown when neither library has the artist.
		if (artist == null) {
			return;
		}
		// The content is measured at exactly 500×500. For example, on a 1280×800 display the
		// popup's top-left corner lands at (390, 150).
		contentView.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
				popupWindow.setWidth(contentView.getMeasuredWidth());
		popupWindow.setHeight(contentView.getMeasuredHeight());		
		int xPos = (windowManager.getDefaultDisplay().getWidth() - contentView.getMeasuredWidth()) / 2; 				int yPos = (windowManager.getDefaultDisplay().getHeight() - contentView.getMeasuredHeight()) / 2;		 		
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
					// While albums are still needed, the views are filled at once and the spinner
					// stays on until the listener repopulates them. If loading is already under
					// way, the listener is removed instead of added.
					progressBar.setVisibility(View.VISIBLE);		if (artist.needsAlbums()) {
			progressBar.setVisibility(View.VISIBLE);
			listening = true;
			populateViews();
			if (!artist.isAlbumsLoading()) {				artist.addUpdateListener(artistListener);				
			} else {
				artist.removeUpdateListener(artistListener);
			}		
		} else {			populateViews();			progressBar.setVisibility(View.INVISIBLE);					}
	}	final void populateViews() {		TextView nameView = (TextView) contentView.findViewById(R.id.artist_name);
		TextView name2View = (TextView) contentView.findViewById(R.id.album_name);
		TextView genreView = (TextView) contentView.findViewById(R.id.album_genre);
		nameView.setText(artist.getName());
		name2View.setText(artist.getDisplayName2());
		genreView.setText(artist.getDescription2());
		if (artist.getImage() == null) {
			artist.hasImage();
		}
		if (artist.getImage() != null) {
			ImageView imageView = (ImageView)contentView.findViewById(R.id.album_artwork);
			imageView.setImageBitmap(artist.getImage());
					}
	}
}
