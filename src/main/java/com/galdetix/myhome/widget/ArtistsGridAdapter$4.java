package com.galdetix.myhome.widget;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;

import java.util.HashMap;

/**
 * Rebuilds sections and sectionIndexMap from the lookup map of the current genre or library
 * results.
 */
class ArtistsGridAdapter$4 implements Runnable
{
  final ArtistsGridAdapter adapter;

  ArtistsGridAdapter$4(ArtistsGridAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void run()
  {
    Results<Artist> results;
    if (this.adapter.genre != null)
      results = this.adapter.genre.getArtists();
    else
      results = this.adapter.library.getArtists();
    // If the results or their lookup map are null, the previous sections are kept.
    if (results != null)
    {
      LookupMap lookupMap = results.getLookupMap();
      if (lookupMap != null)
      {
        int count = lookupMap.getCount();
        this.adapter.sections = new String[count];
        this.adapter.sectionIndexMap = new HashMap<String, Integer>();
        for (int i = 0; i < count; i++)
        {
          LookupAlpha alpha = lookupMap.getAlpha(i);
          if (alpha != null)
          {
            // Labels "A" starting at 0 and "B" at 12 give sections {"A","B"} and the map A→0,
            // B→12. A null entry leaves its slot null. A repeated label keeps the later start.
            this.adapter.sectionIndexMap.put(alpha.getLabel(), alpha.getStart());
            this.adapter.sections[i] = alpha.getLabel();
          }
        }
      }
    }
  }
}
