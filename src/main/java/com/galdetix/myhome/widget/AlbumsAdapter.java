/*
 * Shows albums in a list, either one artist's albums (or the albums of its genre filter) or a
 * room's whole audio library, with alphabetic section headers and lazy loading of album details
 * and cover art. getItemView binds rows and queues each album that lacks a name or title for data,
 * or lacks an image for its cover, in pendingAlbumsByPosition. retrieveQueuedAlbums2 drains that
 * queue while scrolling is idle: it sends one batched detail request to the library and starts
 * each image load itself. Library, artist and image callbacks post their refreshes through
 * runOnUiThread, so the context must be an Activity. updateListItems builds sectionLabels and
 * sectionIndexMap, which the header and section-index methods then read.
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
import android.widget.Toast;

import com.galdetix.director.Director;
import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import roboguice.util.Ln;

/**
 * Can be used with a ListView to display a list of albums and their artists
 * 
 * @see com.galdetix.myhome.widget.AmazingAdapter
 */
public class AlbumsAdapter extends AmazingAdapter
{
	/**
	 * Labels are built only when the lookup map has more sections than this. For example, 3
	 * sections give no headers and 4 give a labelled index.
	 */
	private static final int MIN_SECTION_COUNT = 3;
	/**
	 * Cast to Activity wherever work is posted with runOnUiThread, so it must be an Activity
	 * context.
	 */
	protected final Context context;
	protected Room room;
	private final LayoutInflater inflater;
	protected AudioLibrary audioLibrary;
	protected Artist artist;
	protected OnAlbumSelectedListener listener;
	private Navigator navigator;
	protected Director director;
	/**
	 * Maps each section label to the list position where that section starts; it is null while the
	 * list has too few sections.
	 */
	protected HashMap<String, Integer> sectionIndexMap = null;
	/**
	 * Built once: while non-null, updateListItems keeps it as it is and clears it only when the
	 * sections fall to MIN_SECTION_COUNT or fewer or no results are available.
	 */
	protected String[] sectionLabels = null;
	/**
	 * Returned by getSectionArray in place of null, so callers can read length without a null
	 * check.
	 */
	private final String[] EMPTY_SECTIONS = new String[0];
	/**
	 * Every row view that getItemView inflates is added here and nothing removes it.
	 * refreshAlbumViews and clearAlbumViews walk this list instead of the ListView's children.
	 */
	private ArrayList<View> visibleViews;
	private Thread loaderThread;
	private Timer timer;
	private TimerTask timerTask;
	private ProgressBar progressBar;
	/**
	 * Cleared by onPause and release. While false, image callbacks do not refresh rows, and
	 * clearAlbumViews does its work.
	 */
	boolean visible = true;
	/**
	 * Each new row gets the next id. Because pendingAlbumsByPosition is keyed by this id, a
	 * recycled row replaces its earlier queued album instead of adding a second one.
	 */
	private int nextHolderId = 0;
	// albums waiting for their data or image, keyed by the id of the view holder showing them
	final Hashtable<Integer, Album> pendingAlbumsByPosition = new Hashtable<Integer, Album>();
	/**
	 * True only while retrieveQueuedAlbums2 runs. Callers check it so that a drain does not start
	 * inside another drain.
	 */
	boolean retrievingQueued = false;
	// holders of albums whose data has been requested, keyed by album id
	final Hashtable<String, AlbumHolder> pendingHolders = new Hashtable<String, AlbumHolder>();
	// holders of albums whose image has been requested, keyed by album id
	final Hashtable<String, AlbumHolder> imageHolders = new Hashtable<String, AlbumHolder>();

	/**
	 * Click event for the play button on any list items
	 */
	private final View.OnClickListener playClickListener = new View.OnClickListener()
	{
		// The play button's tag is the row's Holder, set in getItemView. The album at
		// holder.position goes to the listener, or is enqueued directly when there is no listener.
		public void onClick(View v)
		{
			try
			{
				Holder h = (Holder) v.getTag();
				Album a = (Album) getItem(h.position);
				if (listener != null)
				{
					listener.onAlbumSelected(a);
				} else
				{
					a.enqueue(true);
				}
			} catch (Exception e)
			{
				Ln.e(e);
			}
		}
	};

