/*
 * Base for movie-collection lists with alphabetical section headers. It shares the video library,
 * inflater, progress bar and section tables with subclasses, which implement loadItems. Subclasses
 * fill sectionTitles and sectionPositions, and getSectionTitles passes them, or an empty array
 * when unset, to the section indexer, the row headers and the pinned header. Three Runnables let
 * background callbacks refresh the list and show or hide the progress bar once posted to the UI
 * thread. Each row chooses a layout with or without a header according to whether sections exist
 * when the row is first inflated.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.data.Room;
import com.galdetix.director.video.MoviesCollection;
import com.galdetix.director.video.VideoLibrary;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.util.Ln;

public abstract class MovieContainersAdapter extends AmazingAdapter {

    /**
     * Receives the new section titles whenever a subclass rebuilds them.
     */
    public interface OnMovieContainerSelectedListener {
        void onSectionsChanged(String[] titles);
    }

    /**
     * Tag for each row, holding the name view and the last bound position. section is not set in
     * this class.
     */
    public static class Holder {
        public int section;
        public int position;
        TextView nameView;
        protected Holder() {
            // no op
        }
    }

    @Override
    public Object[] getSections() {
        return getSectionTitles();
    }

    /**
     * Subclasses show sections only when the lookup has more entries than this.
     */
    protected static final int MIN_SECTIONS = 3;

    /**
     * Notifies the list before reloading, so the list reads count and items again at once, and
     * loadItems can then rebuild the sections.
     */
    protected final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
            loadItems();
        }
    };

    protected final Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            showProgress();
        }
    };

    protected HashMap<String, Integer> sectionPositions = null;

    protected String[] sectionTitles = null;
    /**
     * A shared zero-length array, so getSectionTitles never returns null.
     */
    protected String[] emptySections = new String[0];

    protected final Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            hideProgress();
        }
    };

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public OnMovieContainerSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnMovieContainerSelectedListener listener) {
        this.listener = listener;
    }

    protected Room room;

    protected VideoLibrary library;
    protected final LayoutInflater inflater;
    protected final Context context;

    protected ProgressBar progressBar;
    protected Navigator navigator;

    protected OnMovieContainerSelectedListener listener;

    @Inject
    public MovieContainersAdapter(Context context, Room room, OnMovieContainerSelectedListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);

        this.room = room;
        // With no room, library stays null.
        if(room != null) {
            library = room.getVideoLibrary();
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the data shifts.
        return position;
    }

    @Override
    protected void loadPage(int page) {
    }

    public abstract void loadItems();

    @Override
    protected void updateHeader(View view, int position, boolean all) {
        try {
            String[] sections = getSectionTitles();
            // The header appears only when the caller asks for it and sections exist. A failed
            // title lookup, such as a section index of -1, leaves the header blank.
            if (all && sections != null && sections.length > 0) {
                View header = view.findViewById(R.id.header);
                if (header != null) {
                    header.setVisibility(View.VISIBLE);
                }
                TextView theHeader = (TextView)view.findViewById(R.id.header);
                String sectionTitle = "";
                try {
                    int sectionIndex = getSectionForPosition(position);
                    sectionTitle = sections[sectionIndex];
                }
                catch (Exception e) {
                    Ln.e(e);
                }
                if (theHeader != null) {
                    theHeader.setText(sectionTitle);
                }
            }
            else {
                View header = view.findViewById(R.id.header);
                if (header != null) {
                    header.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        try {
            // A recycled view reuses its tag. A new view takes the header layout only if sections
            // exist at that moment, so rows inflated before sections arrive keep the no-header
            // layout.
            if (view != null) {
                holder =(Holder) view.getTag();
            } else {
                String[] sections = getSectionTitles();
                if (sections != null && sections.length > 0) {
                    view = inflater.inflate(R.layout.item_actor, null);
                } else {
                    view = inflater.inflate(R.layout.item_actor_no_header, null);
                }
                holder = new Holder();
                holder.nameView = ((TextView)view.findViewById(R.id.name));
                view.setTag(holder);
            }
            holder.position = position;
            MoviesCollection moviesCollection = (MoviesCollection)getItem(position);
            if (moviesCollection != null) {
                String itemString = moviesCollection.getName();
                if (itemString == null) {
                    itemString = "";
                }
                else if (itemString.equals("(Empty)")) {
                    itemString = context.getString(R.string.empty);
                }
                holder.nameView.setText(itemString);
            }
            else {
                holder.nameView.setText("");
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        return view;
    }

    @Override
    public void updateHeaderAlpha(View view, int position, int alpha) {
        TextView header = null;
        try {
            header = (TextView)view.findViewById(R.id.header);
            String[] sectionTitles = getSectionTitles();
            if (sectionTitles != null && sectionTitles.length > 0) {
                int sectionForPosition = getSectionForPosition(position);
                header.setText(sectionTitles[sectionForPosition]);
            } else {
                header.setText("");
            }

            // This holds a resolved color value. The alpha is shifted into the top byte and ORed
            // in, so an alpha of 128 gives text of 0x80FFFFFF, and the background keeps any
            // top-byte bits already set in the resource color.
            int bgColorId = this.context.getResources().getColor(R.color.header_color);
            header.setBackgroundColor((alpha << 24) | (bgColorId));
            header.setTextColor((alpha << 24) | (0xffffff));
        } catch (Exception e) {
            Ln.e(e);
            header.setText("");
        }
    }

    public String[] getSectionTitles() {
        if (sectionTitles != null) {
            return sectionTitles;
        }
        return emptySections;
    }

    /**
     * INVISIBLE keeps the bar's space in the layout. With no bar set, both methods do nothing.
     */
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
