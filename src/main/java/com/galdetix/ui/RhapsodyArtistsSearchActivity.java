/*
 * Shows Rhapsody search results for the current room as a list of artists, or of composers. The
 * search text and composer flag come from intent extras and pick both the adapter and the title.
 * onCreate finds the views and builds the adapter, but only when the search text is non-empty.
 * onStart and onResume refresh the title and ask the adapter to load. Adapter callbacks then
 * update the empty label and rebuild the fast-scroll index. A tap marks the artist selected and
 * opens RhapsodyArtistActivity. Most handlers catch any Exception and log it with Ln.e rather than
 * let it escape.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.myhome.R;
import com.galdetix.myhome.widget.AmazingListView;
import com.galdetix.myhome.widget.ArtistsAdapter;
import com.galdetix.myhome.widget.ArtistsAdapter$OnArtistSelectedListener;
import com.galdetix.myhome.widget.RhapsodyArtistsSearchAdapter;
import com.galdetix.myhome.widget.RhapsodyComposersSearchAdapter;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

/**
 * Search results for artists, or for composers when the "searchForComposers" extra is true. The
 * list is filled by the adapter, which calls back through onArtistsUpdated.
 */
public class RhapsodyArtistsSearchActivity extends NavigationActivity implements AdapterView.OnItemClickListener, ArtistsAdapter$OnArtistSelectedListener {
   /**
    * Key for the search text; the injection annotation below repeats the same literal rather than
    * referencing this constant.
    */
   protected static final String SEARCH_TEXT_EXTRA = "searchText";
   public static final String SEARCH_FOR_COMPOSERS_EXTRA = "searchForComposers";
   protected AmazingListView listView;
   /**
    * Declared as a required extra, yet onCreate still treats a null or empty value as "no search"
    * and shows the empty label instead of building an adapter.
    */
   @Nullable
   @InjectExtra(
      optional = false,
      value = "searchText"
   )
   private String searchText;
   /**
    * Optional extra; a null value is handled the same as false by both createAdapter and
    * getSearchTitle.
    */
   @Nullable
   @InjectExtra(
      optional = true,
      value = "searchForComposers"
   )
   private Boolean searchForComposers;
   private ProgressBar progressBar;
   private TextView titleView;
   private TextView emptyView;
   private ArtistsAdapter adapter;
   /**
    * Toggled by each onSectionsChanged call to decide which list width is applied next; starts
    * false, so the first call shrinks the list by one pixel.
    */
   protected boolean listExpanded = false;

   /**
    * Returns the composers adapter only when the extra is present and true. Both adapters receive
    * the navigator and the raw search text.
    */
   protected ArtistsAdapter createAdapter() {
      return (this.searchForComposers != null && this.searchForComposers.booleanValue()?new RhapsodyComposersSearchAdapter(this, this._navigator, this.searchText):new RhapsodyArtistsSearchAdapter(this, this._navigator, this.searchText));
   }

   /**
    * Reaches through the navigator's current room, so it needs a room to exist; onItemClick calls
    * it inside its try block.
    */
   protected AudioLibrary getAudioLibrary() {
      return this._navigator.getCurrentRoom().getRhapsodyLibrary();
   }

   protected boolean isRhapsody() {
      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      try {
         Ln.v("RhapsodyAlbumsNavigationActivity onCreate called.");
         this.listView = (AmazingListView)this.findViewById(R.id.list_view);
         this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
         this.titleView = (TextView)this.findViewById(R.id.title);
         this.emptyView = (TextView)this.findViewById(R.id.no_results_label);
         // With no current room, handleMissingRoom runs and the adapter stays null. That makes the
         // later loadArtists calls in onStart and onResume no-ops.
         if(this._navigator.getCurrentRoom() == null) {
            this.handleMissingRoom();
         } else {
            if(this.searchText != null && this.searchText.length() > 0) {
               this.adapter = this.createAdapter();
               // The adapter gets the progress bar so it can show loading itself. Registering this
               // activity as the listener is how onArtistsUpdated and onSectionsChanged get
               // called.
               this.adapter.setProgressBar(this.progressBar);
               this.adapter.setOnArtistSelectedListener(this);
               this.listView.setAdapter(this.adapter);
               this.listView.setOnItemClickListener(this);
               this.listView.setFastScrollEnabled(true);
            } else if(this.emptyView != null) {
               // 0 is View.VISIBLE; with no search text there is no adapter, so the "no results"
               // label is shown straight away.
               this.emptyView.setVisibility(0);
            }

            String title = this.getSearchTitle();
            if(this.titleView != null) {
               this.titleView.setText(title);
            }

            // Pinned headers stay off here and again on every sections change, matching
            // isPinnedHeaderEnabled returning false.
            this.listView.setPinnedHeaderView(null);
         }
      } catch (Exception e) {
         Ln.e(e);
      }

   }

