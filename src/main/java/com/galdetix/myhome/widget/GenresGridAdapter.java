/*
 * Feeds a grid of genre names from a room's AudioLibrary and implements SectionIndexer, so a fast
 * scroller can jump between label groups. sections and sectionPositions are the shared state:
 * loadSectionsRunnable fills them from the library's lookup map, and the three indexer methods
 * read them. When the library signals a change, sections are rebuilt, then the grid is notified,
 * then progress is hidden, each posted to the Activity's UI thread in that order. The progress bar
 * is fixed at construction and may be null.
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

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnGenresUpdateListener;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;

import java.util.HashMap;

public class GenresGridAdapter extends BaseAdapter implements SectionIndexer
{
    private final LayoutInflater inflater;
    final Context context;
    final ProgressBar progressBar;
    AudioLibrary library;
    /**
     * One label per lookup entry, indexed by section number. It starts as an empty array so
     * getSections never returns null, and entries stay null where the lookup map has no alpha.
     */
    String[] sections;
    /**
     * Maps each label to the position of its first genre. It is null until sections are loaded,
     * which the indexer methods check; a repeated label keeps the last start written.
     */
    HashMap<String, Integer> sectionPositions;

    static class Holder
    {
        TextView text;
    }

    private final Runnable showProgressRunnable = new Runnable() 
    {
        public void run()
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };
    
    final Runnable hideProgressRunnable = new Runnable()
    {
        public void run()
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };
    
    /**
     * Any exception from the notify is swallowed, so a late callback can't crash the UI thread.
     */
    final Runnable notifyRunnable = new Runnable()
    {
        public void run()
        {
            try
            {
                notifyDataSetChanged();
            }
            catch (Exception e)
            {
                // don't care
            }
        }
    };

    private final Room room;

    final Runnable loadSectionsRunnable = new Runnable()
    {
        public void run()
        {
            // If the results or their lookup map are null, the earlier sections are kept. For
            // example, alphas A starting at 0 and B starting at 12 give sections [A, B] and
            // positions {A:0, B:12}.
            Results<Genre> results = library.getGenres();
            if (results != null)
            {
                LookupMap lookupMap = results.getLookupMap();
                if (lookupMap != null)
                {
                    int genreCount = lookupMap.getCount();
                    sections = new String[genreCount];
                    sectionPositions = new HashMap<String, Integer>();
                    for (int i=0; i < genreCount; i++)
                    {
                        LookupAlpha lookupAlpha = lookupMap.getAlpha(i);
                        if (lookupAlpha != null)
                        {
                            sectionPositions.put(lookupAlpha.getLabel(), lookupAlpha.getStart());
                            sections[i] = lookupAlpha.getLabel();
                        }
                    }
                }
            }
        }
    };

    /**
     * Never removed here, so it reacts to every later genres change, not just the first load.
     */
    private final OnGenresUpdateListener libraryListener = new OnGenresUpdateListener()
    {
        public void onGenresChanged(AudioLibrary library)
        {
            ((Activity)context).runOnUiThread(loadSectionsRunnable);
            ((Activity)context).runOnUiThread(notifyRunnable);
            ((Activity)context).runOnUiThread(hideProgressRunnable);
        }
    };
    
    /**
     * With a null room nothing is loaded and library stays null.
     */
    public GenresGridAdapter(Context context, ProgressBar progressBar, Room room)
    {
        this.context = context;
        this.progressBar = progressBar;
        this.room = room;
        inflater = LayoutInflater.from(context);
        sections = new String[0];
        
        if (this.room != null)
        {
            library = this.room.getAudioLibrary();
            // While isGenresLoading() is true, progress is shown until the genres callback arrives.
            // Otherwise sections are built at once.
            if (library.isGenresLoading()) 
            {
                ((Activity)this.context).runOnUiThread(showProgressRunnable);
                library.addGenresListener(libraryListener);
            } else
            {
                ((Activity)this.context).runOnUiThread(loadSectionsRunnable);
                ((Activity)this.context).runOnUiThread(hideProgressRunnable);
            }
        }
    }

    @Override
    public boolean hasStableIds() 
    { 
        return true; 
    }
    
    public int getCount()
    {
        // During a rebuild the grid shows no cells.
        if (!library.isGenresRebuilding()) {
            return library.getGenreCount(); 
        }
        else {
            return 0;
        }
    }

    public Object getItem(int position)
    {
        return library.getGenre(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null) 
        {
            holder = new Holder(); 
            convertView = inflater.inflate(R.layout.my_music_grid_item, null);
            holder.text = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } 
        else 
        {
            holder = (Holder)convertView.getTag();
        }

        Genre genre = (Genre)getItem(position);
        // getItem is expected to return a genre for every counted position; only a null name is
        // tolerated.
        String name = genre.getName();
        if (name == null)
        {
            name = "";
        }
        holder.text.setText(name);

        return convertView;
    }
    
    public int getPositionForSection(int section)
    {
        // Gives the first position for the label at that section, or 0 when sections aren't loaded
        // or the label is missing. With {A:0, B:12}, section 1 gives 12. The section index must
        // lie within sections.
        return (sectionPositions != null && sectionPositions.containsKey(sections[section]) ? sectionPositions.get(sections[section]) : 0);
    }

    /**
     * Returns the index of the last section whose start is at or before position. With starts
     * A:0, B:12 and C:30, position 15 gives 1.
     */
    public int getSectionForPosition(int position) 
    {
        int section = 0;
        if (sectionPositions != null)
        {
            // Sections with no recorded start are still counted, so they are treated as starting
            // at or before position.
            for (int i=0, len = sections.length; i < len; i++)
            {
                Integer start = sectionPositions.get(sections[i]);
                if (start != null && start > position)
                {
                    break;
                }
                section++;
            }
        }
        // Turns the count of passed sections into an index. A position before every start, such as
        // -1 with A:0, counts 0 and is clamped to 0.
        return section > 0 ? section - 1 : 0;
    }

    public Object[] getSections() 
    {
        // Returns the live array, which loadSectionsRunnable replaces on every rebuild.
        return sections;
    }
}
