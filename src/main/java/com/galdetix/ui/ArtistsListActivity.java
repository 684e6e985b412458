/*
 * Lists the artists of the current room's audio library, either all of them or only those of the
 * genre named by the GenreId extra. onCreate loads the genre, picks a layout and wires an
 * ArtistsAdapter, and onResume refreshes the title and reloads the artists each time. A tap opens
 * that artist's albums as a new tab, or as a plain activity when there is no tab group, passing
 * ArtistId and GenreId. The adapter's artist-selected callback shows dialog 77, and the button
 * press then enqueues the artist in onClick.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AmazingListView;
import com.galdetix.myhome.widget.ArtistsAdapter;
import com.galdetix.myhome.widget.ArtistsAdapter$OnArtistSelectedListener;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class ArtistsListActivity extends SubTabActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, ArtistsAdapter$OnArtistSelectedListener {
	protected static final String artistIdKey = "ArtistId";
	protected static final String genreIdKey = "GenreId";
	@Inject protected Navigator _navigator;
	@Nullable @InjectExtra(optional = true, value = genreIdKey) protected String genreId;
	private AmazingListView listView;
	private TextView titleView;
	private ProgressBar progressBar;
	private TextView emptyView;
	protected ArtistsAdapter adapter;
	protected Genre genre;
	/**
	 * The artist picked through onArtistSelected. It stays set until onClick enqueues it.
	 */
	private Artist artist; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {		
			// Runs before setContentView because the layout depends on it: album_list for all
			// artists, album_list_names for one genre.
			loadGenre();
			if (genre == null) {
				setContentView(R.layout.album_list);
			} else {
				setContentView(R.layout.album_list_names);
			}
			listView = (AmazingListView) findViewById(R.id.list);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			titleView = (TextView) findViewById(R.id.label);
			emptyView = (TextView) findViewById(R.id.title);
			if (_navigator.getCurrentRoom() == null) {
				handleMissingRoom();
			} else {
				adapter = createAdapter();
				adapter.setProgressBar(progressBar);				
				adapter.setOnArtistSelectedListener(this);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				// Only the full artist list pins a section header, and it does so whether or not
				// sections exist yet.
				if (genre == null) {
					listView.setPinnedHeaderView(LayoutInflater.from(this)
							.inflate(R.layout.list_section_view, listView, false));
				} else {
					listView.setPinnedHeaderView(null);
				}
				listView.setFastScrollEnabled(true);
				if (genre != null) {
					if (genre.isLoading()) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.INVISIBLE);
					}
					if (titleView != null) {
						titleView.setText(genre.getName());
					} else {
						setTitle(genre.getName());
					}
				} else {
					AudioLibrary lib = getAudioLibrary();
					if (lib != null) {
						if (lib.isArtistsRebuilding() || lib.isArtistsLoading()) {
							progressBar.setVisibility(View.VISIBLE);
						} else {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	/**
	 * Protected switch. A subclass that returns true sends taps to AlbumsGridActivity instead of
	 * AlbumsActivity.
	 */
	protected boolean isGridMode() {
		return false;
	}
	private void loadGenre() {
		AudioLibrary lib = _navigator.getCurrentRoom() != null ? getAudioLibrary() : null;
		// A genre is only looked up for a non-empty id and an existing room; otherwise genre keeps
		// its previous value, which starts as null.
		if (genreId != null && genreId.length() > 0 && lib != null) {
			genre = lib.findGenre(genreId);
		}
	}
	protected ArtistsAdapter createAdapter() {
		return new ArtistsAdapter(this, _navigator.getCurrentRoom(), genre);
	}
		protected AudioLibrary getAudioLibrary() {		return _navigator.getCurrentRoom().getAudioLibrary();	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			loadGenre();
			// Starts as null, so a present titleView is cleared when there is no genre, and
			// setTitle runs only with a real name.
			String title = null;
			if (genre != null) {
				title = genre.getName();
			}
			if (titleView != null) {
				titleView.setText(title);
			} else if (title != null) {
				setTitle(title);
			}
			// Reloads the artists on every resume, including the first one right after onCreate.
			adapter.loadArtists();
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
		try {
			Artist artist = (Artist) adapter.getItem(position);
			Intent i = null;
			if (isGridMode()) {
				i = new Intent(this, AlbumsGridActivity.class);
			} else {
				i = new Intent(this, AlbumsActivity.class);
			}
			if (i != null) {
				i.putExtra("ArtistId", artist.getId());
				if (genreId != null) {
					i.putExtra("GenreId", genreId);
				}
			}
			// Tab keys combine the artist id with the genre id. For example, artist "42" with
			// genre "7" gives "genre artist albums427", and without a genre it gives "artist
			// albums42".
			if (tabGroup != null) {
				if (genreId != null && genreId.length() > 0) {
					tabGroup.startTab(i, "genre artist albums" + artist.getId() + (genreId != null ? genreId : ""));
				} else {
					tabGroup.startTab(i, "artist albums" + artist.getId());
				}
			} else {
				this.startActivity(i);
			}
			} catch (Exception ex) {
			Ln.e(ex);	
		}
	}

	
	@Override
	public void onArtistSelected(Artist artist) {
		this.artist = artist;
		showArtistDialog();	
	}
		public void showArtistDialog() {		
		if (tabGroup != null && tabGroup instanceof MusicTabActivityGroup) {
			String text = getResources().getString(R.string.ContextAlbum);
			if (artist != null) {
				text = artist.getName();	
			}
			((MusicTabActivityGroup)tabGroup).setDialogTitle(text);
		}
		if (tabGroup != null) {
			tabGroup.showDialog(77);
		}
	}	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		try {					
			if (artist != null) {				
				boolean enable = false;				
				switch (which) {
				case 0:
					enable = true;
					break;
				case 1:
					enable = false;
					break;
				default:
					return;
				}
				artist.enqueue(enable, genreId);
				artist = null;
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}	
	private boolean widthToggle = false;
	/**
	 * Uses the same relayout trick as AlbumsActivity. Fast scroll is rebuilt, and the width
	 * alternates between full width (-1) and the current width minus one pixel to force a new
	 * layout.
	 */
	@Override
	public void onSectionsChanged(String[] sections) {
		try {
			listView.setFastScrollEnabled(false);
			listView.setFastScrollEnabled(true);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthToggle ? -1 : listView.getWidth() - 1, -2);
			listView.setLayoutParams(params);
			widthToggle = !widthToggle;
		} catch (Exception e) {
			Ln.e(e);
		}		
	}
		@Override
		public void onArtistsUpdated() {
		try {
			runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					updateEmptyView();			
				}
			});
		} catch (Exception e) {
			Ln.e(e);
		}
	}	
	protected void updateEmptyView() {
		try {
			boolean showEmpty = false;
			if (adapter != null) {
				// The label shows only after loading has finished with zero artists, and it stays
				// hidden while there is no adapter.
				showEmpty = !adapter.isLoading() && 0 == adapter.getCount();	
			}
			emptyView.setVisibility(showEmpty ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception e) {
			Ln.e(e);
		}
	}	
	}