   /**
    * Builds the localized prefix plus ": " plus the search text. For example, with the composer
    * flag true and searchText "bach", the result is the composers_search string followed by ":
    * bach". It returns null only if the string lookup throws.
    */
   protected String getSearchTitle() {
      String title = null;

      try {
         if(this.searchForComposers != null && this.searchForComposers.booleanValue()) {
            title = this.getString(R.string.composers_search) + ": " + this.searchText;
         } else {
            title = this.getString(R.string.artists_search) + ": " + this.searchText;
         }
      } catch (Exception e) {
         Ln.e(e);
      }

      return title;
   }

   /**
    * Runs after onStart, which does the same title update and load. So when the activity first
    * appears, loadArtists is requested from both callbacks.
    */
   @Override
   protected void onResume() {
      try {
         String title = this.getSearchTitle();
         if(this.titleView != null) {
            this.titleView.setText(title);
         }

         if(this.adapter != null) {
            this.adapter.loadArtists();
         }

         super.onResume();
      } catch (Exception e) {
         Ln.e(e);
      }

   }

   /**
    * Drops the adapter reference and detaches it from the list, after the superclass has handled
    * destruction.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();

      try {
         this.adapter = null;
         this.listView.setAdapter(null);
      } catch (Exception e) {
         Ln.e(e);
      }

   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
         // The adapter's item at the tapped position is cast to Artist. The library is told of the
         // selection, with a false second argument, before navigating.
         Artist artist = (Artist)this.adapter.getItem(position);
         AudioLibrary library = this.getAudioLibrary();
         if(library != null && artist != null) {
            library.setArtistSelected(artist, false);
         }

         Intent intent = new Intent(this, RhapsodyArtistActivity.class);
         if(intent != null) {
            // The receiving activity looks the artist up by the "ArtistId" extra.
            intent.putExtra("ArtistId", artist.getId());
            this.startActivity(intent);
         }
      } catch (Exception e) {
         Ln.e(e);
      }

   }

   /**
    * Turning fast scroll off and on, then changing the width, makes the list re-read its new
    * sections. With a 480 px wide list, the first call sets width 479 and listExpanded true. The
    * next call sets -1 (MATCH_PARENT) and listExpanded false, and so on alternately. The height is
    * always -2 (WRAP_CONTENT).
    */
   @Override
   public void onSectionsChanged(String[] sections) {
      try {
         this.listView.setPinnedHeaderView(null);
         this.listView.setFastScrollEnabled(false);
         this.listView.setFastScrollEnabled(true);
         // Alternate the list width so the fast-scroll index gets rebuilt.
         int width = this.listExpanded?-1:this.listView.getWidth() - 1;
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, -2);
         this.listView.setLayoutParams(params);
         this.listExpanded = !this.listExpanded;
      } catch (Exception e) {
         Ln.e(e);
      }

   }

   /**
    * Returns false, consistent with the pinned header view being cleared in onCreate and
    * onSectionsChanged.
    */
   protected boolean isPinnedHeaderEnabled() {
      return false;
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
   }

   /**
    * Refreshes the title and starts loading before the superclass onStart; a null adapter (no room
    * or no search text) skips loading.
    */
   @Override
   protected void onStart() {
      try {
         String title = this.getSearchTitle();
         if(this.titleView != null) {
            this.titleView.setText(title);
         }

         if(this.adapter != null) {
            this.adapter.loadArtists();
         }

         super.onStart();
      } catch (Exception e) {
         Ln.e(e);
      }

   }

   /**
    * Inflated without a parent. onCreate looks up list_view, progressBar, title and
    * no_results_label after super.onCreate, so this layout is expected to hold those ids.
    */
   @Override
   protected View createContentView() {
      return this._layoutInflater.inflate(R.layout.list_activity_with_title, null);
   }

   /**
    * Intentionally empty; selection is handled through the list's item click in onItemClick.
    */
   @Override
   public void onArtistSelected(Artist artist) {
   }

   /**
    * May be called from the adapter's loading work, so the empty-label update is posted to the UI
    * thread. runOnUiThread runs it at once if already on that thread.
    */
   @Override
   public void onArtistsUpdated() {
      try {
         this.runOnUiThread(new Runnable() {
            public void run() {
               RhapsodyArtistsSearchActivity.this.updateEmptyView();
            }
         });
      } catch (Exception e) {
         Ln.e(e);
      }

   }

   /**
    * The label shows (0, VISIBLE) only when an adapter exists, has finished loading and holds zero
    * items. Otherwise it is hidden with 4 (INVISIBLE). For example, 0 items while still loading
    * keeps it hidden, and 0 items after loading shows it.
    */
   protected void updateEmptyView() {
      try {
         boolean isEmpty = this.adapter != null && !this.adapter.isLoading() && this.adapter.getCount() == 0;
         if(this.emptyView != null) {
            this.emptyView.setVisibility(isEmpty?0:4);
         }
      } catch (Exception e) {
         Ln.e(e);
      }

   }
}
