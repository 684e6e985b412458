/*
 * Fills a grid of movie cells from either the whole video library or one actor, director, genre or
 * rating collection, and gives fast-scroll a section index taken from the results' lookup map.
 * loadMovies starts an asynchronous load when the source is not ready and shows the progress bar.
 * The completion listeners post refreshRunnable to the UI thread; it notifies the grid and calls
 * loadMovies again to rebuild the sections. getView binds cells and records movies that lack a
 * cover in queuedMovies and holderIndex, and retrieveQueuedMovies drains those records into image
 * loads. When an image finishes or fails, the movie's holderIndex entry is dropped and every
 * tracked cell is rebound on the UI thread, so the context must be an Activity.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdetix.director.data.HashIndex;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.Movie;
import com.galdetix.director.video.MovieActor;
import com.galdetix.director.video.MovieDirector;
import com.galdetix.director.video.MovieGenre;
import com.galdetix.director.video.MovieRating;
import com.galdetix.director.video.MoviesCollection;
import com.galdetix.director.video.MoviesCollection.OnMoviesCollectionUpdateListener;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.director.video.VideoLibrary.OnMoviesUpdateListener;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import roboguice.util.Ln;

public class MoviesGridAdapter extends BaseAdapter
	implements OnScrollListener, SectionIndexer
{
	private static final int PREFETCH_BATCH_SIZE = 15;
	/**
	 * The index is built only when the lookup map has more than this many sections, that is 21 or
	 * more; with 20 or fewer it is cleared.
	 */
	private static final int MIN_SECTIONS_FOR_INDEX = 20;
	
	/**
	 * Last state reported by onScrollStateChanged; getView and updateVisibleViews start image work
	 * only while this is SCROLL_STATE_IDLE.
	 */
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	
	/**
	 * Cast to Activity wherever work must be posted with runOnUiThread.
	 */
	final Context context;
	
	/**
	 * Section label to first item position, used by the section lookups only when the current
	 * results have no lookup map.
	 */
	private HashMap<String,Integer> sectionPositions = null;
	/**
	 * A null value means no index; once built, the array is reused until a loadMovies call clears
	 * it.
	 */
	private String[] sectionTitles = null;
	/**
	 * Returned by getSectionTitles in place of null, so callers always receive an array.
	 */
	private final String[] emptySections = new String[0];
	
	private final MovieActor actorSource;
	private final MovieDirector directorSource;
	private final MovieGenre genreSource;
	private final MovieRating ratingSource;
	
	/**
	 * The first non-null of the four sources; null means the grid shows the whole video library.
	 */
	private MoviesCollection collection;
	private VideoLibrary videoLibrary;
	
	private final LayoutInflater inflater;
	private ProgressBar progressBar;
	/**
	 * Each view inflated by getView is appended here, and updateVisibleViews and
	 * resetVisibleImages walk this list.
	 */
	private ArrayList<View> visibleViews;
	
	private Navigator navigator;
	
	MoviesGridAdapter$OnMovieSelectedListener selectedListener;
	
	/**
	 * Increments once per inflated view, so each cell gets its own key in queuedMovies.
	 */
	private int nextHolderId = 0;
	/**
	 * Keyed by cell id, so a recycled cell's newer movie replaces the one it queued before;
	 * retrieveQueuedMovies swaps it for an empty table when it drains it.
	 */
	private final Hashtable<Integer,Movie> queuedMovies = new Hashtable<Integer,Movie>();
	/**
	 * Set while retrieveQueuedMovies runs so that getView and onScrollStateChanged do not start a
	 * second drain.
	 */
	private boolean isRetrievingQueued = false;
	private Thread retrieveThread;
	private final Hashtable<String,MoviesGridAdapter$MovieHolder> pendingHolders = new Hashtable<String,MoviesGridAdapter$MovieHolder>();
	
	/**
	 * Movie id to waiting holder; an entry is present while the movie still needs its cover, and
	 * the image callback removes it.
	 */
	final HashIndex<String,MoviesGridAdapter$MovieHolder> holderIndex = new HashIndex<String,MoviesGridAdapter$MovieHolder>();
	
    /**
     * The cell's tag holds the position from its last getView, so a tap resolves to the movie now
     * shown; with no listener the movie is played directly.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			try {
				MoviesGridAdapter$Holder holder = (MoviesGridAdapter$Holder)v.getTag();
				Movie movie = (Movie)getItem(holder.position);
				if(selectedListener != null) {
					selectedListener.onMovieSelected(movie);
				} else {
					movie.play();
				}
			} catch(Exception ex) {
				Ln.e(ex);
			}
		}
	};
	
	/**
	 * The library can report from any thread, so both steps are posted; they run in order,
	 * reloading the data and sections first and then hiding the progress bar.
	 */
	private final VideoLibrary.OnMoviesUpdateListener moviesUpdateListener = new VideoLibrary.OnMoviesUpdateListener() {		
		@Override public void onMoviesUpdated(VideoLibrary library) {
			((Activity)context).runOnUiThread(refreshRunnable);
			((Activity)context).runOnUiThread(hideProgressRunnable);
		}
	};
	
    /**
     * A load and a failure are handled alike: dropping the holderIndex entry means a later drain
     * skips the movie unless a rebind queues it again.
     */
    private final Result$OnImageUpdateListener imageUpdateListener = new Result$OnImageUpdateListener() {
    	@Override public void onImageLoaded(Result result) {
    		handleImageUpdate(result);
    	}
    	@Override public void onImageFailed(Result result) {
    		handleImageUpdate(result);
    	}
    	
    	public void handleImageUpdate(Result result)
    	{
        	try {
                // A result that is not a Movie throws ClassCastException, which is logged.
                Movie movie = (Movie)result;
                MoviesGridAdapter$MovieHolder holder = holderIndex.get(movie.getId());
                holderIndex.remove(movie.getId());
                ((Activity)context).runOnUiThread(new Runnable() {
					@Override public void run() {
						updateVisibleViews();
					}
                });
            } catch(Exception e) {
                Ln.e(e);
            }
    	}
    };
    
	/**
	 * The source is chosen in the order actor, director, genre, rating; for example, if both an
	 * actor and a genre are supplied, the actor's movies are shown.
	 */
	@Inject
    public MoviesGridAdapter(
        Context context,
        Room room,
        MovieActor actorSource,
        MovieDirector directorSource,
        MovieGenre genreSource,
        MovieRating ratingSource,
        MoviesGridAdapter$OnMovieSelectedListener listener
    ) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		selectedListener = listener;
		
		if(room != null) {
			videoLibrary = room.getVideoLibrary();
		}
		
		this.actorSource = actorSource;
		this.directorSource = directorSource;
		this.genreSource = genreSource;
		this.ratingSource = ratingSource;
		
		if(this.actorSource != null) {
			collection = this.actorSource;
		}
		else if(this.directorSource != null) {
			collection = this.directorSource;
		}
		else if(this.genreSource != null) {
			collection = this.genreSource;
		}
		else if(this.ratingSource != null) {
			collection = this.ratingSource;
		}
	}
	
	public void setNavigator(Navigator navigator)
	{
		this.navigator = navigator;
	}
	
	public MoviesGridAdapter$OnMovieSelectedListener getSelectedListener() {
		return selectedListener;
	}
	public void setSelectedListener(MoviesGridAdapter$OnMovieSelectedListener listener) {
		selectedListener = listener;
	}
	
	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
	
	/**
	 * Brings the source up to date and rebuilds the section index; onSectionsChanged is sent only
	 * when a new title array was built in this call.
	 */
	public void loadMovies()
	{
		boolean sectionsChanged = true;
		try {
			MoviesCollection.OnMoviesCollectionUpdateListener containerListener = null;
			Results<Movie> results = null;
			LookupMap map = null;
			boolean movieUpdateComplete = true;
			if(collection == null) {
				// While the library is loading, results stay null, so the index is cleared; it is
				// rebuilt when the listener's refreshRunnable calls this method again.
				if(videoLibrary.needsMovies()) {
					((Activity)this.context).runOnUiThread(showProgressRunnable);
					// If a load is already running, the method only waits on it; otherwise it
					// starts a load, and either way the listener later hides the progress bar.
					if(videoLibrary.isMoviesPending()) {
						videoLibrary.addMoviesListener(moviesUpdateListener);
						movieUpdateComplete = false;
					} else {
						if(!videoLibrary.loadMovies(moviesUpdateListener)) {
							Ln.e("Unable to retrieve all movies for the video library.");
						}
						movieUpdateComplete = false;
					}
				} else {
					results = videoLibrary.getMovies();
				}
			} else {
				// Created on each call; it posts the same refresh and hide steps as the library
				// listener.
				containerListener = new MoviesCollection.OnMoviesCollectionUpdateListener() {
					@Override public void onMoviesCollectionUpdated(
						MoviesCollection container) {
						((Activity)context).runOnUiThread(refreshRunnable);
						((Activity)context).runOnUiThread(hideProgressRunnable);
					}
				};
				// The collection branch mirrors the library branch: progress is shown, and the
				// method either joins the running refresh or starts one.
				if(collection.isStale()) {
					((Activity)this.context).runOnUiThread(showProgressRunnable);
					if(collection.isRefreshing()) {
						collection.addUpdateListener(containerListener);
						movieUpdateComplete = false;
					} else {
						if(!collection.loadMovies(containerListener)) {
							Ln.e("Unable to retrieve movies for container " + collection);
						}
						movieUpdateComplete = false;
					}
				} else {
					results = collection.getMovies();
				}
			}
			
			if(results!= null) {
				map = results.getLookupMap();
			}
			
			if(map != null && map.getCount() > MIN_SECTIONS_FOR_INDEX)
			{
				// Titles built earlier are kept as they are; they are rebuilt only after a call
				// that found too few sections and set them to null.
				if(sectionTitles == null) {
					sectionPositions = new HashMap<String,Integer>();
					int count = map.getCount();
					sectionTitles = new String[count];
					for(int i=0; i < count; ++i) {
						LookupAlpha section = map.getAlpha(i);
						// A null section leaves a null slot in sectionTitles and no entry in
						// sectionPositions.
						if(section != null) {
							sectionPositions.put(section.getLabel(), section.getStart());
							sectionTitles[i] = section.getLabel();
						}
					}
				} else {
					sectionsChanged = false;
				}
			} else {
				sectionPositions = null;
				sectionTitles = null;
				sectionsChanged = false;
			}
			// The bar is hidden here only when the data was ready at once; otherwise the update
			// listener hides it.
			if(movieUpdateComplete) {
				((Activity)this.context).runOnUiThread(hideProgressRunnable);
			}
			if(sectionsChanged) {
				((Activity)this.context).runOnUiThread(new Runnable() {
					@Override public void run() {
						if(selectedListener != null) {
							selectedListener.onSectionsChanged(getSectionTitles());
						}
					}
				});
			}
		} catch(Exception e) {
			Ln.e(e);
		}
	}
	
	/**
	 * Runs on the UI thread: notifying first makes the grid read getCount again, and loadMovies
	 * then rebuilds the section index for the new data.
	 */
	final Runnable refreshRunnable = new Runnable() {
		public void run() {
			notifyDataSetChanged();
			loadMovies();
		}
	};
	
	private final Runnable showProgressRunnable = new Runnable() {
		@Override public void run() {
			showProgress();
		}
	};
	
	final Runnable hideProgressRunnable = new Runnable() {
		@Override public void run() {
			hideProgress();
		}
	};
	
	/**
	 * Rebinds every tracked cell from its holder's position; when a cover is missing, the movie is
	 * queued again and its load starts at once if scrolling is idle and it is neither loading nor
	 * failed.
	 */
	final void updateVisibleViews()
	{
		try 
		{
			if(visibleViews != null) {
				for(View view : visibleViews) {
					MoviesGridAdapter$Holder holder = (MoviesGridAdapter$Holder)view.getTag();
					if(holder != null) {
						Movie movie = (Movie)getItem(holder.position);
						if(movie != null) {
							movie.setThumbnail(true);
							String name = movie.getName();
							// A null name or rating is shown as empty text.
							if(name == null) name = "";
							holder.nameView.setText(name);
							
							String rating = movie.getRating();
							if(rating == null) rating = "";
							holder.ratingView.setText(rating);
							
							Bitmap img = movie.getImage();
							if(img != null) {
								holder.coverArtView.setImageBitmap(img);
							} else {
								holder.coverArtView.setImageResource(R.drawable.movie_cover_art_thumb_default);
								
								MoviesGridAdapter$MovieHolder mHolder = new MoviesGridAdapter$MovieHolder();
								mHolder.movie = movie;
								mHolder.viewHolder = holder;
								mHolder.id = holder.id;
								mHolder.position = holder.position;
								// The cell id key replaces any movie this cell queued before.
								queuedMovies.put(holder.id, movie);
								holderIndex.put(movie.getId(), mHolder);
								if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && !movie.isLoadingImage() && !movie.isImageFailed()) {
									movie.loadImage(false, imageUpdateListener);
								}
							}
						} else {
							holder.nameView.setText("");
							holder.ratingView.setText("");
						}
					}
				}
			}
		} catch(Exception ex) {
			Ln.e(ex);
		}
	}
	
	/**
	 * Only scroll state changes matter; per-frame scroll positions are ignored.
	 */
	@Override public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The state is stored before the visibility check, so getView sees it even while the grid
		// is hidden.
		this.scrollState = scrollState;
		try {
			if(view.getVisibility() == View.VISIBLE) {
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// Once scrolling stops on a visible grid, the loads that were held back are
					// drained, unless a drain is already running.
					if(queuedMovies.size() > 0 && !isRetrievingQueued) {
						retrieveQueuedMovies();
					}
				}
			}
		} catch(Exception ex) {
			Ln.e(ex);
		}
	}

	/**
	 * Returns 0 while the source is loading or refreshing, or if anything throws, so the grid
	 * shows nothing instead of partial data.
	 */
	@Override public int getCount() {
		int count = 0;
		try {
			if(collection == null) {
				if(!videoLibrary.isMoviesPending()) {
					count = videoLibrary.getMovieCount();
				}
			} else {
				if(!collection.isRefreshing()) {
					count = collection.getMovieCount();
				}
			}
		} catch(Exception ex) {
			Ln.e(ex);
		}
		return count;
	}

	/**
	 * Returns null on any exception; callers treat a null movie as a blank cell.
	 */
	@Override public Object getItem(int position) {
		Object out = null;
		try {
			if(collection == null) {
				out = videoLibrary.getMovieAt(position);
			} else {
				out = collection.getItemAt(position);
			}
		} catch(Exception ex) {
			Ln.e(ex);
		}
		return out;
	}

	/**
	 * The position doubles as the id, so ids are not stable across data changes.
	 */
	@Override public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates or recycles a cell, repoints its holder at the new position, binds name and rating,
	 * and shows the cover or a placeholder while queuing the image.
	 */
	@Override public final View getView(int position, View convertView, ViewGroup parent) {
		View out = convertView;
		try 
		{
			MoviesGridAdapter$Holder holder = null;
			Movie movie = (Movie)getItem(position);
			if(out == null) {
				out = inflater.inflate(R.layout.movie_grid_item, null);					
				holder = new MoviesGridAdapter$Holder();
				// Ids are assigned only when a view is inflated; a recycled view keeps its id, and
				// with it its queuedMovies key.
				holder.id = nextHolderId++;
				holder.nameView = (TextView)out.findViewById(R.id.name);
				holder.ratingView = (TextView)out.findViewById(R.id.rating);
				holder.coverArtView = (ImageView)out.findViewById(R.id.cover_art);
				
				out.setTag(holder);
				
				if(visibleViews == null) {
					visibleViews = new ArrayList<View>();
				}
				visibleViews.add(out);
			}
			holder = (MoviesGridAdapter$Holder)out.getTag();
			
			// Before the cell is repointed, the movie it last showed gets setThumbnail(false),
			// unless it is the same movie as the new one.
			Movie oldMovie = (Movie)getItem(holder.position);
			if(oldMovie != null && oldMovie != movie) {
				oldMovie.setThumbnail(false);
			}
			
			holder.position = position;
			
			if(movie != null) {
				movie.setThumbnail(true);
				// getImage is checked again after hasImage(), so the queuing below runs only if
				// the bitmap is still missing after that call.
				if(movie.getImage() == null) {
					movie.hasImage();
				}
				if(movie.getImage() == null) {
					// An existing holder is reused, so a movie that is already waiting is pointed
					// at the newest cell showing it.
					MoviesGridAdapter$MovieHolder mHolder = holderIndex.get(movie.getId());
					if(mHolder == null) {
						// Not currently being loaded.
						mHolder = new MoviesGridAdapter$MovieHolder();
					}
					mHolder.movie = movie;
					mHolder.viewHolder = holder;
					mHolder.position = holder.position;
					mHolder.id = holder.id;
					registerHolder(movie,mHolder);
					// The image is not loaded yet; retrieve the queued images while the list is idle.
					if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isRetrievingQueued) {
						retrieveQueuedMovies();
					}
				}
				final String name = movie.getName();
				holder.nameView.setText(name == null ? "" : name);
				String rating = movie.getRating();
				if(rating == null) rating = "";
				holder.ratingView.setText(rating);
				Bitmap bmp = movie.getImage();
				if(bmp != null) {
					holder.coverArtView.setImageBitmap(bmp);
				} else {
					holder.coverArtView.setImageResource(R.drawable.movie_cover_art_thumb_default);
				}
			} else {
				holder.nameView.setText("");
				holder.ratingView.setText("");
			}
				
		} catch(Exception ex) {
			Ln.e(ex);
		}
        
		return out;
    }
	
	/**
	 * Records the movie both by movie id and by cell id; for example, if cell 3 shows movie a and
	 * then movie b, queuedMovies[3] becomes b while holderIndex keeps entries for both.
	 */
	private void registerHolder(Movie movie, MoviesGridAdapter$MovieHolder viewHolder)
	{
		try {
			holderIndex.put(movie.getId(), viewHolder);
			queuedMovies.put(viewHolder.id, movie);
		} catch(Exception ex) {
			Ln.e(ex);
		}
	}
	
    /**
     * Copies and then clears the queue before the loop, so movies queued by callbacks during these
     * loads go into a fresh queue for the next drain; the flag is reset in finally, even if an
     * exception is thrown.
     */
    final void retrieveQueuedMovies()
    {
    	try {
    		isRetrievingQueued = true;
    		@SuppressWarnings("unchecked")
			Hashtable<Integer,Movie> movies = (Hashtable<Integer,Movie>)queuedMovies.clone();
    		queuedMovies.clear();
    		Set<Integer> keys = movies.keySet();
    		Hashtable<String,Boolean> removeSet = new Hashtable<String,Boolean>();
    		for(Integer key : keys) {
    			Movie movie = movies.get(key);
    			removeSet.put(movie.getId(), true);
    			// A load starts only for a movie with no bitmap, no failure, no load in progress
    			// and a holder still in holderIndex.
    			if(movie.getImage() == null && !movie.isImageFailed() && !movie.isLoadingImage()) {
    				MoviesGridAdapter$MovieHolder holder = holderIndex.get(movie.getId());
    				if(holder == null) {
    					holderIndex.remove(movie.getId());
    				} else {
    					movie.loadImage(false, imageUpdateListener);
    				}
    			}
    		}
    		// pendingHolders keeps only keys that belong to movies in this batch; every other key
    		// is removed.
    		Set<String> pendingKeys = pendingHolders.keySet();
    		ArrayList<String> removeKeys = new ArrayList<String>();
    		for(String key : pendingKeys) {
    			if(!removeSet.containsKey(key)) {
    				removeKeys.add(key);
    			}
    		}
    		// The keys are collected first and removed afterwards, so the table is not changed
    		// while its key set is being iterated.
    		for(String key : removeKeys) {
    			pendingHolders.remove(key);
    		}
    	} catch(Exception e) {
    		Ln.e(e);
    	} finally {
    		isRetrievingQueued = false;
    	}
    }
	
	/**
	 * The requested section is clamped into the map's range and its start is returned; the
	 * collection's results take precedence over the library's when a collection is set.
	 */
	@Override
	public int getPositionForSection(int section) {
		int out = 0;
		if(section < 0) {
			section = 0;
		}
		try {
			Results<Movie> results = videoLibrary.getMovies();
			if(collection != null) {
				results = collection.getMovies();
			}
			LookupMap map = null;
			if(results!= null) {
				map = results.getLookupMap();
			}
			if(map != null)
			{
				if(section >= map.getCount()) {
					section = map.getCount()-1;
				}
				LookupAlpha alpha = map.getAlpha(section);
				// With no entry for the section, its start is taken as the sum of getEnd over the
				// earlier sections; for example, ends 4 and 6 put section 2 at 10.
				if(alpha == null)
				{
					int len = 0;
					for(int i=0; i < map.getCount(); ++i)
					{
						if(section == i) {
							out = len;
							break;
						}
						len += map.getAlpha(i).getEnd();
					}
				} else {
					out = alpha.getStart();
				}
			} else {
				// Without a lookup map, the stored label positions are used, and a missing label
				// maps to 0.
				if(sectionPositions != null) {
					String key = sectionTitles[section];
					out = sectionPositions.containsKey(key) ? sectionPositions.get(key) : 0;
				}
			}
		} catch(Exception ex) {
			Ln.e(ex);
		}
		return out;
	}

	/**
	 * Walks the running totals of each section's getEnd to find the section holding the position;
	 * for example, with ends 4 and 6, position 5 falls in [4,10) and gives section 1. The result
	 * is -1 if the position is past the end or an exception occurs.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int out = -1;
		try {
			Results<Movie> results = videoLibrary.getMovies();
			if(collection != null) {
				results = collection.getMovies();
			}
			LookupMap map = null;
			if(results!= null) {
				map = results.getLookupMap();
			}
			if(map != null)
			{
				int len = 0;
				for(int i=0; i < map.getCount(); ++i)
				{
					LookupAlpha section = map.getAlpha(i);
					if(position >= len && position < len+section.getEnd()) {
						out = i;
						break;
					}
					len += section.getEnd();
				}
			} else {
				if(sectionPositions != null)
				{
					// For example, with starts 0, 10 and 25, position 12 counts only the title at
					// 10 and gives section 1.
					if(sectionPositions != null) {
						int len = sectionTitles.length;
						out = 0;
						// Index of the last title whose start is at or before the position.
						for(int i=1; i < len; ++i) {
							int pos = sectionPositions.get(sectionTitles[i]);
							if(pos > position) {
								break;
							}
							++out;
						}
					}
				}
			}
		} catch(Exception ex) {
			Ln.e(ex);
			out = -1;
		}
		return out;
	}
	
	@Override
	public Object[] getSections() {
		return getSectionTitles();
	}
	
	/**
	 * Never returns null: an empty array means there is no index.
	 */
	public String[] getSectionTitles()
	{
		return sectionTitles != null ? sectionTitles : emptySections;
	}
	
	/**
	 * INVISIBLE keeps the bar's layout space; a progress bar that was never set is ignored.
	 */
	public void hideProgress()
	{
		if(progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showProgress()
	{
		if(progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Setting the flag and then rebinding all tracked cells queues any covers that are missing.
	 */
	public void enableImages()
	{
		loadImages = true;
		updateVisibleViews();
	}
	
	/**
	 * Only the flag is cleared; the covers already on screen stay, unlike with
	 * disableAndResetImages.
	 */
	public void disableImageLoading()
	{
		try {
			loadImages = false;
		} catch(Exception ex) {
			Ln.e(ex);
		}
	}
	
	public void disableAndResetImages()
	{
		try {
			// Replaces all existing images with the placeholder.
			loadImages = false;
			resetVisibleImages();
		} catch(Exception ex) {
			Ln.e(ex);
		}
	}
	
	private void resetVisibleImages()
	{
		try {
			// The flag is also checked for each cell, so a call to enableImages in the middle of
			// the loop stops the reset early.
			if(!loadImages && visibleViews != null) {
				for(View view : visibleViews) {
					MoviesGridAdapter$Holder holder = (MoviesGridAdapter$Holder)view.getTag();
					if(holder != null) {
						if(!loadImages) {
							holder.coverArtView.setImageResource(R.drawable.movie_cover_art_thumb_default);
						} else {
							// Images reenabled, just quit.
							break;
						}
					}
				}
			}
		} catch(Exception ex) {
			Ln.e(ex);
		}
	}
	
	/**
	 * Starts as true, so images are enabled until one of the disable methods is called.
	 */
	private boolean loadImages = true;
}
