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
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import java.util.HashMap;

/**
 * Grid adapter over the artists of a room's audio library, or of one genre when a genre is given.
 * It also supplies alphabetical sections for fast scrolling.
 */
public class ArtistsGridAdapter extends BaseAdapter implements SectionIndexer {

	private final LayoutInflater inflater;
	final ProgressBar progressBar;
	final Context context;
	private final Room room;
	String[] sections;
	HashMap<String, Integer> sectionIndexMap;
	AudioLibrary library;
	final Genre genre;

	/**
	 * The context must be an Activity, since tasks are posted with runOnUiThread. The listener and
	 * task fields are initialised before this body runs, so they are non-null here.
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
			
			if (this.genre != null)
			{
				// If the genre is already updating, only the listener is added. Otherwise an
				// update is requested with that listener.
				if (this.genre.isEmpty() == true)
				{					
					if (this.genre.isDirty() == true)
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
			
			else if (library.isEmpty())
			{
				((Activity)this.context).runOnUiThread(showProgressTask);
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

	/**
	 * Reports zero while the genre or library is updating, so the grid shows no rows until the
	 * data is complete.
	 */
	@Override
	public int getCount() {
		int size = 0;
		
		if (this.genre != null)
		{
			if (this.genre.isDirty() == false)
			{
				size = this.genre.getArtistCount();
			}
		}
		else
		{	
			if (this.library.isDirty() == false)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ArtistsGridAdapter$Holder holder;
		View newView = convertView;
		
		if (newView == null)
		{	
			holder = new ArtistsGridAdapter$Holder();
			// The view is inflated without a parent. The holder caches the name view, so
			// findViewById runs once per cell.
			newView = inflater.inflate(R.layout.my_music_grid_item, null);		
			holder.nameView = (TextView) newView.findViewById(R.id.name);
			newView.setTag(holder);
		}
		else
		{
			holder = (ArtistsGridAdapter$Holder) newView.getTag();
		}
			
		String artist = ((Artist)this.getItem(position)).getName();
		
		// A missing name becomes an empty string, so a recycled cell does not keep the previous
		// artist's name.
		if (artist == null)
		{
			artist = "";
		}
				
		holder.nameView.setText(artist);	
		return newView;
	}

	/**
	 * Returns 0 until the section map is built, or when the section's label has no entry.
	 */
	@Override
	public int getPositionForSection(int section) {
		int index = 0;
		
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

	private final Runnable showProgressTask = new ArtistsGridAdapter$1(this);
	
	final Runnable hideProgressTask = new ArtistsGridAdapter$2(this);
	
	final Runnable notifyTask = new ArtistsGridAdapter$3(this);

	final Runnable updateSectionsTask = new ArtistsGridAdapter$4(this);

	private final AudioLibrary.OnArtistsUpdateListener artistsListener = new ArtistsGridAdapter$5(this);

	final Genre.OnGenreUpdateListener genreListener = new ArtistsGridAdapter$6(this);

}
