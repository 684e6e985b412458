package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.MovieDirector;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.director.video.VideoLibrary.OnDirectorsUpdateListener;
import com.galdetix.myhome.widget.MovieContainersAdapter.OnMovieContainerSelectedListener;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.util.Ln;

/**
 * Lists the library's movie directors and maps between list positions and first-letter sections.
 * The injected context must be an Activity, because every UI update is posted through
 * runOnUiThread on it.
 */
public class MovieDirectorsAdapter extends MovieContainersAdapter {

    /**
     * Constructs a MovieDirectorsAdapter.
     * @param context A reference to the hosting activity.
     * @param room The room from which to retrieve video information.
     * @param listener An interface for communicating events to a parent fragment.
     */
    @Inject
    public MovieDirectorsAdapter(Context context, Room room, OnMovieContainerSelectedListener listener) {
        super(context, room, listener);
    }

    /**
     * Either starts or joins an asynchronous directors load and shows progress, or reads the
     * directors now and builds the section index. Any exception is logged and swallowed.
     */
    @Override
    public void loadItems() {
        try {
            Results<MovieDirector> items = null;
            LookupMap lookup = null;
            boolean hideProgress = false;
            boolean refreshSectionsList = false;

            if (library.needsDirectors()) {
                // Containers are still loading but they should be available.
                ((Activity) context).runOnUiThread(showProgressRunnable);

                // Poll if the load process has not started.
                if (!library.isDirectorsPending()) {
                    if (!library.loadDirectors(directorsUpdateListener))
                        Ln.e("Unable to retrieve all directors for the video library.");
                }
                else
                    // Add listener as the load process is running on another thread.
                    library.addDirectorsListener(directorsUpdateListener);
            }
            else {
                // Full list of containers is now available.
                items = library.getDirectors();
                // Only this path hides progress here. The asynchronous path hides it from
                // directorsUpdateListener when the load finishes.
                hideProgress = true;
            }

            if (items != null)
                // Get a lookup map of the number of items with the first letter
                lookup = items.getLookupMap();

            // Sections are only built when there are more than three lookup entries.
            if (lookup != null && lookup.getCount() > 3) {
                // Sections are built once. Later calls keep the existing keys until the else
                // branch below clears them.
                if (sectionTitles == null) {
                    // Only calculate the section index map if it doesn't already exist.
                    refreshSectionsList = true;
                    sectionPositions = new HashMap<String, Integer>();

                    // Create an array to hold each index map to handle missing alphas.
                    int length = lookup.getCount();
                    // Slots whose LookupAlpha is null stay null. For example, with five entries
                    // and a null third one, sectionTitles[2] is null.
                    sectionTitles = new String[length];

                    for (int lookupIndex = 0; lookupIndex < length; lookupIndex++) {
                        LookupAlpha alphas = lookup.getAlpha(lookupIndex);

                        if (alphas != null) {
                            // If two entries share a label, the later start overwrites the earlier
                            // one in the map, but both keys stay in the array.
                            sectionPositions.put(alphas.getLabel(), alphas.getStart());
                            sectionTitles[lookupIndex] = alphas.getLabel();
                        }
                    }
                }
            }
            else {
                // With three or fewer entries, or no items, both tables are cleared. Section
                // lookups then fall back to 0 or -1.
                refreshSectionsList = false;
                sectionPositions = null;
                sectionTitles = null;
            }

            if (hideProgress) ((Activity) context).runOnUiThread(hideProgressRunnable);

            // The listener is called on the UI thread, and only when the sections were built
            // during this call.
            if (refreshSectionsList) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onSectionsChanged(getSectionTitles());
                    }
                });
            }
        }
        catch (Exception ex) {
            Ln.e(ex);
        }
    }

    /**
     * Reports 0 while the library says movies are updating, and also when the count throws.
     */
    @Override
    public int getCount() {
        int directorCount = 0;

        try {
            // Check if the directors have been loaded yet.
            if (!library.isDirectorsPending())
                directorCount = library.getDirectorCount();
        }
        catch (Exception ex) {
            Ln.e(ex);
        }

        return directorCount;
    }

    /**
     * Returns null when the library throws for this position.
     */
    @Override
    public Object getItem(int position) {
        MovieDirector movieDirector = null;

        try {
            movieDirector = library.getDirectorAt(position);
        }
        catch (Exception ex) {
            Ln.e(ex);
        }

        return movieDirector;
    }

    @Override
    public int getPositionForSection(int section) {
        // Negative sections clamp to 0. Sections past the end clamp to the last lookup entry
        // further down.
        if (section < 0) section = 0;

        int startIndex = 0;
        Results<MovieDirector> items = null;
        LookupMap lookupMap = null;

        try {
            // Determine whether to base the position based on the actual lookup map
            // or from the sectionPositions map.
            items = library.getDirectors();

            if (items != null)
                // Get a lookup map of the number of items with the first letter
                lookupMap = items.getLookupMap();

            if (lookupMap != null) {
                if (section >= lookupMap.getCount()) section = lookupMap.getCount() - 1;

                LookupAlpha alpha = lookupMap.getAlpha(section);

                // Without an entry, the start is the sum of getEnd() over the earlier entries,
                // each used as an item count. For example, ends of 3 and 5 give section 2 a start
                // of 8.
                if (alpha == null) {
                    int index = 0;
                    int count = 0;

                    for (index = 0; index < lookupMap.getCount(); index++) {
                        if (section == index) {
                            startIndex = count;
                            break;
                        }

                        count += lookupMap.getAlpha(index).getEnd();
                    }
                }
                else
                    startIndex = alpha.getStart();
            }
            else {
                // With no lookup map, the cached tables are used. Any failure leaves the start at
                // 0.
                if (sectionPositions != null) {
                    String key = sectionTitles[section];
                    if (sectionPositions.containsKey(key))
                        startIndex = sectionPositions.get(key);
                }
            }
        }
        catch (Exception ex) {
            Ln.e(ex);
        }

        return startIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        int sectionIndex = -1;

        try {
            // Determine whether to base the section on the actual lookup map
            // or from the sectionPositions map.
            Results<MovieDirector> items = library.getDirectors();
            LookupMap lookupMap = null;

            if (items != null)
                // Get a lookup map of the number of items with the first letter
                lookupMap = items.getLookupMap();

            // Each entry covers getEnd() items starting where the previous one stopped. For
            // example, with ends of 3 and 4, position 5 falls in section 1, because 3 <= 5 < 7. A
            // position past every entry leaves -1.
            if (lookupMap != null) {
                int startIndex = 0;
                int index = 0;

                for (index = 0; index < lookupMap.getCount(); index++) {
                    LookupAlpha alpha = lookupMap.getAlpha(index);

                    if (position >= startIndex && position < (startIndex + alpha.getEnd())) {
                        sectionIndex = index;
                        break;
                    }

                    startIndex += alpha.getEnd();
                }
            }
            else if ((sectionPositions != null)) {
                if (sectionPositions != null) {
                    int length = sectionTitles.length;
                    // Index of the last section that starts at or before the position.
                    sectionIndex = 0;

                    for (int index = 1; index < length; index++) {
                        // A key that has no map entry unboxes null and throws, which the catch
                        // turns into -1.
                        int pos = sectionPositions.get(sectionTitles[index]);

                        if (pos > position)
                            break;

                        sectionIndex++;
                    }
                }
            }
        }
        catch (Exception ex) {
            Ln.e(ex);
            sectionIndex = -1;
        }

        return sectionIndex;
    }

    /**
     * A single final instance, so loading and adding the listener register the same object. It can
     * be called off the UI thread, so both runnables are posted, with refresh queued before
     * progress is hidden.
     */
    private final OnDirectorsUpdateListener directorsUpdateListener = new OnDirectorsUpdateListener() {
        @Override
        public void onDirectorsUpdated(VideoLibrary library) {
            ((Activity) context).runOnUiThread(MovieDirectorsAdapter.this.refreshRunnable);
            ((Activity) context).runOnUiThread(MovieDirectorsAdapter.this.hideProgressRunnable);
        }
    };

}