	/**
	 * Only reports through a toast whether the album at the row's position is a favorite. The
	 * message is built from string resources around the album name.
	 */
	private final View.OnClickListener addClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				Holder h = (Holder) v.getTag();
				Album al = (Album) getItem(h.position);
				if (al.isFavorite())
				{
					String msg = al.getName() + " " + context.getString(R.string.added_to_library);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} else
				{
					String msg = context.getString(R.string.unable_to_add) + " " + al.getName() + " " + context.getString(R.string.to_library);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			} catch(Exception e)
			{
				Ln.e(e);
			}
		}
	};

	/**
	 * Receives library events for the whole library and for batched detail requests.
	 */
	private final AudioLibrary.OnAlbumsUpdateListener albumsUpdateListener = new AudioLibrary.OnAlbumsUpdateListener()
	{
		@Override
		public void onAlbumsChanged(AudioLibrary audioLibrary)
		{
			// The refresh is posted before the progress hide, and the UI thread runs them in that
			// order.
			try
			{
				((Activity) context).runOnUiThread(refreshRunnable);
				((Activity) context).runOnUiThread(hideProgressRunnable);
				if(listener != null)
				{
					listener.onLibraryUpdated();
				}
			} catch (Exception e)
			{
				Ln.e(e);
			}
		}

		@Override
		public void onAlbumsAdded(AudioLibrary audioLibrary, Vector<Album> albums)
		{
			try
			{
				// The album's data-queue entry is removed. If a row was waiting for it and it
				// still has no image, it moves to the image queue under the same holderId.
				for (Album a : albums)
				{
					AlbumHolder holder = pendingHolders.get(a.getId());
					pendingHolders.remove(a.getId());
					((Activity) context).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							refreshAlbumViews();
						}
					});
					if(holder != null)
					{
						if(a.getImage() == null)
						{
							// The image is checked again after hasImage(); only an album that
							// still has no image is queued.
							a.hasImage();
						}
						if(a.getImage() == null)
						{
							AlbumHolder ah = imageHolders.get(a.getId());
							if (ah == null)
							{
								ah = new AlbumHolder();
							}
							ah.album = a;
							ah.holder = holder.holder;
							ah.position = holder.holder.position;
							ah.holderId = holder.holder.holderId;
							imageHolders.put(a.getId(), ah);
							pendingAlbumsByPosition.put(ah.holderId, a);
						}
					}
				}
				// The queue is drained once per batch, and only while idle. Otherwise
				// onScrollStateChanged drains it when scrolling stops.
				if(scrollState == SCROLL_STATE_IDLE && !retrievingQueued)
				{
					retrieveQueuedAlbums2();
				}
			} catch (Exception e)
			{
				Ln.e(e);
			}
		}

		@Override
		public void onAlbumChanged(AudioLibrary audioLibrary, Album album)
		{
			try
			{
				// Same handling as onAlbumsAdded for a single album, except that a drain is
				// attempted only when the album was queued for its image.
				AlbumHolder holder = pendingHolders.get(album.getId());
				pendingHolders.remove(album.getId());
				((Activity) context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						refreshAlbumViews();
					}
				});
				if(holder != null)
				{
					if(album.getImage() == null)
					{
						album.hasImage();
					}
					if(album.getImage() == null)
					{
						AlbumHolder ah = imageHolders.get(album.getId());
						if (ah == null)
						{
							ah = new AlbumHolder();
						}
						ah.album = album;
						ah.holder = holder.holder;
						ah.position = holder.holder.position;
						ah.holderId = holder.holder.holderId;
						imageHolders.put(album.getId(), ah);
						pendingAlbumsByPosition.put(ah.holderId, album);
						if(scrollState == SCROLL_STATE_IDLE && !retrievingQueued)
						{
							retrieveQueuedAlbums2();
						}
					}
				}
			} catch (Exception e)
			{
				Ln.e(e);
			}
		}
	};

	/**
	 * notifyDataSetChanged rebinds visible rows first, then updateListItems recomputes sections
	 * for the new data.
	 */
	final Runnable refreshRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				notifyDataSetChanged();
				updateListItems();
			} catch (Exception e)
			{
				Ln.e(e);
			}
		}
	};

	protected final Runnable showProgressRunnable = new Runnable()
	{
		public void run()
		{
			showProgress();
		}
	};

	/**
	 * Hides the progress indicator if there is one
	 */
	final Runnable hideProgressRunnable = new Runnable()
	{
		public void run()
		{
			hideProgress();
		}
	};

	/**
	 * Drops the album's image-queue entry and, while the screen is visible, rebinds every inflated
	 * row so the new cover art appears.
	 */
	private final Result$OnImageUpdateListener imageUpdateListener = new Result$OnImageUpdateListener()
	{
		public void onImageUpdated(Result result)
		{
			try
			{
				Ln.v("Image updated for Album: " + result.getName() + ".  Image: " + result.getImage());
				AlbumHolder holder = imageHolders.get(((Album)result).getId());
				imageHolders.remove(((Album)result).getId());
				if (visible)
				{
					((Activity) context).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							refreshAlbumViews();
						}
					});
				}
			} catch (Exception e)
			{
				Ln.e(e);
			}
		}

		@Override
		public void onImageFailed(Result result)
		{
			// A failure is handled like an update, so the entry is dropped and the row rebound.
			// The row is not reloaded again, because refreshAlbumViews skips albums whose
			// isImageFailed() is true.
			onImageUpdated(result);
		}

		@Override
		public void onImageLoaded(Result result)
		{
			onImageUpdated(result);
		}
	};

	/**
	 * Sets the add button to VISIBLE or GONE on each bind in getItemView.
	 */
	protected boolean showAddButton = false;

	/**
	 * general method for create an instance of this class
	 * 
	 * @param context
	 *            the activity's context, used to construct the view
	 */
	@Inject
	public AlbumsAdapter(Context context, Room room, Artist artist, Director director, OnAlbumSelectedListener listener)
	{
		// room is set before loadAudioLibrary reads it, and every field is set before
		// updateListItems, which reads artist, audioLibrary and listener.
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.room = room;
		this.listener = listener;
		this.director = director;
		audioLibrary = loadAudioLibrary();
		this.artist = artist;
		Ln.v("AlbumsAdapter created.  Updating list items.");
		updateListItems();
	}

	public void setNavigator(Navigator navigator)
	{
		this.navigator = navigator;
	}

	public OnAlbumSelectedListener getListener()
	{
		return listener;
	}

	public void setListener(OnAlbumSelectedListener listener)
	{
		this.listener = listener;
	}

	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}

	protected AudioLibrary loadAudioLibrary()
	{
		// Without a room the current field is returned unchanged, which is null during
		// construction.
		if(room != null)
		{
			audioLibrary = room.getAudioLibrary();
		}
		return audioLibrary;
	}

	public void setShowAddButton(boolean showAddButton)
	{
		this.showAddButton = showAddButton;
	}

	/**
	 * With an artist, the result depends on isGenreAlbumsLoading() when a genre filter is set and
	 * on isAlbumsLoading() otherwise. Without an artist it is true only while the library's albums
	 * are being rebuilt (isAlbumsRebuilding()).
	 */
	public boolean isLoading()
	{
		boolean hasData = true;
		try
		{
			if(artist != null)
			{
				hasData = (artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0);
				if(hasData)
				{
					hasData = artist.isGenreAlbumsLoading();
				}else
				{
					hasData = artist.isAlbumsLoading();
				}
			} else if (audioLibrary == null || !audioLibrary.isAlbumsRebuilding())
			{
				hasData = false;
			}
		} catch(Exception e)
		{
			Ln.e(e);
			// Any exception counts as not loading.
			hasData = false;
		}
		return hasData;
	}

	/**
	 * Fetches the album list for the current mode. A non-empty getGenreFilter() on the artist
	 * selects that genre's albums; without an artist the whole audio library is used. While data
	 * is still loading, progress is shown and a listener does the refresh later.
	 */
	public void updateListItems()
	{
		try
		{
			Results<Album> results = null;
			boolean updateViews = false;
			Ln.v("Updating List Items for AlbumsAdapter.");
			if (artist != null)
			{
				boolean topAlbums = (artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0);
				// When data is missing, progress is shown and a listener waits for the artist.
				// results stays null, so the section labels below are cleared.
				if (!topAlbums && artist.needsAlbums() || topAlbums && artist.needsGenreAlbums())
				{
					((Activity) context).runOnUiThread(showProgressRunnable);
					Artist.OnArtistUpdateListener artistListener = new Artist.OnArtistUpdateListener()
					{
						@Override
						public void onArtistNameChanged(Artist artist, String name)
						{
							((Activity) context).runOnUiThread(refreshRunnable);
							((Activity) context).runOnUiThread(hideProgressRunnable);
							if(listener != null)
							{
								listener.onLibraryUpdated();
							}
						}

						@Override
						public void onArtistChanged(Artist artist)
						{
							((Activity) context).runOnUiThread(refreshRunnable);
							((Activity) context).runOnUiThread(hideProgressRunnable);
							if(listener != null)
							{
								listener.onLibraryUpdated();
							}
						}
					};
					if (!topAlbums)
					{
						if (artist.needsAlbums())
						{
							if (!artist.isAlbumsLoading())
							{
								// If the listener cannot be added, the progress bar is hidden
								// right away.
								if (!artist.addUpdateListener(artistListener))
								{
									((Activity) context).runOnUiThread(hideProgressRunnable);
								}
							} else
							{
								artist.removeUpdateListener(artistListener);
							}
						}
					} else
					{
						if (artist.needsGenreAlbums())
						{
							if (!artist.isGenreAlbumsLoading())
							{
								// Genre albums are fetched with the filter string, and
								// artistListener gets the result.
								if (!artist.fetchWithListener(artist.getGenreFilter(), artistListener))
								{
									((Activity) context).runOnUiThread(hideProgressRunnable);
								}
							} else
							{
								artist.removeUpdateListener(artistListener);
							}
						}
					}
				} else
				{
					updateViews = true;
					if (!topAlbums)
					{
						results = artist.getAlbums();
					} else
					{
						results = artist.getGenreAlbums();
					}
				}
			} else
			{
				// Library mode: while albums load, the albums listener is registered and nothing
				// is shown yet.
				if (audioLibrary != null)
				{
					if (audioLibrary.isAlbumsLoading())
					{
						((Activity) context).runOnUiThread(showProgressRunnable);
						if (!audioLibrary.isAlbumsRebuilding())
						{
							if (!audioLibrary.addAlbumsListener(albumsUpdateListener))
							{
								Ln.e("Unable to retrieve all album id's for the audio library.");
							}
						} else
						{
							audioLibrary.removeAlbumsListener(albumsUpdateListener);
						}
						// Results are read here only if loading finished between the earlier check
						// and this one.
						if (!audioLibrary.isAlbumsRebuilding() && !audioLibrary.isAlbumsLoading())
						{
							results = audioLibrary.getAlbums();
						}
					} else
					{
						updateViews = true;
						results = audioLibrary.getAlbums();
					}
				} else
				{
					// With neither artist nor library there is nothing to wait for, so progress is
					// hidden.
					updateViews = true;
				}
			}
			LookupMap sections = null;
			if (results != null)
			{
				sections = results.getLookupMap();
			}
			boolean sectionsChanged = false;
			// Example: a lookup map with 26 sections gives a 26-entry label array, with each label
			// mapped to its start. A null LookupAlpha leaves a null label at that index.
			if (sections != null && sections.getCount() > MIN_SECTION_COUNT)
			{
				if(sectionLabels == null)
				{
					sectionIndexMap = new HashMap<String, Integer>();
					sectionsChanged = true;
					int sz = sections.getCount();
					sectionLabels = new String[sz];
					for (int i = 0; i < sz; i++)
					{
						LookupAlpha a = sections.getAlpha(i);
						if (a != null)
						{
							sectionIndexMap.put(a.getLabel(), a.getStart());
							sectionLabels[i] = a.getLabel();
						}
					}
				}
			} else
			{
				// Also reached while results are still loading, so headers disappear until data
				// arrives.
				sectionIndexMap = null;
				sectionLabels = null;
			}
			if (updateViews)
			{
				((Activity) context).runOnUiThread(hideProgressRunnable);
			}
			// The listener is told only when labels were built in this call, and it is told on the
			// UI thread.
			if (sectionsChanged)
			{
				((Activity) context).runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (listener != null)
						{
							listener.onSectionsChanged(getSectionArray());
						}
					}
				});
			}
		} catch (Exception e)
		{
			Ln.e(e);
		}
	}

	/**
	 * Rebinds every row ever inflated. A row without cover art gets the placeholder and is queued.
	 * The image load starts at once only when the list is idle and the image is neither loading
	 * (isLoadingImage) nor failed (isImageFailed).
	 */
	private void refreshAlbumViews()
	{
		try
		{
			if(visibleViews != null)
			{
				Ln.v("Updating Albums list views.");
				for (View view : visibleViews)
				{
					Holder holder = (Holder) view.getTag();
					if (holder != null)
					{
						Album a = (Album) getItem(holder.position);
						if (a != null)
						{
							// A shown row's album draws its thumbnail.
							a.setThumbnail(true);
							String name = a.getName();
							if (name == null)
							{
								name = "";
							}
							holder.nameView.setText(name);
							String artist = a.getTitle();
							if (artist == null)
							{
								artist = "";
							}
							holder.artistView.setText(artist);
							Bitmap image = a.getImage();
							if (image != null)
							{
								holder.coverArtView.setImageBitmap(image);
							} else
							{
								holder.coverArtView.setImageResource(R.drawable.cover_art_thumb_default);
								Ln.v("Queueing Album: " + a.getName() + " for image retrieval.");
								// The album is queued under the row's holderId and linked to the
								// row in imageHolders, whatever the scroll state.
								pendingAlbumsByPosition.put(holder.holderId, a);
								AlbumHolder ah = new AlbumHolder();
								ah.album = a;
								ah.holder = holder;
								ah.holderId = holder.holderId;
								ah.position = holder.position;
								imageHolders.put(a.getId(), ah);
								// While scrolling, the load is deferred; the album stays queued
								// until onScrollStateChanged drains it.
								if(scrollState == SCROLL_STATE_IDLE)
								{
									if (!a.isLoadingImage() && !a.isImageFailed())
									{
										a.loadImage(false, imageUpdateListener);
									}
								}
							}
						} else
						{
							// Text is cleared for a position with no album; the cover art view
							// keeps whatever it showed.
							holder.nameView.setText("");
							holder.artistView.setText("");
						}
					}
				}
			}
		} catch (Exception e)
		{
			Ln.e(e);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i)
	{
		// The queue is drained only when the list is visible, scrolling has just become idle,
		// something is queued and no drain is running.
		super.onScrollStateChanged(absListView, i);
		try
		{
			if (absListView.getVisibility() == View.VISIBLE && i == SCROLL_STATE_IDLE)
			{
				if (pendingAlbumsByPosition.size() > 0 && !retrievingQueued)
				{
					retrieveQueuedAlbums2();
				}
			}
		} catch (Exception e)
		{
			Ln.e(e);
		}
	}

	@Override
	public int getCount()
	{
		// While the shown list loads or rebuilds, the count is 0, so the list appears empty. Any
		// exception is logged and 0 is returned.
		int count = 0;
		try
		{
			if (artist != null)
			{
				boolean topAlbums = (artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0);
				if (topAlbums)
				{
					if(!artist.isGenreAlbumsLoading())
					{
						count = artist.getGenreAlbumCount();
					}
				} else
				{
					if (!artist.isAlbumsLoading())
					{
						count = artist.getAlbumCount();
					}
				}
			} else
			{
				if(!audioLibrary.isAlbumsRebuilding())
				{
					count = audioLibrary.getAlbumCount();
				}
			}
		} catch (Exception e)
		{
			Ln.e(e);
		}
		return count;
	}

	@Override
	public Object getItem(int i)
	{
		// Genre mode reads with getAlbumAt and plain artist mode with getAlbum. null is returned
		// on any exception.
		Album item = null;
		try
		{
			if (artist != null)
			{
				boolean topAlbums = (artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0);
				if (!topAlbums)
				{
					item = artist.getAlbum(i);
				} else
				{
					item = artist.getAlbumAt(i);
				}
			} else
			{
				item = audioLibrary.getAlbum(i);
			}
		} catch (Exception e)
		{
			Ln.e(e);
		}
		return item;
	}

	@Override
	public long getItemId(int i)
	{
		// The position doubles as the id.
		return i;
	}

	@Override
	protected void loadPage(int i)
	{
		// No paging: the whole list comes from the artist or library.
		return;
	}

	@Override
	protected void updateHeader(View v, int itemIndex, boolean displaySectionHeader)
	{
		try
		{
			// The header shows the label of the section that contains itemIndex. If that lookup
			// fails, it shows empty text.
			final String[] sections = getSectionArray();
			if (displaySectionHeader && sections != null && sections.length > 0)
			{
				v.findViewById(R.id.header).setVisibility(View.VISIBLE);
				TextView lSectionHeader = (TextView) v.findViewById(R.id.header);
				String sectionText = "";
				try
				{
					sectionText = sections[getSectionForPosition(itemIndex)];
				} catch (Exception e)
				{
					Ln.e(e);
				}
				lSectionHeader.setText(sectionText);
			} else
			{
				View header = v.findViewById(R.id.header);
				if (header != null)
				{
					header.setVisibility(View.GONE);
				}
			}
		} catch (Exception e)
		{
			Ln.e(e);
		}
	}

	/**
	 * Inflates or reuses the list item view for the given position and binds
	 * the album at that position to it.
	 * 
	 * @param position
	 *            the position of the item within the list view
	 * @param convertView
	 *            the old view to reuse, if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		Holder holder = null;
		try
		{
			// The layout is chosen when the row is inflated: with a header while section labels
			// exist, without one otherwise. Recycled rows keep the layout they were inflated with.
			if (convertView == null)
			{
				String[] sectionLabels = getSectionArray();
				if (sectionLabels != null && sectionLabels.length > 0)
				{
					vi = inflater.inflate(R.layout.item_album, null);
				} else
				{
					vi = inflater.inflate(R.layout.item_album_no_header, null);
				}
				holder = new Holder();
				holder.holderId = nextHolderId++;
				holder.playButton = (ImageView) vi.findViewById(R.id.playAlbum);
				holder.playButton.setOnClickListener(playClickListener);
				holder.addButton = (ImageView) vi.findViewById(R.id.add);
				// The add button is optional in the layout, so every use of it is null-checked.
				if(holder.addButton != null)
				{
					holder.addButton.setOnClickListener(addClickListener);
				}
				holder.nameView = (TextView) vi.findViewById(R.id.name);
				holder.artistView = (TextView) vi.findViewById(R.id.artist);
				holder.coverArtView = (ImageView) vi.findViewById(R.id.coverart);
				vi.setTag(holder);
				if(visibleViews == null)
				{
					visibleViews = new ArrayList<View>();
				}
				visibleViews.add(vi);
			} else
			{
				holder = (Holder) vi.getTag();
			}
			// The album at the holder's previous position is looked up before holder.position is
			// overwritten. If the row now shows a different album, the old one no longer draws a
			// thumbnail.
			Album a = (Album) getItem(position);
			// A freshly created holder has position 0. Its "old" album is then the one at position
			// 0, which loses its thumbnail flag if it differs from the album being bound.
			Album old = (Album) getItem(holder.position);
			if(old != null && a != old)
			{
				old.setThumbnail(false);
			}
			holder.position = position;
			// Both buttons carry the holder so that the click listeners can find the row's current
			// position.
			holder.playButton.setTag(holder);
			if(holder.addButton != null)
			{
				holder.addButton.setTag(holder);
			}
			if(a != null)
			{
				a.setThumbnail(true);
				// An album whose details are still to come and that lacks a name or title goes to
				// the data queue. Any other album is queued only for its cover image.
				if (a.needsDetails() && (a.getName() == null || a.getTitle() == null))
				{
					// Keyed by holderId, so a row that scrolls to another album replaces its
					// earlier queue entry.
					pendingAlbumsByPosition.put(holder.holderId, a);
					AlbumHolder ah = pendingHolders.get(a.getId());
					if (ah == null)
					{
						ah = new AlbumHolder();
					}
					ah.album = a;
					ah.holder = holder;
					ah.position = holder.position;
					ah.holderId = holder.holderId;
					pendingHolders.put(a.getId(), ah);
					// The data request is started at once only while idle and not already
					// draining.
					if (scrollState == SCROLL_STATE_IDLE && !retrievingQueued)
					{
						retrieveQueuedAlbums2();
					}
				} else
				{
					if (a.getImage() == null)
					{
						a.hasImage();
					}
					if (a.getImage() == null)
					{
						AlbumHolder ah = imageHolders.get(a.getId());
						if(ah == null)
						{
							ah = new AlbumHolder();
						}
						ah.album = a;
						ah.holder = holder;
						ah.position = holder.position;
						ah.holderId = holder.holderId;
						imageHolders.put(a.getId(), ah);
						pendingAlbumsByPosition.put(ah.holderId, a);
						Ln.v("Queued Album: " + a.getName() + " for image retrieval when returning list view.");
						if(scrollState == SCROLL_STATE_IDLE && !retrievingQueued)
						{
							retrieveQueuedAlbums2();
						}
					}
				}
				// Missing text shows as empty strings. The placeholder cover is used until the
				// image arrives.
				String name = a.getName();
				if (name == null)
				{
					name = "";
				}
				holder.nameView.setText(name);
				String artist = a.getTitle();
				if (artist == null)
				{
					artist = "";
				}
				holder.artistView.setText(artist);
				Bitmap image = a.getImage();
				if (image != null)
				{
					holder.coverArtView.setImageBitmap(image);
				} else
				{
					holder.coverArtView.setImageResource(R.drawable.cover_art_thumb_default);
				}
				if(holder.addButton != null)
				{
					holder.addButton.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
				}
			} else
			{
				holder.nameView.setText("");
				holder.artistView.setText("");
			}
		} catch (Exception e)
		{
			Ln.e(e);
		}
		return vi;
	}

	/**
	 * Takes a snapshot of the queue and clears it, so albums queued during the pass go into a
	 * fresh queue. Albums missing details are gathered for one batched library request; the others
	 * get image loads.
	 */
	final void retrieveQueuedAlbums2()
	{
		try
		{
			retrievingQueued = true;
			Ln.v("Retrieving Queued Albums.");
			Hashtable<Integer, Album> pending = (Hashtable<Integer, Album>) pendingAlbumsByPosition.clone();
			pendingAlbumsByPosition.clear();
			Set<Integer> keys = pending.keySet();
			final Vector<String> tracksNeeded = new Vector<String>();
			Hashtable<String, Boolean> albumsRequested = new Hashtable<String, Boolean>();
			for (Integer key : keys)
			{
				Album a = pending.get(key);
				if (a.needsDetails() && (a.getName() == null || a.getTitle() == null))
				{
					// An album whose pendingHolders entry is gone is not requested, because no row
					// still waits for it.
					if (pendingHolders.get(a.getId()) == null)
					{
						pendingHolders.remove(a.getId());
						Ln.v("not requesting album " + a.getName() + " since it's holder is no longer valid - must have scrolled off.");
					} else
					{
						tracksNeeded.add(a.getId());
						albumsRequested.put(a.getId(), true);
					}
				} else
				{
					// A load starts only if the album has no image, has not failed and is not
					// already loading. It starts in both branches, whether or not a row still
					// holds it.
					if (a.getImage() == null && !a.isImageFailed() && !a.isLoadingImage())
					{
						Ln.v("Album: " + a.getName() + " is queued up and needs to download it's image.");
						if (imageHolders.get(a.getId()) == null)
						{
							Ln.v("Should not request album image for " + a.getName() + " since it's holder is no longer valid - must have scrolled off.");
							a.loadImage(false, imageUpdateListener);
						} else
						{
							Ln.v("Downloading image for Album: " + a.getName() + " from retrieveQueuedAlbums()");
							a.loadImage(false, imageUpdateListener);
						}
					}
				}
			}
			if (audioLibrary != null)
			{
				// One request with all collected ids is sent, even when the list is empty.
				audioLibrary.requestAlbumsByIds(tracksNeeded, albumsUpdateListener);
			}
			// Example: pendingHolders holds A and B, but this pass requested only A. B is removed,
			// so a later onAlbumsAdded for B finds no holder and does not queue its image.
			Set<String> keys2 = pendingHolders.keySet();
			ArrayList<String> pendingHoldersToRemove = new ArrayList<String>();
			for (String key : keys2)
			{
				if (!albumsRequested.containsKey(key))
					pendingHoldersToRemove.add(key);
			}
			for (String key : pendingHoldersToRemove)
			{
				pendingHolders.remove(key);
			}
		} catch (Exception e)
		{
			Ln.e(e);
		} finally
		{
			// Reset in finally, so an exception mid-pass cannot block later drains.
			retrievingQueued = false;
		}
	}

	/**
	 * Runs retrieveQueuedAlbums2 with its own exception logging.
	 */
	private class RetrieveQueuedAlbumsRunnable implements Runnable
	{
		private RetrieveQueuedAlbumsRunnable()
		{
		}

		public void run()
		{
			try
			{
				retrieveQueuedAlbums2();
			} catch (Exception e)
			{
				Ln.e(e);
			}
		}
	}

	/**
	 * updates the view containing the header divider before a section starts;
	 * typically you will just use setText() to update the title in the header
	 * view
	 * 
	 * @param view
	 *            the view which corresponds to the fixed header
	 * @param position
	 *            current position to display
	 * @param alpha
	 *            ranges from 0 to 255, this is used to fade-out the header view
	 */
	@Override
	public void updateHeaderAlpha(View view, int position, final int alpha)
	{
		TextView header = null;
		try
		{
			header = (TextView) view.findViewById(R.id.header);
			String[] sectionLabels = getSectionArray();
			if (sectionLabels != null && sectionLabels.length > 0)
			{
				header.setText(sectionLabels[getSectionForPosition(position)]);
			} else
			{
				// Without labels, the whole pinned header view is hidden.
				view.setVisibility(View.INVISIBLE);
				header.setText("");
			}
			// The fade alpha goes into the top byte. Example: alpha 128 gives 0x80 combined by OR
			// with the header colour, and with the white text colour 0x00ffffff, giving
			// 0x80ffffff.
			header.setBackgroundColor(alpha << 24 | (context.getResources().getColor(R.color.header_color)));
			header.setTextColor(alpha << 24 | (0x00ffffff));
		} catch(Exception e)
		{
			// On any failure the pinned header is hidden and its text cleared.
			Ln.e(e);
			if(view != null)
			{
				view.setVisibility(View.INVISIBLE);
			}
			if(header != null)
			{
				header.setText("");
			}
		}
	}

	@Override
	public Object[] getSections()
	{
		// Returns the same array as getSectionArray, so it is never null.
		return getSectionArray();
	}

	/**
	 * Returns the first list position of the given section.
	 */
	@Override
	public int getPositionForSection(int section)
	{
		// A negative section is treated as section 0.
		if (section < 0)
		{
			section = 0;
		}
		int ret = 0;
		try
		{
			String[] sectionLabels = getSectionArray();
			if (sectionLabels == null || sectionLabels.length == 0)
			{
				ret = 0;
			} else
			{
				// Section starts come from the shown list's lookup map when there is one. The section
				// index is clamped to 0 to count-1 first; for example section 9 with 4 sections
				// gives section 3.
				Results<Album> results = shownAlbums();
				LookupMap sections = null;
				if (results != null)
				{
					sections = results.getLookupMap();
				}
				if (sections != null)
				{
					int count = sections.getCount();
					int adjustedSection = section >= count ? count - 1 : section;
					LookupAlpha a = sections.getAlpha(adjustedSection);
					if (a != null)
					{
						ret = a.getStart();
					}
				} else
				{
					// The fallback looks the label up in sectionIndexMap. A section past the
					// labels uses a null key, which is not found and gives 0.
					if (sectionIndexMap != null)
					{
						String section2 = null;
						if(sectionLabels.length > section)
						{
							section2 = sectionLabels[section];
						}
						if (sectionIndexMap.containsKey(section2))
						{
							ret = sectionIndexMap.get(section2);
						} else
						{
							ret = 0;
						}
					} else
					{
						ret = 0;
					}
				}
			}
		} catch (Exception e)
		{
			Ln.e(e);
		}
		return ret;
	}

	/**
	 * The list whose sections the lookups read: the artist's albums, those of its genre filter
	 * when one is set, or else the library's.
	 */
	private Results<Album> shownAlbums()
	{
		// With no artist this reads the library, and callers catch the exception when it is null.
		if (artist != null)
		{
			boolean topAlbums = (artist.getGenreFilter() != null && artist.getGenreFilter().length() > 0);
			return topAlbums ? artist.getGenreAlbums() : artist.getAlbums();
		}
		return audioLibrary.getAlbums();
	}

	@Override
	public int getSectionForPosition(int i)
	{
		// -1 means no section, and is returned when there are no labels, when i lies past every
		// section, or on an exception.
		int ret = -1;
		try
		{
			String[] sectionLabels = getSectionArray();
			if (sectionLabels == null || sectionLabels.length == 0)
			{
				ret = -1;
			} else
			{
				Results<Album> results = shownAlbums();
				LookupMap sections = null;
				if (results != null)
				{
					sections = results.getLookupMap();
				}
				if (sections != null)
				{
					// The loop uses each getEnd() as that section's length. Example: lengths 5, 3
					// and 4 put position 6 in section 1, since 6 lies in 5 to 7, while position 12
					// matches none and stays -1.
					int offset = 0;
					for (int s = 0; s < sections.getCount(); s++)
					{
						LookupAlpha a = sections.getAlpha(s);
						if (i >= offset && i < (a.getEnd() + offset))
						{
							ret = s;
							break;
						}
						offset += a.getEnd();
					}
				} else
				{
					if (sectionIndexMap != null)
					{
						if (sectionIndexMap != null)
						{
							// Without a lookup map the result is the index of the last label whose
							// start is at or before position i, or 0 when there is none.
							int idx = sectionLabels.length;
							ret = 0;
							// Example: labels A, B and C start at 0, 4 and 9. For i = 5, B's start
							// 4 is not above 5, so ret becomes 1; C's start 9 is above 5, so the
							// loop stops and 1 is returned.
							for (int j = 1; j < idx; j++)
							{
								if (sectionIndexMap.get(sectionLabels[j]) > i)
								{
									break;
								}
								ret++;
							}
						}
					} else
					{
						ret = -1;
					}
				}
			}
		} catch (Exception e)
		{
			Ln.e(e);
			ret = -1;
		}
		return ret;
	}

	public String[] getSectionArray()
	{
		// Callers get the live array, not a copy.
		return sectionLabels != null ? sectionLabels : EMPTY_SECTIONS;
	}

	public void hideProgress()
	{
		// Without a progress bar, both hide and show do nothing. Callers post them through
		// runOnUiThread.
		if (progressBar != null)
		{
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void showProgress()
	{
		if (progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void onStop(){}

	public void onResume()
	{
		// Rebinding every row also re-queues any cover art still missing.
		visible = true;
		refreshAlbumViews();
	}

	public void onPause()
	{
		try
		{
			// Only the flag changes: image callbacks stop refreshing rows until onResume.
			visible = false;
		} catch(Exception e)
		{
			Ln.e(e);
		}
	}

	public void release()
	{
		try
		{
			// The flag is cleared first because clearAlbumViews acts only while not visible.
			visible = false;
			clearAlbumViews();
		} catch (Exception e)
		{
			Ln.e(e);
		}
	}

	public void clearAlbumViews()
	{
		try
		{
			// Resets every inflated row's cover art to the placeholder, and stops early if visible
			// becomes true partway through.
			if (!visible)
			{
				if (visibleViews != null)
				{
					if (!visible)
					{
						Ln.v("Clearing Albums list views.");
						for (View view : visibleViews)
						{
							Holder holder = (Holder) view.getTag();
							if (holder != null)
							{
								if (!visible)
								{
									if (!visible)
									{
										holder.coverArtView.setImageResource(R.drawable.cover_art_thumb_default);
									} else
									{
										break;
									}
								} else
								{
									break;
								}
							}
						}
					}
				}
			}
		} catch(Exception e)
		{
			Ln.e(e);
		}
	}

	/**
	 * Per-row cache of child views, stored as the tag of the row and of its buttons. position is
	 * overwritten on each bind, and holderId stays fixed for the row's life.
	 */
	static class Holder
	{
		public int holderId;
		public int position;
		ImageView coverArtView;
		ImageView playButton;
		ImageView addButton;
		TextView nameView, artistView;
	}

	/**
	 * Links a queued album to the row showing it, with the row's holderId and position copied at
	 * queue time.
	 */
	static class AlbumHolder
	{
		public int position;
		public int holderId;
		public Album album;
		public Holder holder;
	}

	/**
	 * The main purpose of this call is to associate the container Activity with
	 * the AlbumsAdapter; when the user clicks on a particular Album title,
	 * this onAlbumSelected() interface can be used to respond to the event.
	 */
	public interface OnAlbumSelectedListener
	{
		/**
		 * onAlbumSelected replaces the default enqueue on a play click. onSectionsChanged gets the
		 * new labels on the UI thread, and onLibraryUpdated is called after library or artist data
		 * changes.
		 */
		public void onListCleared();

		public void onAlbumSelected(Album track);
		public void onSectionsChanged(String[] sections);
		public void onLibraryUpdated();
	}
}
