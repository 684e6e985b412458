/*
 * Grid version of the album browser, with the same ArtistId and GenreId extras and the same genre
 * narrowing and progress rules as AlbumsActivity. It builds an AlbumsGridAdapter that shares the
 * progress bar and reports changes through onChanged. Tapping a cell opens an AlbumWindow popup
 * over that cell instead of a new activity. updateEmptyView toggles the empty label and hides the
 * spinner once the grid turns out empty.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AlbumsGridAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class AlbumsGridActivity extends SubTabActivity implements AlbumsGridAdapter.OnGridAlbumsListener {
	private static final String artistIdKey = "ArtistId";
	private static final String genreIdKey = "GenreId";
	@Inject protected Navigator _navigator;
	AlbumsGridAdapter adapter;
	protected ProgressBar progressBar;
	private TextView titleView;
	@Nullable @InjectExtra(optional = true, value = artistIdKey) private String artistId;
	@Nullable @InjectExtra(optional = true, value = genreIdKey) private String genreId;
	protected Artist artist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {			
			// The layout depends only on whether the ArtistId extra is present, even an empty one,
			// and not on whether an artist is found.
			if (artistId == null) {
				setContentView(R.layout.my_music_grid_activity);				
			} else {
				setContentView(R.layout.my_music_grid_activity_with_title);
			}
			progressBar = (ProgressBar)findViewById(R.id.progress); 
			// In this activity R.id.title is the empty-state label used by updateEmptyView, while
			// the artist's name goes to R.id.label.
			titleView = (TextView) findViewById(R.id.title); 
			 			
			// With no room, no adapter or grid listener is set up.
			if (_navigator.getCurrentRoom() == null) {				handleMissingRoom();
			} else {
				AudioLibrary lib = getAudioLibrary();
	
				if (artistId != null && artistId.length() > 0) {
					artist = lib.findArtist(artistId);
				}
				// As in AlbumsActivity: the artist's albums narrow to the genre, or to none when
				// no genre is given.
				if (artist != null) {
					artist.setThumbnail(true);
					if (genreId != null && genreId.length() > 0) {
						artist.setGenreFilter(genreId);
					} else {
						artist.setGenreFilter(null);
					}
				}
				if (artist != null) {
					if (genreId == null) {
						if (artist.isAlbumsLoading() || artist.needsAlbums()) {
							progressBar.setVisibility(View.VISIBLE);					
						} else {
							progressBar.setVisibility(View.INVISIBLE);
						}
					} else {
						String name = artist.getGenreFilter();
						if (artist.isGenreAlbumsLoading() || artist.needsGenreAlbums()
								|| name == null || !name.equals(genreId)) {
							progressBar.setVisibility(View.VISIBLE);
						} else {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
					((TextView)findViewById(R.id.label)).setText(artist.getName());
				} else if (lib.isAlbumsRebuilding() || lib.isAlbumsLoading()) {
						progressBar.setVisibility(View.VISIBLE);										
				} 
				else {					
					progressBar.setVisibility(View.INVISIBLE);
				}			
				// The adapter is created after the artist is resolved and the spinner's first
				// state is set, because it takes the same progressBar and artist.
				adapter = createAdapter();
				GridView grid = (GridView)findViewById(R.id.grid_view); 
				grid.setAdapter(adapter);
				grid.setFastScrollEnabled(true);
				grid.setOnItemClickListener(new GridView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Album album = (Album) parent.getItemAtPosition(position);
						if (album != null) {
							// The popup is built with the parent activity as its context, and
							// false makes AlbumWindow search the room's audio library ahead of any
							// other source.
							new AlbumWindow(AlbumsGridActivity.this.getParent(),AlbumsGridActivity.this._navigator.getCurrentRoom(), album.getId(), false)
							.show(v);
						}
						}
					});
				}
		} catch (Exception ex) {
			Ln.e(ex);
		}
		}
	protected AlbumsGridAdapter createAdapter() {
		return new AlbumsGridAdapter(this, progressBar, _navigator.getCurrentRoom(), artist, this);
	}
		protected AudioLibrary getAudioLibrary() {		return _navigator.getCurrentRoom().getAudioLibrary();	} 	
	@Override
	public void onChanged() {
		try {
				runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					updateEmptyView();				
				}
			});
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	protected void updateEmptyView() {
		try {
			boolean showEmpty = false;
			if (adapter != null) {
				showEmpty = !adapter.isLoading() && 0 == adapter.getCount();				
			}
			titleView.setVisibility(showEmpty ? View.VISIBLE : View.INVISIBLE);
			// An empty result also hides the spinner, so the label and the spinner never show
			// together.
			if (showEmpty) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}	}
