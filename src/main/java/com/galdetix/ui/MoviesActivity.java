/*
 * Lists movies, either the whole video library or those of one actor, director, genre or rating
 * named by an optional intent extra. refreshSelection turns those extras into library objects and
 * runs from onCreate, onStart and onResume; the chosen object decides the layout, heading, spinner
 * state and the MoviesAdapter's filter. Tapping a row opens MovieActivity for that movie, while
 * the adapter's onMovieSelected path shows a play dialog with id 799 whose button plays
 * selectedMovie. Adapter image loading is paused in onPause, resumed in onResume and stopped in
 * onStop.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Dialog;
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

import com.galdetix.director.video.Movie;
import com.galdetix.director.video.MovieActor;
import com.galdetix.director.video.MovieDirector;
import com.galdetix.director.video.MovieGenre;
import com.galdetix.director.video.MovieRating;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AmazingListView;
import com.galdetix.myhome.widget.MoviesAdapter;
import com.galdetix.myhome.widget.MoviesAdapter$OnMovieSelectedListener;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

/**
 * View showing the list of movies.
 */
public class MoviesActivity extends SubTabActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, MoviesAdapter$OnMovieSelectedListener {
	public static final String ARTIST_ID = "ArtistId";
	public static final String DIRECTOR_ID = "DirectorId";
	public static final String RATING_ID = "RatingId";
	public static final String GENRE_ID = "GenreId";
	@Inject
	private Navigator _navigator;
	protected VideoLibrary videoLibrary;
	protected TextView titleView;
	private AmazingListView listView;
	/**
	 * Optional extras stay null when absent; refreshSelection looks each one up by name in the
	 * library.
	 */
	@InjectExtra(value=ARTIST_ID, optional=true)
	@Nullable
	private String artistId;
	@InjectExtra(value=DIRECTOR_ID, optional=true)
	@Nullable
	private String directorId;
	@InjectExtra(value=RATING_ID, optional=true)
	@Nullable
	private String ratingId;
	@InjectExtra(value=GENRE_ID, optional=true)
	@Nullable
	private String genreId;
	/**
	 * Set to the tapped row in onItemClick and reset to -1 when a movie is picked for the dialog
	 * or played.
	 */
	private int selectedPosition;
	private Movie selectedMovie;
	private String selectedTitle;
	/**
	 * Holds the play dialog built in onCreateDialog so save and restore can dismiss it.
	 */
	private Dialog dialog;
	private MoviesAdapter adapter;
	private ProgressBar progressBar;
	private MovieActor actor;
	private MovieDirector director;
	private MovieGenre genre;
	private MovieRating rating;
	/**
	 * Flips on each onSectionsChanged call, alternating the list width between its measured width
	 * minus one and fill-parent.
	 */
	private boolean wideLayout = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Ln.v("MoviesActivity created.");
			// Must run before setContentView, because whether any filter object was found decides
			// the layout.
			refreshSelection();
			if (actor == null && director == null && genre == null && rating == null)
				setContentView(R.layout.list_activity);
			else
				setContentView(R.layout.list_activity_header);
			listView = (AmazingListView)findViewById(R.id.list);
			// When the inflated layout has no heading_title view this is null, and names go to the
			// window title instead.
			titleView = (TextView)findViewById(R.id.heading_title);
			progressBar = (ProgressBar)findViewById(R.id.progress);

