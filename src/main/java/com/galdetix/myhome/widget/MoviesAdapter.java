/*
 * Supplies movie rows to a sectioned list, taking movies either from the room's whole video
 * library or, when one is given, from a single actor, director, genre or rating collection.
 * reloadMovies either reads the current movies and rebuilds section labels and positions, or
 * starts an asynchronous load whose listener posts a reload back to the UI thread. getItemView
 * binds rows and queues movies that still lack cover art by row id. The queue is drained into
 * image downloads once scrolling stops, and each image callback re-binds every inflated row. The
 * context must be an Activity, because all UI updates go through runOnUiThread.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.data.HashIndex;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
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
import java.util.Iterator;
import java.util.Set;

import roboguice.util.Ln;

public class MoviesAdapter extends AmazingAdapter
{
	private Thread thread;

	/**
	 * Section labels are built only when the lookup map has more than this many entries; with 3 or
	 * fewer the list shows no section headers.
	 */
	private final static int MIN_SECTIONS = 3;
	/**
	 * Maps each section label to the position of its first row; rebuilt together with
	 * sectionLabels on every reload.
	 */
	private HashMap<String, Integer> sectionPositions = null;
	private String[] sectionLabels = null;
	/**
	 * Returned in place of null labels so callers can always read a length.
	 */
	private final String[] EMPTY_SECTIONS = new String[0];
	
	private ProgressBar progressBar;
	private Navigator navigator;
	
	final Context context;
	private final LayoutInflater inflater;
	
	/**
	 * Every row view this adapter has inflated, in inflation order; refreshItemViews and
	 * clearUnloadedImages walk this list to re-bind or reset rows.
	 */
	private ArrayList<View> itemViews;
    /**
     * Source of each row holder's id; incremented once per inflated view, so ids are unique within
     * this adapter.
     */
    private int nextViewId = 0;
    /**
     * Once the holder index holds more than this many entries, the entry at index 0 is dropped
     * before a new one is added.
     */
    private final static int MAX_CACHED_HOLDERS = 15;
    /**
     * Movies waiting for cover art, keyed by the id of the row view that showed them, so a
     * recycled row keeps only its latest movie queued.
     */
    private final Hashtable<Integer, Movie> queuedMovies = new Hashtable<Integer, Movie>();
    /**
     * Set while retrieveQueuedMovies runs so the scroll and bind paths do not start it again.
     */
    private boolean retrievingQueued = false;
    private final Hashtable<String, MoviesAdapter$MovieHolder> queuedHolders = new Hashtable<String, MoviesAdapter$MovieHolder>();
    /**
     * Row holders for movies lacking images, keyed by movie id; the image listener removes a
     * movie's entry when its image arrives or fails.
     */
    final HashIndex<String, MoviesAdapter$MovieHolder> holderIndex = new HashIndex<String, MoviesAdapter$MovieHolder>();
    
    protected Room room;
    protected VideoLibrary videoLibrary;
    protected MovieActor movieActor;
    protected MovieDirector movieDirector;
    protected MovieGenre movieGenre;
    protected MovieRating movieRating;
    /**
     * Used instead of the video library when set; chosen in the constructor.
     */
    protected MoviesCollection moviesCollection;
    
    /**
     * Receives play clicks and section changes; when null, a click plays the movie directly.
     */
    MoviesAdapter$OnMovieSelectedListener selectionListener;
	
	@Override
	public Object[] getSections() 
	{
		return getSectionLabels();
	}
	
	/**
	 * Built by dependency injection. The first non-null of actor, director, genre and rating
	 * becomes the collection, so with both an actor and a genre supplied the actor's movies are
	 * shown; with all four null the room's video library is the source.
	 */
	@Inject
	public MoviesAdapter(Context context, Room room, MovieActor movieActor, MovieDirector movieDirector, MovieGenre movieGenre, MovieRating movieRating, MoviesAdapter$OnMovieSelectedListener selectionListener)
	{
		Ln.v("MoviesAdapter created.");
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.room = room;
		this.selectionListener = selectionListener;
		if (this.room != null)
			this.videoLibrary = this.room.getVideoLibrary();
		this.movieActor = movieActor;
		this.movieDirector = movieDirector;
		this.movieGenre = movieGenre;
		this.movieRating = movieRating;
		if (this.movieActor != null)
			this.moviesCollection = this.movieActor;
		else if (this.movieDirector != null)
			this.moviesCollection = this.movieDirector;
		else if (this.movieGenre != null)
			this.moviesCollection = this.movieGenre;
		else if (this.movieRating != null)
			this.moviesCollection = this.movieRating;
    }
	
	public void setNavigator(Navigator navigator)
	{
		this.navigator = navigator;
	}
	
	public MoviesAdapter$OnMovieSelectedListener getSelectionListener()
	{
		return selectionListener;
	}

	public void setSelectionListener(MoviesAdapter$OnMovieSelectedListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	/**
	 * Optional; without it showProgress and hideProgress do nothing.
	 */
	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
	
	/**
	 * Posted by the load listeners: refreshes the list and rebuilds its sections once new data
	 * arrives.
	 */
	final Runnable updateRunnable = new MoviesAdapter$6(this);

	private final Runnable showProgressRunnable = new MoviesAdapter$7(this);
	
	final Runnable hideProgressRunnable = new MoviesAdapter$8(this);
	
	/**
	 * Reads the current movies, or starts or joins a load when they are not ready, then rebuilds
	 * section data from whatever movies it has. It finishes by posting a progress update and a
	 * section-change report; every view change goes through runOnUiThread.
	 */
	public void reloadMovies()
	{
		Results<Movie> movies = null;
		boolean updatingMovies = false;
		LookupMap lookup = null;
		
		try
		{
			Ln.v("Updating List Items for MoviesAdapter.");

			if (this.moviesCollection == null)
			{
				// Movies must be fetched: show progress and either attach to a load already
				// running or start one. movies stays null, so this pass clears the sections and
				// the reload posted by the listener rebuilds them.
				if (this.videoLibrary.needsMovies())
				{
					updatingMovies = true;
					((Activity) this.context).runOnUiThread(this.showProgressRunnable);
					
					if (this.videoLibrary.isMoviesPending())
						this.videoLibrary.addMoviesListener(this.moviesUpdateListener);
					else
					{
						if (!this.videoLibrary.loadMovies(this.moviesUpdateListener))
							Ln.e("Unable to retrieve all movies for the video library.");
					}
					
				}
				else
					movies = this.videoLibrary.getMovies();
			}
			else
			{
				// A new listener is made on each reload; it posts the same update and
				// hide-progress tasks as the library listener.
				MoviesCollection.OnMoviesCollectionUpdateListener moviesContainerUpdateListener = new MoviesAdapter$4(this);

				// A stale collection is handled like the library above, and its listener triggers
				// the follow-up reload.
				if (this.moviesCollection.isStale())
				{
					updatingMovies = true;
					((Activity) this.context).runOnUiThread(this.showProgressRunnable);

					if (this.moviesCollection.isRefreshing())
						this.moviesCollection.addUpdateListener(moviesContainerUpdateListener);
					else
					{
						if (!this.moviesCollection.loadMovies(moviesContainerUpdateListener))
							Ln.e("Unable to retrieve movies for container " + this.moviesCollection);
					}
					
				}
				else
					movies = this.moviesCollection.getMovies();
			}
			
			if (movies != null)
				lookup = movies.getLookupMap();
			
			// Example: a lookup map with 5 entries gives 5 labels, each mapped to its entry's
			// start row; a map with 3 entries clears both fields instead.
			if (lookup != null && lookup.getCount() > MIN_SECTIONS)
			{
				// Labels are rebuilt on every reload so they match the current lookup map.
				{
					LookupAlpha alpha;
					this.sectionPositions = new HashMap<String, Integer>();
					int count = lookup.getCount();
					this.sectionLabels = new String[count];
					for (int i = 0; i < count; i++)
					{
						alpha = lookup.getAlpha(i);
						// A null entry leaves a null label at that index and no position for it.
						if (alpha != null)
						{
							this.sectionPositions.put(alpha.getLabel(), alpha.getStart());
							this.sectionLabels[i] = alpha.getLabel();
						}
					}
				}
			}
			else
			{
				this.sectionPositions = null;
				this.sectionLabels = null;
			}
			
			// While an update is pending, its listener hides the progress bar when it completes.
			if (!updatingMovies)
			{
				((Activity) this.context).runOnUiThread(this.hideProgressRunnable);
			}
			
			((Activity) this.context).runOnUiThread(new MoviesAdapter$5(this));
			
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
    /**
     * Set as the listener of every row's play button; finds the row through the button's tag.
     */
    private final View.OnClickListener playClickListener = new MoviesAdapter$1(this);
	
	/**
	 * One shared listener, so joining a pending load and starting a new one end in the same UI
	 * updates.
	 */
	private final VideoLibrary.OnMoviesUpdateListener moviesUpdateListener = new MoviesAdapter$2(this);
	
	/**
	 * Passed to every image load; removes the movie from holderIndex and re-binds all rows when
	 * the image arrives or fails.
	 */
	private final Result$OnImageUpdateListener imageUpdateListener = new MoviesAdapter$3(this);
	
	/**
	 * Re-binds the text and cover art of every inflated row from its holder's current position.
	 * Rows whose movie still has no bitmap get default art, are queued by row id and indexed by
	 * movie id, and start a download only when the list is idle and the movie is neither loading
	 * nor failed; otherwise they wait for onScrollStateChanged.
	 */
	final void refreshItemViews()
	{
		try
		{
			if (this.itemViews != null)
			{
				Ln.v("Updating Movies list views.");
				View view;
				MoviesAdapter$Holder holder;
				Movie movie;
				String name;
				Bitmap bitmap;
				
				for (Iterator<View> iterator = this.itemViews.iterator(); iterator.hasNext();)
				{
					view = iterator.next();
					holder = (MoviesAdapter$Holder) view.getTag();
					if (holder != null)
					{
						movie = (Movie)this.getItem(holder.position);
						// A position with no movie blanks the row's text but leaves its previous
						// cover art.
						if (movie == null)
						{
							holder.nameView.setText("");
							holder.artistView.setText("");
							continue;
						}
						
						movie.setThumbnail(true);
						
						name = movie.getName();
						if (name == null) name = "";
						holder.nameView.setText(name);
						
						name = movie.getRating();
						if (name == null) name = "";
						holder.artistView.setText(name);

						bitmap = movie.getImage();
						if (bitmap != null)
							holder.coverArt.setImageBitmap(bitmap);
						else
						{
							holder.coverArt.setImageResource(R.drawable.movie_cover_art_thumb_default);
							this.queuedMovies.put(holder.id, movie);
							MoviesAdapter$MovieHolder movieHolder = new MoviesAdapter$MovieHolder();
							movieHolder.movie = movie;
							movieHolder.viewHolder = holder;
							movieHolder.id = holder.id;
							movieHolder.position = holder.position;

							this.holderIndex.put(movie.getId(), movieHolder);

							// Example: during a fling scrollState is not idle, so the movie stays
							// queued and retrieveQueuedMovies starts its download when scrolling
							// stops.
							if (this.scrollState == SCROLL_STATE_IDLE && !movie.isLoadingImage() && !movie.isImageFailed())
							{
								movie.loadImage(false, this.imageUpdateListener);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	/**
	 * Runs the base handling first, then drains queued image requests once the list is visible and
	 * idle, unless a drain is already running.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		super.onScrollStateChanged(view, scrollState);
		try
		{
			if (view.getVisibility() == View.VISIBLE)
			{ // Only load queued images while the list is visible and idle
				if (scrollState == SCROLL_STATE_IDLE)
				{
					if (this.queuedMovies.size() > 0 && !this.retrievingQueued)
					{
						this.retrieveQueuedMovies();
					}
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}

	/**
	 * Reports zero while the library's movies are pending or the collection is refreshing, so the
	 * list never reads a partial set; any exception also yields zero.
	 */
	@Override
	public int getCount()
	{
		int count = 0;
		
		try
		{
			if (this.moviesCollection == null)
			{
				if (this.videoLibrary != null && !this.videoLibrary.isMoviesPending())
					count = this.videoLibrary.getMovieCount();
			}
			else if (!this.moviesCollection.isRefreshing())
				count = this.moviesCollection.getMovieCount();
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		return count;
	}

	/**
	 * Returns null when the lookup throws, for example when there is no source; callers treat null
	 * as an empty row.
	 */
	@Override
	public Object getItem(int position)
	{
		Object item = null;
		
		try
		{
			if (this.moviesCollection == null)
				item = this.videoLibrary.getMovieAt(position);
			else
				item = this.moviesCollection.getItemAt(position);
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return item;
	}

	/**
	 * Positions serve as ids, so an id changes when the data is reordered.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Does nothing; rows are not loaded page by page here.
	 */
	@Override
	protected void loadPage(int page)
	{}

	/**
	 * Shows the header text only while scrolling and only when sections exist, and hides the
	 * header view otherwise. A position with no section gives -1, the array index throws, and the
	 * label falls back to empty.
	 */
	@Override
	protected void updateHeader(View view, int position, boolean isScrolling)
	{
		try
		{
			String label;
			String[] sectionLabels = getSectionLabels();
			if (isScrolling && sectionLabels != null && sectionLabels.length > 0)
			{
				View headerView = view.findViewById(R.id.header);
				if (headerView != null) headerView.setVisibility(View.VISIBLE);
				TextView textView = (TextView)view.findViewById(R.id.header);
				try
				{
					label = sectionLabels[getSectionForPosition(position)];
				}
				catch (Exception e)
				{
					Ln.e(e);
					label = "";
				}
				textView.setText(label);
			}
			else
			{
				View headerView = view.findViewById(R.id.header);
				if (headerView != null) headerView.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}

	/**
	 * Binds one row, inflating a new view with a fresh holder id when none is recycled. The
	 * holder's old position is read before it is overwritten, so the movie the view showed before
	 * can release its thumbnail. A movie still lacking a bitmap gets default art and is queued;
	 * retrieval starts here only if the list is idle and no drain is running.
	 */
	@Override
	public View getItemView(int position, View view, ViewGroup parent)
	{
		MoviesAdapter$Holder holder = null;

		try
		{
			if (view != null)
				holder = (MoviesAdapter$Holder) view.getTag();
			else
			{
				getSectionLabels();
				view = this.inflater.inflate(R.layout.item_album, null);
				holder = new MoviesAdapter$Holder();
				holder.id = this.nextViewId++;
				holder.playButton = (ImageView) view.findViewById(R.id.playAlbum);
				holder.playButton.setOnClickListener(this.playClickListener);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.artistView = (TextView) view.findViewById(R.id.artist);
				holder.coverArt = (ImageView) view.findViewById(R.id.coverart);
				view.setTag(holder);
				// Created on the first inflated row and only ever added to; no view is removed
				// from it.
				if (this.itemViews == null)
					this.itemViews = new ArrayList<View>();
				this.itemViews.add(view);
			}

			// Set movie list item
			Movie prevMovie, movie = (Movie) this.getItem(position);
			
			// Release the image of the movie this view showed before.
			prevMovie = (Movie) this.getItem(holder.position);
			// Only a different movie releases its thumbnail, so re-binding a view to the same
			// movie keeps its image.
			if (prevMovie != null && prevMovie != movie)
				prevMovie.setThumbnail(false);
			
			holder.position = position;
			// The play button carries the holder so the click listener can find the row's current
			// position.
			holder.playButton.setTag(holder);
			
			if (movie != null)
			{
				movie.setThumbnail(true);
				
				if (movie.getImage() == null)
					movie.hasImage();

				// Checked again after hasImage(), so the movie is queued only if there is still no
				// bitmap.
				if (movie.getImage() == null)
				{
					// An existing holder for this movie is reused and pointed at the current row,
					// so the movie keeps a single index entry however often it is bound.
					MoviesAdapter$MovieHolder movieHolder = holderIndex.get(movie.getId());
					
					if (movieHolder == null)
						movieHolder = new MoviesAdapter$MovieHolder();
					
					movieHolder.movie = movie;
					movieHolder.viewHolder = holder;
					movieHolder.id = holder.id;
					movieHolder.position = holder.position;

					// Queue this movie until its image is retrieved.
					cacheHolder(movie, movieHolder);
					
					Ln.v("Queued Movie: " + movie.getName() + " for image retrieval when returning list view.");
					if (scrollState == SCROLL_STATE_IDLE && !this.retrievingQueued)
						this.retrieveQueuedMovies();
				}

				String name = movie.getName();
				if (name == null) name = "";
				holder.nameView.setText(name);

				name = movie.getRating();
				if (name == null) name = "";
				holder.artistView.setText(name);

				Bitmap bitmap = movie.getImage();
				if (bitmap != null)
					holder.coverArt.setImageBitmap(bitmap);
				else
				{
					holder.coverArt.setImageResource(R.drawable.movie_cover_art_thumb_default);
				}
			}
			else
			{
				holder.nameView.setText("");
				holder.artistView.setText("");
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}

		return view;
	}

	/**
	 * Indexes the holder by movie id and queues the movie by row id. Example: with 16 entries
	 * indexed, the entry at index 0 is removed together with the movie queued under its row id,
	 * leaving 15, and the new entry brings the count back to 16.
	 */
	private void cacheHolder(Movie movie, MoviesAdapter$MovieHolder movieHolder)
	{
		try
		{
			if (this.holderIndex.size() > MAX_CACHED_HOLDERS)
			{
				MoviesAdapter$MovieHolder oldestHolder = this.holderIndex.removeAt(0);
				if (oldestHolder != null && this.queuedMovies != null)
					this.queuedMovies.remove(oldestHolder.id);
			}
			this.holderIndex.put(movie.getId(), movieHolder);
			this.queuedMovies.put(movieHolder.id, movie);
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	/**
	 * Drains the queue once. It takes a snapshot, empties the live table, and starts a download
	 * for each movie that has no image and is neither failed nor already loading. Movies queued
	 * while it runs stay in the live table for the next pass. It then drops queuedHolders keys
	 * whose movie id was not in this batch, and the finally block clears retrievingQueued even
	 * when a step throws.
	 */
	final void retrieveQueuedMovies()
	{
		try
		{
			this.retrievingQueued = true;
			Ln.v("Retrieving Queued Movies.");
			Hashtable<Integer, Movie> queuedMoviesCopy = (Hashtable<Integer, Movie>) this.queuedMovies.clone();
			Movie tmp;
			this.queuedMovies.clear();
			Set<Integer> keys = queuedMoviesCopy.keySet();
			Hashtable<String, Boolean> holderCache = new Hashtable<String, Boolean>();

			for (Integer key : keys)
			{
				tmp = queuedMoviesCopy.get(key);
				// Records every movie id in this batch, whether or not it needs a download, for
				// the pruning step below.
				holderCache.put(tmp.getId(), true);
				if (tmp.getImage() == null && !tmp.isImageFailed() && !tmp.isLoadingImage())
				{
					Ln.v("Movie: " + tmp.getName() + " is queued up and needs to download it's image.");
					if (this.holderIndex.get(tmp.getId()) == null)
					{
						Ln.v("Should not request movie image for " + tmp.getName() + " since it's holder is no longer valid - must have scrolled off.");
						tmp.loadImage(false, this.imageUpdateListener);
					}
					else
					{
						Ln.v("Downloading image for Movie: " + tmp.getName() + " from retrieveQueuedAlbums()");
						tmp.loadImage(false, this.imageUpdateListener);
					}
				}
			}
			Set<String> queuedHolderCache = this.queuedHolders.keySet();
			ArrayList<String> removeKeys = new ArrayList<String>(); 
			for(String key : queuedHolderCache)
			{
				if (!holderCache.containsKey(key))
					removeKeys.add(key);
			}
			for(String key : removeKeys)
				this.queuedHolders.remove(key);
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		finally
		{
			this.retrievingQueued = false;
		}
	}
	
	/**
	 * Sets the header text for the row's section and fades the header background and text by
	 * alpha, expected in 0–255. The alpha is ORed into the top byte of the header color, so it can
	 * only add to any alpha the resource color already has. For text, alpha 128 gives 0x80FFFFFF,
	 * white at half opacity. Without sections the passed view is made invisible.
	 */
	@Override
	public void updateHeaderAlpha(View view, int position, int alpha)
	{
		TextView textView = null;
		try
		{
			textView = (TextView)view.findViewById(R.id.header);
			String[] sectionLabels = getSectionLabels();
			if (sectionLabels != null && sectionLabels.length > 0)
			{
				textView.setText(sectionLabels[getSectionForPosition(position)]);
			}
			else
			{
				view.setVisibility(View.INVISIBLE);
				textView.setText("");
			}
			
			int color = this.context.getResources().getColor(R.color.header_color);
			color = color | (alpha << 24);
			
			textView.setBackgroundColor(color);
			int textColor = alpha;
			textColor = (textColor << 24) | 0x00FFFFFF;
			
			textView.setTextColor(textColor);
		}
		catch (Exception e)
		{
			Ln.e(e);
			if (view != null)
				view.setVisibility(View.INVISIBLE);
			if (textView != null)
				textView.setText("");
		}
	}
	
	/**
	 * Returns the first row of a section, clamping the index into range. Example with entry
	 * lengths 5, 3 and 4: section 2 normally uses its entry's start, but if that entry is null the
	 * lengths before it are summed, giving 8. Without a lookup map it uses the positions saved by
	 * reloadMovies, and any failure yields 0.
	 */
	@Override
	public int getPositionForSection(int section)
	{
		int position = 0;

		if (section < 0) section = 0;
		
		try
		{
			LookupAlpha lookupAlpha;
			LookupMap lookup = null;
			// When a collection is set its movies replace the library's, matching the source
			// getItem reads.
			Results<Movie> movies = this.videoLibrary.getMovies();
			if (this.moviesCollection != null)
				movies = this.moviesCollection.getMovies();
			if (movies != null)
				lookup = movies.getLookupMap();
			if (lookup != null)
			{
				if (section >= lookup.getCount()) section = lookup.getCount() - 1;
				lookupAlpha = lookup.getAlpha(section);
				if (lookupAlpha == null)
				{
					int count = 0;
					for (int i=0; i < lookup.getCount(); i++)
					{
						if (section == i)
							return count;
						count += lookup.getAlpha(i).getEnd();
					}
				}
				else
					position = lookupAlpha.getStart();
			}
			else if (this.sectionPositions != null)
			{
				String label = this.sectionLabels[section];
				if (this.sectionPositions.containsKey(label))
					position = this.sectionPositions.get(label);
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		return position;
	}

	/**
	 * Walks the lookup entries, treating getEnd() as each entry's row count. Example with lengths
	 * 5, 3 and 4: position 6 fails 6 < 5, count becomes 5, and 5 <= 6 < 8 gives section 1. A
	 * position past the last entry, or any failure, gives -1.
	 */
	@Override
	public int getSectionForPosition(int position)
	{
		int sectionId = -1;

		try
		{
			LookupMap lookup = null;
			Results<Movie> movies = this.videoLibrary.getMovies();
			if (this.moviesCollection != null)
				movies = this.moviesCollection.getMovies();
			if (movies != null)
				lookup = movies.getLookupMap();
			if (lookup != null)
			{
				int count = 0;
				for (int i=0; i < lookup.getCount(); i++)
				{
					LookupAlpha lookupAlpha = lookup.getAlpha(i);
					if (position >= count && position < lookupAlpha.getEnd() + count)
					{
						sectionId = i;
						break;
					}
					count += lookupAlpha.getEnd();
				}
			}
			else if (this.sectionPositions != null)
			{
				// Fallback: counts the labels after the first whose start row is at or before the
				// position. Example with starts 0, 10 and 25: position 12 gives section 1.
				if (this.sectionPositions != null)
				{
					sectionId = 0;
					int length = this.sectionLabels.length;
					for (int i=1; i < length; i++)
					{
						Integer label = this.sectionPositions.get(this.sectionLabels[i]);
						if (label > position)
							break;
						sectionId++;
					}
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
			sectionId = -1;
		}

		return sectionId;
	}

	/**
	 * Returns the labels from the last reload that built sections, otherwise the shared empty
	 * array.
	 */
	public String[] getSectionLabels()
	{
		return (this.sectionLabels != null) ? this.sectionLabels : this.EMPTY_SECTIONS;
	}
	
	public void hideProgress()
	{
		if (this.progressBar != null)
			this.progressBar.setVisibility(View.INVISIBLE);
	}

	public void showProgress()
	{
		if (this.progressBar != null)
			this.progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set false by pause and stop and true by resume; clearUnloadedImages acts only while it is
	 * false.
	 */
	private boolean imagesEnabled = true;

	/**
	 * Resume loading images and refresh the visible item views.
	 */
	public void resumeImageLoading()
	{
		this.imagesEnabled = true;
		// Re-binding restores bitmaps the movies already hold and re-queues rows still missing
		// one.
		this.refreshItemViews();
	}
	
	/**
	 * Pause loading images.
	 */
	public void pauseImageLoading()
	{
		try
		{
			this.imagesEnabled = false;
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	/**
	 * Stop loading images and reset the cover art of the item views to the default.
	 */
	public void stopImageLoading()
	{
		try
		{
			this.imagesEnabled = false;
			// Runs after the flag change because clearUnloadedImages does nothing while images are
			// enabled.
			this.clearUnloadedImages();
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
	
	/**
	 * Resets the cover art of every inflated row to the default image, including rows that were
	 * showing a loaded bitmap; the refresh in resumeImageLoading restores those bitmaps.
	 */
	private void clearUnloadedImages()
	{
		try
		{
			if (!this.imagesEnabled && this.itemViews != null)
			{
				View view;
				MoviesAdapter$Holder holder;
				for (Iterator<View> iterator = this.itemViews.iterator(); iterator.hasNext();)
				{
					view = iterator.next();
					holder = (MoviesAdapter$Holder) view.getTag();
					if (holder != null)
					{
						if (!this.imagesEnabled)
						{
							holder.coverArt.setImageResource(R.drawable.movie_cover_art_thumb_default);
						}
						else
							break;
					}
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
}
