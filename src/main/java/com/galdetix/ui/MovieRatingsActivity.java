/*
 * Shows the current room's movie ratings in a sectioned list and opens the movies for a rating
 * when one is tapped. onCreate connects a MovieRatingsAdapter to the list and starts loading, and
 * onResume loads again. The adapter reports new section labels back through onSectionsChanged,
 * which updates the pinned header and fast scroll. Taps go to onItemClick, which starts a filtered
 * movie list or grid, inside the tab group when there is one.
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

import com.galdetix.director.video.MovieRating;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AmazingListView;
import com.galdetix.myhome.widget.MovieContainersAdapter.OnMovieContainerSelectedListener;
import com.galdetix.myhome.widget.MovieRatingsAdapter;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class MovieRatingsActivity extends SubTabActivity implements AdapterView.OnItemClickListener, OnMovieContainerSelectedListener {
	@Inject
	private Navigator _navigator;
	protected VideoLibrary videoLibrary;
	private AmazingListView listView;
	private ProgressBar progressBar;
	private MovieRatingsAdapter adapter;
	/**
	 * Flips on every onSectionsChanged call, so successive calls alternate the list width between
	 * its current width minus one pixel and fill-parent.
	 */
	private boolean wideLayout = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.list_activity);
			listView = (AmazingListView) findViewById(R.id.list);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			// With no current room the adapter, library and click listener are never set up, so
			// the list stays empty.
			if (_navigator.getCurrentRoom() == null) {
				handleMissingRoom();
			} else {
				videoLibrary = _navigator.getCurrentRoom().getVideoLibrary();
				adapter = new MovieRatingsAdapter(this, _navigator.getCurrentRoom(), this);
				adapter.setNavigator(_navigator);
				adapter.setProgressBar(progressBar);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setFastScrollEnabled(true);
				adapter.loadItems();
				// The spinner stays visible while the ratings are still to be loaded or loading.
				if (!videoLibrary.isRatingsPending() && !videoLibrary.needsRatings()) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				// Starts with no pinned header. onSectionsChanged adds one once section labels exist.
				listView.setPinnedHeaderView(null);
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			MovieRating rating = (MovieRating) adapter.getItem(position);
			Intent intent = null;
			// Extra-large screens open the grid, others the list; both get the rating id under
			// MoviesActivity.RATING_ID, which MoviesActivity resolves with getRatingByName.
			if (isXLargeScreen()) {
				intent = new Intent(this, MoviesGridActivity.class);
				intent.putExtra(MoviesActivity.RATING_ID, rating.getId());
			} else {
				intent = new Intent(this, MoviesActivity.class);
				intent.putExtra(MoviesActivity.RATING_ID, rating.getId());
			}
			if (tabGroup != null) {
				// The tag carries the rating id, so each rating opens under its own tag, for
				// example id "7" gives "rating albums7".
				tabGroup.startTab(intent, "rating albums" + rating.getId());
			} else {
				startActivity(intent);
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

	@Override
	public void onSectionsChanged(String[] sections) {
		try {
			if (sections != null && sections.length != 0) {
				// set the pinned header view
				listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_header, listView, false));
			} else {
				// remove the pinned header view
				listView.setPinnedHeaderView(null);
			}
			// Turning fast scroll off and on again makes the list build a new fast scroller, which
			// reads the new section labels.
			listView.setFastScrollEnabled(false);
			listView.setFastScrollEnabled(true);
			// For example, with wideLayout false and a list 480 pixels wide the width becomes 479;
			// the next call uses FILL_PARENT. Either way the list gets new layout params and is
			// laid out again.
			int width = (wideLayout ? FrameLayout.LayoutParams.FILL_PARENT : (listView.getWidth() - 1));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
			wideLayout = !wideLayout;
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			adapter.loadItems();
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

	@Override
	public void onLowMemory() {
		Ln.w("*** Movie Ratings Activity is Low on Memory.");
		super.onLowMemory();
	}
}