			// All four filter objects are passed; those not chosen arrive as null.
			adapter = new MoviesAdapter(this, _navigator.getCurrentRoom(), actor, director, genre, rating, this);
			adapter.setNavigator(_navigator);
			adapter.setProgressBar(progressBar);
			adapter.setSelectionListener(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setFastScrollEnabled(true);
			Ln.v("Updating List Items for Movies Activity.");
			adapter.reloadMovies();

			// Display the progress indicator
			if (actor == null && director == null  && genre == null && rating == null) {
				// With no filter the spinner follows the library: shown while movies are pending
				// or still needed.
				if (videoLibrary.isMoviesPending() || videoLibrary.needsMovies()) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
				}
			} else {
				// With a filter, only the first non-null in the order actor, director, genre,
				// rating sets the heading and spinner, which shows while that object is stale or
				// refreshing.
				if (actor != null) {
					if (titleView != null) {
						titleView.setText(actor.getName());
					} else {
						setTitle(actor.getName());
					}
					if (actor.isStale() || actor.isRefreshing()) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} else if (director != null) {
					if (titleView != null) {
						titleView.setText(director.getName());
					} else {
						setTitle(director.getName());
					}
					if (director.isStale() || director.isRefreshing()) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} else if (genre != null) {
					if (titleView != null) {
						titleView.setText(genre.getName());
					} else {
						setTitle(genre.getName());
					}
					if (genre.isStale() || genre.isRefreshing()) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} else if (rating != null) {
					if (titleView != null) {
						titleView.setText(rating.getName());
					} else {
						setTitle(rating.getName());
					}
					if (rating.isStale() || rating.isRefreshing()) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} else {
					if (titleView != null) {
						titleView.setText("");
					}
				}
			}
			// Sets the pinned header from the labels known now; later changes come through
			// onSectionsChanged.
			String[] headings = adapter.getSectionLabels();
			if (headings != null && headings.length != 0) {
				// set the pinned header view
				listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_header, listView, false));
			} else {
				// remove the pinned header view
				listView.setPinnedHeaderView(null);
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

	/**
	 * Resolves each non-empty extra to a library object. A lookup that returns null leaves the
	 * field as it was, so a filter found earlier is kept. Without a current room the library and
	 * every filter are cleared and handleMissingRoom runs.
	 */
	private void refreshSelection() {
		if (_navigator.getCurrentRoom() == null) {
			videoLibrary = null;
			actor = null;
			director = null;
			genre = null;
			rating = null;
			handleMissingRoom();
		} else {
			videoLibrary = _navigator.getCurrentRoom().getVideoLibrary();
			if (artistId != null && artistId.length() > 0) {
				MovieActor a = videoLibrary.getActorByName(artistId);
				if (a != null) {
					actor = a;
				}
			}
			if (directorId != null && directorId.length() > 0) {
				MovieDirector d = videoLibrary.getDirectorByName(directorId);
				if (d != null) {
					director = d;
				}
			}
			if (genreId != null && genreId.length() > 0) {
				MovieGenre g = videoLibrary.getGenreByName(genreId);
				if (g != null) {
					genre = g;
				}
			}
			if (ratingId != null && ratingId.length() > 0) {
				MovieRating r = videoLibrary.getRatingByName(ratingId);
				if (r != null) {
					rating = r;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			refreshSelection();
			// Same heading order as onCreate: actor, director, genre, rating, else an empty
			// heading.
			if (actor != null) {
				if (titleView != null) {
					titleView.setText(actor.getName());
				} else {
					setTitle(actor.getName());
				}
			} else if (director != null) {
				if (titleView != null) {
					titleView.setText(director.getName());
				} else {
					setTitle(director.getName());
				}
			} else if (genre != null) {
				if (titleView != null) {
					titleView.setText(genre.getName());
				} else {
					setTitle(genre.getName());
				}
			} else if (rating != null) {
				if (titleView != null) {
					titleView.setText(rating.getName());
				} else {
					setTitle(rating.getName());
				}
			} else {
				if (titleView != null) {
					titleView.setText("");
				}
			}
			// The adapter stays null if onCreate threw before creating it; this check then skips
			// the image and list work.
			if (adapter != null) {
				// Resumes what onPause paused, then reloads so changes made elsewhere show.
				adapter.resumeImageLoading();
				adapter.reloadMovies();
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			refreshSelection();
			if (actor != null) {
				if (titleView != null) {
					titleView.setText(actor.getName());
				} else {
					setTitle(actor.getName());
				}
			} else if (director != null) {
				if (titleView != null) {
					titleView.setText(director.getName());
				} else {
					setTitle(director.getName());
				}
			} else if (genre != null) {
				if (titleView != null) {
					titleView.setText(genre.getName());
				} else {
					setTitle(genre.getName());
				}
			} else if (rating != null) {
				if (titleView != null) {
					titleView.setText(rating.getName());
				} else {
					setTitle(rating.getName());
				}
			} else {
				if (titleView != null) {
					titleView.setText("");
				}
			}
			// On first launch onCreate, onStart and onResume each call reloadMovies in turn.
			adapter.reloadMovies();
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

    @Override
	protected void onDestroy() {
    	super.onDestroy();
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			this.selectedPosition = position;
			Movie movie = (Movie) adapter.getItem(position);
			Intent intent = new Intent(this, MovieActivity.class);
			// Extras are the movie id plus one filter id chosen in the order genre, actor,
			// director, rating, which differs from the heading order.
			if (intent != null) {
				intent.putExtra("MovieId", movie.getId());
				if (genre != null) {
					intent.putExtra("GenreId", genre.getId());
				} else if (actor != null) {
					intent.putExtra("ActorId", actor.getId());
				} else if (director != null) {
					intent.putExtra("DirectorId", director.getId());
				} else if (rating != null) {
					intent.putExtra("RatingId", rating.getId());					
				}
				startActivity(intent);
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
    }
    
	/**
	 * Uses the selected movie's name as title, or the _play_movie string when none is set, and
	 * stores it in selectedTitle for onCreateDialog and onPrepareDialog. Inside a tab group the
	 * dialog is requested from the group, and a MoviesTabActivityGroup also shows the title as its
	 * heading.
	 */
	public void showMovieDialog() {
		String title = getResources().getString(R.string._play_movie);
		if (selectedMovie != null) {
			title = selectedMovie.getName();
		}
		selectedTitle = title;
		if (tabGroup != null) {
			if (tabGroup instanceof MoviesTabActivityGroup) {
				MoviesTabActivityGroup playerGroup = (MoviesTabActivityGroup) tabGroup;
				playerGroup.setHeading(title);
			}
			tabGroup.showDialog(799);
		} else {
			showDialog(799);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			// Dismissing and removing dialog 799 here and in onSaveInstanceState keeps the system
			// from restoring it; the next showDialog builds it again through onCreateDialog.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					removeDialog(799);
				}
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					removeDialog(799);
				}
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 799: {
			// Keeps the created dialog in the field as well as returning it.
			dialog = this.dialog = MyMoviesActivity.createDialog(this, this, selectedTitle);
		} break;
		default: {
			dialog = super.onCreateDialog(id);
		} break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 799: {
			// Runs on every show, so the title follows the latest selection even though
			// onCreateDialog builds the dialog once.
			MyMoviesActivity.setupDialog(this, this, dialog, selectedTitle);
		} break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// Plays the movie chosen in onMovieSelected, then clears the selection, so each dialog
			// click needs a new selection.
			selectedMovie.play();
			selectedMovie.getRuntime();
			selectedPosition = -1;
			selectedMovie = null;
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

	@Override
	public void onMovieSelected(Movie movie) {
		this.selectedMovie = movie;
		selectedPosition = -1;
		showMovieDialog();
	}

	@Override
	public void onSectionsChanged(String[] headings) {
		if (headings != null && headings.length != 0) {
			// set the pinned header view
			listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_header, listView, false));
		} else {
			// remove the pinned header view
			listView.setPinnedHeaderView(null);
		}
		listView.setFastScrollEnabled(false);
		listView.setFastScrollEnabled(true);
		// Layout params must match the type of the list's parent, so a LinearLayout parent gets
		// LinearLayout params and any other parent FrameLayout params.
		if (!(listView.getParent() instanceof LinearLayout)) {
			int width = (wideLayout ? FrameLayout.LayoutParams.FILL_PARENT : (listView.getWidth() - 1));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
		} else {
			int width = (wideLayout ? LinearLayout.LayoutParams.FILL_PARENT : (listView.getWidth() - 1));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
		}
		wideLayout = !wideLayout;
	}

	@Override
	public void onLowMemory() {
		Ln.w("*** Movies Activity is Low on Memory.");
		super.onLowMemory();
	}

    @Override
	protected void onPause() {
    	try {
			// pause image loading
    		super.onPause();
			if (adapter != null) {
				// Paired with resumeImageLoading in onResume.
				adapter.pauseImageLoading();
			}
    	} catch (Exception ex) {
			Ln.e(ex);
		}
    }
    
    @Override
	protected void onStop() {
    	try {
			// stop image loading
    		super.onStop();
			if (adapter != null) {
				adapter.stopImageLoading();
			}
    	} catch (Exception ex) {
			Ln.e(ex);
		}
    } 
}
