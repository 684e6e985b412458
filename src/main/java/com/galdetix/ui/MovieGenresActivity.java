/*
 * Lists the genres in the current room's video library in a sectioned, fast-scrolling list and
 * opens the movies of a tapped genre. onCreate wires a MovieGenresAdapter to the list and the
 * progress bar and loads its items; onResume loads them again. The adapter's section changes reach
 * onSectionsChanged, which updates the pinned header and changes the list's width. A click opens
 * the grid or list movies screen, inside the tab group when there is one.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galdetix.director.video.MovieGenre;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AmazingListView;
import com.galdetix.myhome.widget.MovieContainersAdapter;
import com.galdetix.myhome.widget.MovieGenresAdapter;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class MovieGenresActivity extends SubTabActivity implements AdapterView.OnItemClickListener, MovieContainersAdapter.OnMovieContainerSelectedListener {

	@Inject
	private Navigator _navigator;
	protected VideoLibrary library;
	private AmazingListView listView;
	private ProgressBar progressBar;
	private MovieGenresAdapter adapter;
	private boolean widthToggled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.list_view);
			listView = (AmazingListView) findViewById(R.id.listView);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			// Without a current room, goHome is called and no adapter is made; onResume's
			// adapter.loadItems then throws, and that exception is logged.
			if (_navigator.getCurrentRoom() == null) {
				goHome();
			} else {
				library = _navigator.getCurrentRoom().getVideoLibrary();
				adapter = new MovieGenresAdapter(this, _navigator.getCurrentRoom(), this);
				adapter.setNavigator(_navigator);
				adapter.setProgressBar(progressBar);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setFastScrollEnabled(true);
				adapter.loadItems();
				// The spinner shows while genres are pending or still needed; the adapter also
				// holds the bar through setProgressBar.
				if (library.isGenresPending() || library.needsGenres()) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
				}
				String[] sections = adapter.getSectionTitles();
				// A pinned header is set only when there is at least one section title; a null or
				// empty array clears it.
				if (sections != null && sections.length != 0) {
					listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_header, listView, false));
				} else {
					listView.setPinnedHeaderView(null);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Reloads the adapter's items on every resume, after the first load in onCreate.
			adapter.loadItems();
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		try {
			MovieGenre genre = (MovieGenre) adapter.getItem(position);
			Intent intent;
			// Extra-large screens get MoviesGridActivity and others get MoviesActivity; both
			// receive the genre id under "GenreId".
			if (isXLargeScreen()) {
				intent = new Intent(this, MoviesGridActivity.class);
				intent.putExtra("GenreId", genre.getId());
			} else {
				intent = new Intent(this, MoviesActivity.class);
				intent.putExtra("GenreId", genre.getId());
			}
			// In a tab group the screen opens as a tab tagged "genre albums" plus the id, for
			// example "genre albums5"; otherwise it starts as a normal activity.
			if (tabGroup != null) {
				tabGroup.startTab(intent, "genre albums" + genre.getId());
			} else {
				this.startActivity(intent);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void onSectionsChanged(String[] sections) {
		try {
			if (sections != null && sections.length != 0) {
				listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_header, listView, false));
			} else {
				listView.setPinnedHeaderView(null);
			}
			listView.setFastScrollEnabled(false);
			listView.setFastScrollEnabled(true);
			// Alternate between full width and one pixel narrower on each call
			int width;
			// With a 480-pixel list, the first call sets a width of 479, the next sets
			// MATCH_PARENT, and the one after sets 479 again; new layout params make the list lay
			// out again.
			if (widthToggled) {
				width = FrameLayout.LayoutParams.MATCH_PARENT;
			} else {
				width = listView.getWidth() - 1;
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
			widthToggled = !widthToggled;
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	public void onLowMemory() {
		Ln.w("*** Movie Genres Activity is Low on Memory.");
		super.onLowMemory();
	}

}
