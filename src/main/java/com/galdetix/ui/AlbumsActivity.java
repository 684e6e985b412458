/*
 * Shows the albums of the current room's audio library, either all of them or one artist's albums
 * narrowed to a genre, with the choice made by the optional ArtistId and GenreId extras. onCreate
 * resolves the artist, picks a layout, wires an AlbumsAdapter and sets the progress bar from the
 * library's or artist's loading state. onStart and onResume resolve the artist again and refresh
 * the title and the adapter. Tapping a row opens AlbumActivity. The adapter's selection callbacks
 * record a pending choice and ask the tab group for dialog 77, and the button press then reaches
 * onClick, which enqueues that choice.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AlbumsAdapter;
import com.galdetix.myhome.widget.AmazingListView;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class AlbumsActivity extends SubTabActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AlbumsAdapter.OnAlbumSelectedListener {
	protected static final String artistIdKey = "ArtistId";
	protected static final String genreIdKey = "GenreId";
	/**
	 * Value kept in pendingAction. onListCleared stores it and onAlbumSelected stores -1, and
	 * onClick compares against it to decide whether to enqueue the whole artist instead of
	 * selectedAlbum.
	 */
	private static final int NO_ALBUM = -22;
	@Inject protected Navigator _navigator;
	/**
	 * Optional extra. When it is null or empty, no artist is looked up and the activity lists
	 * every album in the library.
	 */
	@Nullable @InjectExtra(optional = true, value = artistIdKey) private String artistId;
	@Nullable @InjectExtra(optional = true, value = genreIdKey) private String genreId;
	private AmazingListView listView;
	private ProgressBar progressBar;
	private TextView titleView;
	private TextView emptyView;
	protected AlbumsAdapter adapter;
	protected Artist artist;
	protected AudioLibrary library;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is logged and swallowed, so the activity stays up with
		// whatever views were already bound.
		try {
			Ln.v("AlbumsActivity onCreate called.");
			// Must run before setContentView, because the layout depends on whether an artist was
			// found: album_list for all albums, album_list_names for one artist.
			resolveArtist();
			if (artist == null) {
				setContentView(R.layout.album_list);
			} else {
				setContentView(R.layout.album_list_names);
			}
			listView = (AmazingListView) findViewById(R.id.list);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			// R.id.label may be absent from a layout, so titleView can be null; the title code
			// then falls back to setTitle.
			titleView = (TextView) findViewById(R.id.label);
			emptyView = (TextView) findViewById(R.id.title);
			// Without a room no adapter is built and adapter stays null, which is why the other
			// lifecycle methods check it before use.
			if (_navigator.getCurrentRoom() == null) {
				handleMissingRoom();
			} else {
				adapter = createAdapter();
				adapter.setNavigator(_navigator);
				adapter.setProgressBar(progressBar);
				adapter.setListener(this);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setFastScrollEnabled(true);
				if (artist != null) {
					// With a genre, the spinner also stays visible while the artist's current
					// filter differs from the extra. For example, a filter of "g1" with a GenreId
					// of "g2" keeps it shown even after loading has finished.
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
					if (titleView != null) {
						titleView.setText(artist.getName());
					} else {
						setTitle(artist.getName());
					}
					// The single-artist view never pins a section header.
					listView.setPinnedHeaderView(null);
				} else {
					if (library.isAlbumsRebuilding() || library.isAlbumsLoading()) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.INVISIBLE);
					}
					// The all-albums view pins a header only when the adapter already has
					// sections; onSectionsChanged repeats this check when they change later.
					String[] names = adapter.getSectionArray();
					if (names == null || names.length == 0) {
						listView.setPinnedHeaderView(null);
					} else {
						listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
								R.layout.list_section_view, listView, false));
					}
				}
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	/**
	 * Looks up the artist named by the extras and narrows its albums to the genre id
	 * (setGenreFilter), or to none when no genre is given. An empty artistId counts as missing, and
	 * artist then keeps its previous value. This runs from onCreate, onStart and onResume.
	 */
	private void resolveArtist() {
		if (_navigator.getCurrentRoom() == null) {
			return;
		}
		library = getAudioLibrary();
		if (artistId != null && artistId.length() > 0) {
			artist = library.findArtist(artistId);
		}
		if (artist != null) {
			artist.setThumbnail(true);
			if (genreId != null && genreId.length() > 0) {
				artist.setGenreFilter(genreId);
			} else {
				artist.setGenreFilter(null);
			}
		}
	}
	/**
	 * Protected so that a subclass can supply another adapter. The artist is null here when the
	 * activity lists all albums.
	 */
	protected AlbumsAdapter createAdapter() {
		return new AlbumsAdapter(this, _navigator.getCurrentRoom(), artist, _navigator.getDirector(), this);
	}
		/**
		 * Assumes a current room; every caller checks getCurrentRoom() for null first.
		 */
		protected AudioLibrary getAudioLibrary() {		return _navigator.getCurrentRoom().getAudioLibrary();	}	
		@Override
	protected void onResume() {
		try {
			Ln.v("onResume called for AlbumsActivity.");
			resolveArtist();
			// Starts out empty, so a present titleView is cleared when there is no artist, and
			// setTitle is only called with a non-empty name.
			String title = "";
			if (artist != null) {
				title = artist.getName();
			}
			if (titleView != null) {
				titleView.setText(title);
			} else if (title != null && title.length() > 0) {
				setTitle(title);
			}
			if (adapter != null) {
				// The adapter resumes before its items are refreshed, which mirrors
				// adapter.onPause in onPause.
				adapter.onResume();
				adapter.updateListItems();
			}
			super.onResume();
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		try {
			if (adapter != null) {
				adapter.onStop();
			}
			// The adapter is stopped and dropped, and the list is detached from it, so that no
			// view keeps a reference to it after the activity is destroyed.
			adapter = null;
			listView.setAdapter(null);
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
		try {
			if (artist != null) {
				selectedPosition = position; 
			} else {
				selectedPosition = position;
			}
			// The row's Album supplies the id that AlbumActivity receives under the "AlbumId"
			// extra.
			Album album = (Album) adapter.getItem(position);
			Intent i = new Intent(this, AlbumActivity.class);
			if (i != null) {
				i.putExtra("AlbumId", album.getId());
				startActivity(i);
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	public Artist getArtist() {
		return artist;
	}
	public void setArtist(Artist artist) {
		this.artist = artist;
	}	
	public void showAlbumDialog() {	
		// The dialog title is the selected album's name, or the generic ContextAlbum string when
		// nothing is selected. Only a MusicTabActivityGroup accepts a title, but any tab group is
		// asked to show dialog 77.
		if (tabGroup != null && tabGroup instanceof MusicTabActivityGroup) {
			String titletx = getResources().getString(R.string.ContextAlbum);
			if (selectedAlbum != null) {
				titletx = selectedAlbum.getName();
			}
			((MusicTabActivityGroup)tabGroup).setDialogTitle(titletx);
		}

		if (tabGroup != null) {
			tabGroup.showDialog(77);
		}
	}
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// Button 0 plays now and button 1 adds to the queue. Any other button returns at once and
		// leaves the selection in place.
		boolean enable = false;
		switch (which) {
		case 0: enable = true; break;
		case 1: enable = false; break;
		default: return;
		}
		try {
			Album album = selectedAlbum;
			// A pending NO_ALBUM, which is set by onListCleared, enqueues every album of the
			// artist with no genre and suppresses the single-album path.
			if (artist != null && pendingAction == NO_ALBUM) {
				artist.enqueue(enable, null);
				album = null;
			}
			if (album != null) {
				album.enqueue(enable);
			}
			// The selection is reset after each handled button, so the next dialog starts without
			// a stale album.
			selectedPosition = -1;
			selectedAlbum = null;
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}
	/**
	 * Flipped on each onSectionsChanged call, so the list's width alternates between full width
	 * (-1) and its current width minus one pixel.
	 */
	private boolean widthToggle = false;
	private int selectedPosition;
	private Album selectedAlbum;
	private int pendingAction;
	@Override
	public void onAlbumSelected(Album album) {
		selectedAlbum = album;
		pendingAction = -1;
		showAlbumDialog();
	}
	@Override
	public void onSectionsChanged(String[] sections) {
 
		if (artist != null) {
			listView.setPinnedHeaderView(null);
		} else {
			if (sections == null || sections.length == 0) {
				listView.setPinnedHeaderView(null);
			} else {
				listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
						R.layout.list_section_view, listView, false));
			}
		}
		// Turning fast scroll off and on again rebuilds the fast scroller, so it picks up the new
		// sections.
		listView.setFastScrollEnabled(false);
		listView.setFastScrollEnabled(true);
		if (artist == null) {
			// The params type has to match the list's parent in each layout: a FrameLayout for all
			// albums and a LinearLayout for one artist. For example, with a 480 px list, one call
			// sets 479 and the next sets full width, so every call changes the size and forces a
			// relayout.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthToggle ? -1 : listView.getWidth() - 1, -2);
			listView.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthToggle ? -1 : listView.getWidth() - 1, -2);
			listView.setLayoutParams(params);			
		}
		widthToggle = !widthToggle;
	}
	@Override
	public void onListCleared() {
		selectedAlbum = null;
		// Nothing specific was picked, so the dialog keeps the generic title and onClick acts on
		// the whole artist.
		pendingAction = AlbumsActivity.NO_ALBUM;
		showAlbumDialog();
	}
	@Override
	public void onLowMemory() {
		Ln.w("*** Albums Activity is Low on Memory.");
		super.onLowMemory();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.onPause();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
						if (adapter != null) {
			// The adapter is released on stop and is not rebuilt in onStart, which only calls
			// updateListItems.
			adapter.release();
		}
	}
	
	@Override
	protected void onRestart() {		super.onRestart();	}
	
	@Override
	protected void onStart() {		
		try {
			// Does the same title work as onResume, but refreshes only the list items and leaves
			// the adapter's own resume to onResume.
			resolveArtist();
			String title = "";
			if (artist != null) {
				title = artist.getName();
			}
			if (titleView != null) {
				titleView.setText(title);
			} else if (title != null && title.length() > 0) {
				setTitle(title);
			}
			if (adapter != null) {
				adapter.updateListItems();
			}
						super.onStart();
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	@Override
	public void onLibraryUpdated() {
		try {
			// The refresh is posted with runOnUiThread because updateEmptyView touches views and
			// this callback's thread is not fixed here.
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
				// The empty label shows only when loading has finished and the adapter has no
				// rows. A null adapter keeps the label hidden.
				showEmpty = !adapter.isLoading() && 0 == adapter.getCount();				
			}
			emptyView.setVisibility(showEmpty ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception e) {
			Ln.e(e);
		}
	}	}
