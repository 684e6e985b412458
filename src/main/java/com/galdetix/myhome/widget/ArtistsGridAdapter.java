/*
 * Feeds artist names to a grid and supplies alphabetical sections for fast scrolling. Everything
 * is read from the genre when one is given and otherwise from the room's audio library. The
 * constructor either builds the sections at once or registers a listener and waits for the artists
 * to load. The listener callbacks post UpdateSectionsTask, then NotifyTask and, on the library
 * path only, HideProgressTask to the UI thread in that order. sections and sectionIndexMap are the
 * shared section state: UpdateSectionsTask replaces both, and the SectionIndexer methods only read
 * them.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnArtistsUpdateListener;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Genre.OnGenreUpdateListener;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import java.util.HashMap;

public class ArtistsGridAdapter extends BaseAdapter implements SectionIndexer {

	private final LayoutInflater inflater;
	/**
	 * Optional; every progress task checks it for null before changing visibility.
	 */
	final ProgressBar progressBar;
	final Context context;
	private final Room room;
	/**
	 * Labels in lookup-map order; starts as an empty array so getSections has something to return
	 * before the first rebuild.
	 */
	String[] sections;
	/**
	 * Maps each label to the position where its section starts; null until UpdateSectionsTask
	 * finds a lookup map, and both section lookups then answer 0.
	 */
	HashMap<String, Integer> sectionIndexMap;
	/**
	 * Set only when a room is given.
	 */
	AudioLibrary library;
	final Genre genre;

	/**
	 * The context is cast to Activity to post tasks onto the UI thread, so it must be one.
	 */
	public ArtistsGridAdapter(Context context, ProgressBar progressBar, Room room, Genre genre) {
		
		this.context = context;
		this.progressBar = progressBar;
		this.room = room;
		this.genre = genre;
		this.inflater = LayoutInflater.from(context); 	
		this.sections = new String[0];
		
		if (this.room != null)
		{		
			this.library = this.room.getAudioLibrary();
			
			// A genre loads its artists only if needsArtists says so, and a rebuild already
			// running is joined by adding the listener instead of starting another load; with
			// nothing pending, sections are built and progress hidden at once.
			if (this.genre != null)
			{
				if (this.genre.needsArtists() == true)
				{					
					if (this.genre.isArtistsRebuilding() == true)
					{
						this.genre.addUpdateListener(genreListener);
					}
					else
					{
						this.genre.loadArtists(genreListener);
					}
				}
				else
				{
					((Activity)this.context).runOnUiThread(updateSectionsTask);
					((Activity)this.context).runOnUiThread(hideProgressTask);
				}
			}
			
			else if (library.isArtistsLoading())
			{
				((Activity)this.context).runOnUiThread(showProgressTask);
				// While the library is still loading, the progress bar stays shown until
				// artistsListener rebuilds sections, notifies and hides it.
				library.addArtistsListener(artistsListener);				
			}
			else
			{				
				((Activity)this.context).runOnUiThread(updateSectionsTask);
				((Activity)this.context).runOnUiThread(hideProgressTask);
			}
		}
	}
	
	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public int getCount() {
		// Reports 0 while the chosen source is rebuilding; the listeners' notifyTask later makes
		// the grid ask again.
		int size = 0;
		
		if (this.genre != null)
		{
			if (this.genre.isArtistsRebuilding() == false)
			{
				size = this.genre.getArtistCount();
			}
		}
		else
		{	
			if (this.library.isArtistsRebuilding() == false)
			{
				size = this.library.getArtistCount();
			}
		}
		
		return size;
	}

	@Override
	public Object getItem(int position) {
		Artist artist = null;
		
		if (this.genre == null)
		{
			artist = this.library.getArtist(position);
		}
		else
		{
			artist = this.genre.getArtist(position);
		}

		return artist;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, e.g. the fifth artist gets id 4.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ArtistsGridAdapter$Holder holder;
		View newView = convertView;
		
		// Only a fresh view needs inflating and a new holder; recycled views bring their holder in
		// the tag.
		if (newView == null)
		{	
			holder = new ArtistsGridAdapter$Holder();
			newView = inflater.inflate(R.layout.my_music_grid_item, null);		
			holder.nameView = (TextView) newView.findViewById(R.id.name);
			newView.setTag(holder);
		}
		else
		{
			holder = (ArtistsGridAdapter$Holder) newView.getTag();
		}
			
		// A null name is shown as empty text.
		String artist = ((Artist)this.getItem(position)).getName();
		
		if (artist == null)
		{
			artist = "";
		}
				
		holder.nameView.setText(artist);	
		return newView;
	}

	@Override
	public int getPositionForSection(int section) {
		int index = 0;
		
		// An unknown label or a missing map gives position 0; e.g. if label B starts at 12, B's
		// section index returns 12.
		if (this.sectionIndexMap != null && this.sectionIndexMap.containsKey(this.sections[section]) == true)
		{
			index = this.sectionIndexMap.get(this.sections[section]);
		}
		
		return index;
	}

	/**
	 * Returns the last section that starts at or before position. This relies on sections
	 * being in ascending order of start index.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int index = 0;
		
		if (this.sectionIndexMap != null)
		{		
			int sectionCount = this.sections.length;
			int i = 0;
			
			// Example with A at 0, B at 12, C at 30 and position 20: A and B start at or before
			// 20, so index becomes 1, then C breaks the loop, giving 1; a label missing from the
			// map never breaks it.
			for (i = 0; i < sectionCount; i++)
			{
				Integer sectionIndex = this.sectionIndexMap.get(this.sections[i]);
				if (sectionIndex != null && sectionIndex > position)
				{
					break;
				}
				index = i;
			}
		}
	
		return index;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * Field initialisers run before the constructor body, so these shared tasks and listeners
	 * already exist when the constructor posts or registers them.
	 */
	private final Runnable showProgressTask = new ShowProgressTask(this);
	
	final Runnable hideProgressTask = new HideProgressTask(this);
	
	final Runnable notifyTask = new NotifyTask(this);

	final Runnable updateSectionsTask = new UpdateSectionsTask(this);

	private final AudioLibrary.OnArtistsUpdateListener artistsListener = new ArtistsListener(this);

	final Genre.OnGenreUpdateListener genreListener = new GenreListener(this);

	private static class ShowProgressTask implements Runnable
	{
	  final ArtistsGridAdapter adapter;

	  ShowProgressTask(ArtistsGridAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void run()
	  {
	    // 0 is View.VISIBLE.
	    if (this.adapter.progressBar != null)
	      this.adapter.progressBar.setVisibility(0);
	  }
	}

	private static class HideProgressTask implements Runnable
	{
	  final ArtistsGridAdapter adapter;

	  HideProgressTask(ArtistsGridAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void run()
	  {
	    if (this.adapter.progressBar != null)
	      this.adapter.progressBar.setVisibility(4);
	  }
	}

	private static class NotifyTask implements Runnable
	{
	  final ArtistsGridAdapter adapter;

	  NotifyTask(ArtistsGridAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void run()
	  {
	    // Any exception from the notify is swallowed.
	    try
	    {
	      this.adapter.notifyDataSetChanged();
	    }
	    catch (Exception e)
	    {
	    }
	  }
	}

	private static class UpdateSectionsTask implements Runnable
	{
	  final ArtistsGridAdapter adapter;

	  UpdateSectionsTask(ArtistsGridAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  @Override
	  public void run()
	  {
	    // Rebuilds the sections from the chosen source's lookup map, one LookupAlpha per section
	    // giving its label and start position; with no results or no map the old sections stay.
	    Results<Artist> results;
	    if (this.adapter.genre != null)
	      results = this.adapter.genre.getArtists();
	    else
	      results = this.adapter.library.getArtists();
	    if (results != null)
	    {
	      LookupMap lookupMap = results.getLookupMap();
	      if (lookupMap != null)
	      {
	        int count = lookupMap.getCount();
	        // Both structures are replaced; a null LookupAlpha leaves its slot null and adds no
	        // map entry.
	        this.adapter.sections = new String[count];
	        this.adapter.sectionIndexMap = new HashMap<String, Integer>();
	        for (int i = 0; i < count; i++)
	        {
	          LookupAlpha alpha = lookupMap.getAlpha(i);
	          if (alpha != null)
	          {
	            this.adapter.sectionIndexMap.put(alpha.getLabel(), alpha.getStart());
	            this.adapter.sections[i] = alpha.getLabel();
	          }
	        }
	      }
	    }
	  }
	}

	private static class ArtistsListener
	  implements AudioLibrary.OnArtistsUpdateListener
	{
	  final ArtistsGridAdapter adapter;

	  ArtistsListener(ArtistsGridAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  /**
	   * Sections are rebuilt before notifyTask so the refreshed grid sees the new labels, and
	   * progress is hidden last.
	   */
	  @Override
	  public void onArtistsChanged(AudioLibrary library)
	  {
	    ((Activity)this.adapter.context).runOnUiThread(this.adapter.updateSectionsTask);
	    ((Activity)this.adapter.context).runOnUiThread(this.adapter.notifyTask);
	    ((Activity)this.adapter.context).runOnUiThread(this.adapter.hideProgressTask);
	  }
	}

	private static class GenreListener
	  implements Genre.OnGenreUpdateListener
	{
	  final ArtistsGridAdapter adapter;

	  GenreListener(ArtistsGridAdapter adapter)
	  {
	    this.adapter = adapter;
	  }

	  /**
	   * Same steps as the library listener, without hiding progress.
	   */
	  @Override
	  public void onGenreUpdated(Genre genre)
	  {
	    ((Activity)this.adapter.context).runOnUiThread(this.adapter.updateSectionsTask);
	    ((Activity)this.adapter.context).runOnUiThread(this.adapter.notifyTask);
	  }
	}
}
