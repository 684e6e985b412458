/*
 * Presents a room's video library actors as a sectioned, alphabetically indexed list. loadItems
 * either starts or joins an asynchronous actors load while showing progress, or, when actors are
 * already present, builds section titles and start positions from the results' lookup map and
 * notifies the listener on the UI thread. The item count and the items are read directly from the
 * library, so the list is empty while a load is pending. When the update listener fires, it posts
 * refreshRunnable, which notifies the list and runs loadItems again.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;

import com.galdetix.director.data.LookupAlpha;
import com.galdetix.director.data.LookupMap;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.MovieActor;
import com.galdetix.director.video.VideoLibrary;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.util.Ln;

public class MovieActorsAdapter extends MovieContainersAdapter {

    /**
     * Posts a refresh and then a progress hide to the UI thread. The context must be an Activity,
     * or the cast throws.
     */
    private final VideoLibrary.OnActorsUpdateListener actorsUpdateListener = new VideoLibrary.OnActorsUpdateListener() {
        @Override
        public void onActorsUpdated(VideoLibrary library) {
            ((Activity)context).runOnUiThread(refreshRunnable);
            ((Activity)context).runOnUiThread(hideProgressRunnable);
        }
    };

    @Inject
    public MovieActorsAdapter(Context context, Room room, OnMovieContainerSelectedListener listener) {
        super(context, room, listener);
    }

    @Override
    public void loadItems() {
        try {
            Results<MovieActor> actorsResults = null;
            LookupMap actorsLookupMap = null;
            boolean hideProgress = false;
            boolean notifySections = false;

            // If a load is already in progress, only the listener is added, so a second load is
            // not started. A false result from loadActors is logged, and the progress indicator
            // stays visible.
            if (library.needsActors()) {
                ((Activity)context).runOnUiThread(showProgressRunnable);
                if (!library.isActorsPending()) {
                    if (!library.loadActors(actorsUpdateListener)) {
                        Ln.e("Unable to retrieve all actors for the video library.");
                    }
                }
                else {
                    library.addActorsListener(actorsUpdateListener);
                }
            } else {
                actorsResults = library.getActors();
                hideProgress = true;
            }

            // Calculate sections.
            if (actorsResults != null) {
                actorsLookupMap = actorsResults.getLookupMap();
            }

            // Sections are used only when the lookup map has more than MIN_SECTIONS entries: 3
            // entries or fewer clear both tables, and 4 entries build them.
            if (actorsLookupMap == null || actorsLookupMap.getCount() <= MIN_SECTIONS) {
                sectionPositions = null;
                sectionTitles = null;
            } else {
                // The tables are built only once. While sectionTitles stays non-null, later calls
                // keep the existing tables and do not notify again.
                if (sectionTitles == null) {
                    sectionPositions = new HashMap<String, Integer>();
                    int count = actorsLookupMap.getCount();
                    sectionTitles = new String[count];
                    for (int index = 0; index < count; index++) {
                        LookupAlpha lookupAlpha = actorsLookupMap.getAlpha(index);
                        // A null entry is skipped, which leaves a null title at that index.
                        if (lookupAlpha == null) continue;
                        sectionPositions.put(lookupAlpha.getLabel(), lookupAlpha.getStart());
                        sectionTitles[index] = lookupAlpha.getLabel();
                    }
                    notifySections = true;
                }
            }

            if (hideProgress) {
                ((Activity)context).runOnUiThread(hideProgressRunnable);
            }
            if (notifySections) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSectionsChanged(getSectionTitles());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // Reports zero while actors are pending, so a half-loaded list is not shown. An
            // exception also gives zero.
            if (!library.isActorsPending()) {
                count = library.getActorCount();
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the library lookup throws.
        MovieActor returnActor = null;
        try {
            returnActor = library.getActorAt(position);
        } catch (Exception e) {
            Ln.e(e);
        }
        return returnActor;
    }

    @Override
    public int getPositionForSection(int section) {
        int startPosition = 0;
        // The requested section is clamped to the range 0 to count-1 of the lookup map.
        if (section < 0) {
            section = 0;
        }
        try {
            int HACK = 0;
            Results<MovieActor> actorsResults = library.getActors();
            LookupMap actorsLookupMap = null;
            if (actorsResults != null) {
                actorsLookupMap = actorsResults.getLookupMap();
            }

            if (actorsLookupMap != null) {
                if (section >= actorsLookupMap.getCount()) {
                    section = actorsLookupMap.getCount() - 1;
                }
                LookupAlpha lookupAlpha = actorsLookupMap.getAlpha(section);
                // For a missing entry, the start is the running sum of getEnd over the earlier
                // entries. For example, ends of 5 and 3 before section 2 give 8.
                if (lookupAlpha == null) {
                    for (int index = 0; index < actorsLookupMap.getCount(); index++) {
                        if (section == index) {
                            break;
                        }
                        lookupAlpha = actorsLookupMap.getAlpha(index);
                        HACK += lookupAlpha.getEnd();
                    }
                    startPosition = HACK;
                } else {
                    startPosition = lookupAlpha.getStart();
                }
            } else if (sectionPositions != null) {
                String key = sectionTitles[section];
                if (sectionPositions.containsKey(key)) {
                    startPosition = sectionPositions.get(key);
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return startPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
		// Stays -1 when no section matches or an exception is caught.
		int section = -1;
        try {
            int lastStartPosition = 0;
            Results<MovieActor> actorsResults = library.getActors();
            LookupMap actorsLookupMap = null;
            if (actorsResults != null) {
                actorsLookupMap = actorsResults.getLookupMap();
            }
            if (actorsLookupMap != null) {
                for (int index = 0; index < actorsLookupMap.getCount(); index++) {
                    LookupAlpha lookupAlpha = actorsLookupMap.getAlpha(index);

                    // Treats each getEnd as a section length. With lengths 5 and 3, position 6
                    // falls in the range 5 to 7 and returns section 1.
                    if ((position >= lastStartPosition) && (position < (lastStartPosition + lookupAlpha.getEnd()))) {
                        return index;
                    }
                    lastStartPosition = lastStartPosition + lookupAlpha.getEnd();
                }
            } else if (sectionPositions != null) {

				if (sectionPositions != null) {
					int count = 0;
					// Returns the last section whose start is at or below the position. Starts of
					// 0, 10 and 20 with position 15 give section 1, and a position before the
					// first start gives -1.
					for (int index = 0; index < sectionTitles.length; index++) {
						if (sectionPositions.get(sectionTitles[index]) > position) {
							return count - 1;
						}
						count++;
					}
					return count - 1;
				}
			}
        } catch (Exception e) {
            Ln.e(e);
        }
        return section;
    }

}
