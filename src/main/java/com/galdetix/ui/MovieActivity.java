/*
 * Shows one movie's details. The movie is found in the current room's video library from the
 * MOVIE_ID_KEY extra and, if one is given, the GENRE_ID_KEY genre. When details are missing,
 * onCreate hands MovieRefreshRunnable to the director, and its MovieUpdateListener calls
 * refreshViews again through ViewRefreshRunnable. refreshViews also requests the poster with
 * ImageUpdateListener, which redraws through ImageViewRefreshRunnable. The movie and posterView
 * fields are shared with these helpers, and the movie's thumbnail flag is set while the screen is
 * shown and cleared when it pauses, is left or is destroyed.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.data.Room;
import com.galdetix.director.video.Movie;
import com.galdetix.director.video.MovieGenre;
import com.galdetix.director.video.VideoLibrary;

import java.util.ArrayList;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class MovieActivity extends NavigationActivity {

	public static final String MOVIE_ID_KEY = "MovieId";
	public static final String GENRE_ID_KEY = "GenreId";
	public static final String ACTOR_ID_KEY = "ActorId";
	public static final String ACTOR_ID_ALT_KEY = "ActorId";
	public static final String RATING_ID_KEY = "RatingId";

	/**
	 * Required extra: the movie's id, looked up both in the genre and in the library
	 * (getMovieById).
	 */
	@InjectExtra(value = MOVIE_ID_KEY, optional = false)
	private String movieId;

	/**
	 * Optional genre name; when it is set, loadMovie looks for the movie in that genre before
	 * searching the whole library.
	 */
	@InjectExtra(value = GENRE_ID_KEY, optional = true)
	private String genreId;

	/**
	 * Cached result of getGenreByName. It is fetched only while null, so a genre that was not
	 * found is looked up again on the next loadMovie.
	 */
	private MovieGenre genre;

	/**
	 * Package-visible so PosterClearRunnable and PosterHideRunnable can reset it to the default
	 * cover art.
	 */
	ImageView posterView;

	Movie movie;

	private TextView titleView;
	private TextView yearView;
	private TextView studioView;
	private TextView ratingView;
	private TextView durationView;
	private TextView plotView;

	private ImageView backdropView;

	private TextView firstLabelView;
	private TextView secondLabelView;
	private TextView thirdLabelView;
	private TextView firstNameView;
	private TextView secondNameView;
	private TextView thirdNameView;

	private ProgressBar progressBar;

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.movie_activity, null);
	}

	@Override
	protected void onRefresh(boolean bRefresh) {
		try {
			loadMovie();
			if (movie == null) {
				onBackPressed();
			} else {
				refreshViews();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Clears the thumbnail flag, then registers MoviePlaybackRunnable with the director. After a
	 * delay that runnable may drop details and blank the poster.
	 */
	@Override
	protected void onNavigateAway() {
		super.onNavigateAway();
		try {
			if (movie != null) {
				movie.setThumbnail(false);
			}
			_director.runInBackground(new MoviePlaybackRunnable(this));
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	protected boolean isTabBarVisible() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (movie != null) {
				movie.setThumbnail(false);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Looks the movie up again on every resume because the room or library may have changed. The
	 * thumbnail flag is set again, to pair with onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			loadMovie();
			if (movie != null) {
				movie.setThumbnail(true);
			}
			refreshViews();
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			if (posterView != null) {
				posterView.setImageResource(R.drawable.movie_cover_art_default);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Clears the thumbnail flag so the movie object does not stay flagged after this screen is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (movie != null) {
			movie.setThumbnail(false);
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are bound before loadMovie and refreshViews, which write to them; if no movie is
		// found, onNavHomeClicked is called instead.
		super.onCreate(savedInstanceState);
		bindViews();
		try {
			loadMovie();
			if (movie == null) {
				onNavHomeClicked(homeButton);
			} else {
				// Registered only for a movie whose details are still to come. The runnable then
				// fetches details or subscribes to updates.
				if (movie.needsDetails()) {
					_director.runInBackground(new MovieRefreshRunnable(this));
				}
				refreshViews();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Resolves movie through the current room's video library. With a genre name it tries the
	 * cached genre's item for movieId and then the library; without one it asks the library
	 * directly. If the room or library is null, movie keeps its previous value. A found movie gets
	 * its thumbnail flag set, and any exception is logged rather than thrown.
	 */
	private void loadMovie() {
		try {
			Room room = _navigator.getCurrentRoom();
			if (room != null) {
				VideoLibrary library = room.getVideoLibrary();
				if (library != null) {
					if (genreId != null) {
						if (genre == null) {
							genre = library.getGenreByName(genreId);
						}
						if (genre != null) {
							movie = (Movie) genre.getItemByKey(movieId);
						}
						// Covers both a genre that was not found and a genre that does not hold
						// the movie.
						if (movie == null) {
							movie = library.getMovieById(movieId);
						}
					} else {
						movie = library.getMovieById(movieId);
					}
				}
			}
			if (movie != null) {
				movie.setThumbnail(true);
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Copies the movie's fields into the views, or blanks every view and shows the default poster
	 * when there is no movie. It also runs from ViewRefreshRunnable and ImageViewRefreshRunnable
	 * once details or the poster arrive.
	 */
	final void refreshViews() {
		try {
			if (movie == null) {
				progressBar.setVisibility(View.INVISIBLE);
				titleView.setText("");
				ratingView.setText("");
				studioView.setText("");
				yearView.setText("");
				studioView.setText("");
				durationView.setText("");
				plotView.setText("");
				firstLabelView.setText("");
				secondLabelView.setText("");
				thirdLabelView.setText("");
				firstNameView.setText("");
				secondNameView.setText("");
				thirdNameView.setText("");
				posterView.setImageResource(R.drawable.movie_cover_art_default);
			} else {
				// The spinner shows while details are still needed or still loading.
				if (movie.needsDetails() || movie.isDetailsLoading()) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
				}
				String title = movie.getName();
				// Null values become empty strings, so text left from an earlier refresh is
				// overwritten.
				if (title == null) {
					title = "";
				}
				titleView.setText(title);
				// An empty value falls back to the unknown_rating string, while the other text fields
				// stay blank.
				String rating = movie.getRating();
				if (rating == null || rating.length() == 0) {
					rating = getResources().getString(R.string.unknown_rating);
				}
				ratingView.setText(rating);
				String studio = movie.getStudio();
				if (studio == null) {
					studio = "";
				}
				studioView.setText(studio);
				String year = movie.getReleaseDate();
				if (year == null) {
					year = "";
				}
				// A non-empty value from getPosterUrl is appended in parentheses; for example,
				// year "1999" and value "X" give "1999 (X)".
				String rated = movie.getPosterUrl();
				if (rated != null && rated.length() > 0) {
					year += " (" + rated + ")";
				}
				yearView.setText(year);
				String duration = movie.getLength();
				// A length of "120" is shown as "120", a space and the minutes string; a null
				// length leaves the view empty.
				if (duration != null) {
					duration += " " + getResources().getString(R.string.minutes);
				} else {
					duration = "";
				}
				durationView.setText(duration);
				String plot = movie.getPlot();
				if (plot == null) {
					plot = "";
				}
				plotView.setText(plot);

				// Only the first three genres are shown. With two genres the third label stays
				// empty, and a null list leaves all three labels empty.
				String genre1 = "";
				String genre2 = "";
				String genre3 = "";
				ArrayList<String> genres = movie.getGenres();
				if (genres != null) {
					int count = genres.size();
					if (count > 0) {
						genre1 = genres.get(0);
					}
					if (count > 1) {
						genre2 = genres.get(1);
					}
					if (count > 2) {
						genre3 = genres.get(2);
					}
				}
				firstLabelView.setText(genre1);
				secondLabelView.setText(genre2);
				thirdLabelView.setText(genre3);

				String actor1 = "";
				String actor2 = "";
				String actor3 = "";

				// Actors follow the same rule: up to three names are shown and the rest stay
				// blank.
				ArrayList<String> actors = movie.getActors();
				if (actors != null) {
					int count = actors.size();
					if (count > 0) {
						actor1 = actors.get(0);
					}
					if (count > 1) {
						actor2 = actors.get(1);
					}
					if (count > 2) {
						actor3 = actors.get(2);
					}
				}

				firstNameView.setText(actor1);
				secondNameView.setText(actor2);
				thirdNameView.setText(actor3);

				Bitmap image = movie.getImage();
				// A load starts when there is no bitmap or it is not marked loaded, unless a load
				// is already running, so repeated refreshes do not stack loads.
				if (((image == null) || !movie.isImageLoaded()) && !movie.isLoadingImage()) {
					movie.loadImage(true, new ImageUpdateListener(this));
				}
				// The default cover is shown while the screen is hidden or no bitmap exists; a
				// bitmap that is present is shown even if it is not marked loaded.
				if (!_isVisible || image == null) {
					posterView.setImageResource(R.drawable.movie_cover_art_default);
				} else {
					posterView.setImageBitmap(image);
				}

			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	public void onPlayClicked(View view) {
		try {
			// With no movie, the resulting exception is caught and logged, so the click does
			// nothing.
			movie.play();
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	private void bindViews() {
		// Binds every view that refreshViews writes, plus backdropView from the primaryControlView
		// id.
		posterView = (ImageView) findViewById(R.id.posterView);
		titleView = (TextView) findViewById(R.id.titleView);
		studioView = (TextView) findViewById(R.id.studioView);
		yearView = (TextView) findViewById(R.id.yearView);
		ratingView = (TextView) findViewById(R.id.ratingView);
		durationView = (TextView) findViewById(R.id.durationView);
		backdropView = (ImageView) findViewById(R.id.primaryControlView);
		firstLabelView = (TextView) findViewById(R.id.firstLabelView);
		secondLabelView = (TextView) findViewById(R.id.secondLabelView);
		thirdLabelView = (TextView) findViewById(R.id.thirdLabelView);
		firstNameView = (TextView) findViewById(R.id.firstNameView);
		secondNameView = (TextView) findViewById(R.id.secondNameView);
		thirdNameView = (TextView) findViewById(R.id.thirdNameView);
		plotView = (TextView) findViewById(R.id.plotView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	/**
	 * Built once per activity; when run, it waits four seconds and then, through
	 * PosterClearRunnable, resets the poster if the screen is hidden.
	 */
	private final Runnable posterResetRunnable = new PosterResetRunnable(this);

}
