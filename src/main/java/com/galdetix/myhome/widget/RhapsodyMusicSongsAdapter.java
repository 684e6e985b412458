/*
 * Binds songs to list rows, with an optional leading "all songs" row, and loads cover-art
 * thumbnails lazily. getView inflates one of three layouts for a new row, records it in itemViews,
 * and fills it from the song at its position. Image loads start only while the list is idle. When
 * the list comes to rest, or when an image arrives while the adapter is active, onResume rebinds
 * every recorded row so loaded art replaces the placeholder. scrollState only changes if the
 * adapter is registered as the list's scroll listener.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;

import java.util.ArrayList;

import roboguice.util.Ln;

public class RhapsodyMusicSongsAdapter extends RhapsodyMusicAdapter<Song> implements AbsListView.OnScrollListener {
    /**
     * Last state reported to onScrollStateChanged; the initial 0 equals SCROLL_STATE_IDLE, so
     * loads are allowed until scrolling is reported.
     */
    protected int scrollState = 0;

    public RhapsodyMusicSongsAdapter(Context context, Navigator navigator, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener listener) {
        super(context, navigator, listener);
    }

    /**
     * Decides whether new rows use the art layout and whether art is loaded and shown; always true
     * here.
     */
    protected boolean showsCoverArt() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RhapsodyMusicSongHolder holder = null;
        try {
            // With showAllRow set, position 0 is the "all songs" row: position 0 inflates
            // single_line_song_list_item, while position 3 gets a song layout.
            boolean showSingleLine = position == 0 && showAllRow;
            // A recycled row keeps its holder in the tag and is not re-inflated, so it keeps the
            // layout chosen when it was first created.
            if (convertView != null) {
                view = convertView;
                holder = (RhapsodyMusicSongHolder)view.getTag();

            } else {
                if (!showSingleLine) {
                    if (showsCoverArt()) {
                        view = inflater.inflate(R.layout.item_rhapsody_music_song_with_art, null);
                    } else {
                        view = inflater.inflate(R.layout.song_list_item, null);
                    }
                } else {
                    view = inflater.inflate(R.layout.single_line_song_list_item, null);
                }

                holder = new RhapsodyMusicSongHolder();
                // viewCounter gives each newly created holder its own id.
                holder.id = viewCounter++;
                holder.playButton = (ImageView)view.findViewById(R.id.song_play);
                if (holder.playButton != null) 
                    holder.playButton.setOnClickListener(playClickListener);

                holder.addButton = (ImageView)view.findViewById(R.id.add);
                if (holder.addButton != null)
                    holder.addButton.setOnClickListener(addClickListener);

                holder.nameView = (TextView)view.findViewById(R.id.song);
                holder.artistView = (TextView)view.findViewById(R.id.artist);
                holder.coverArt = (ImageView)view.findViewById(R.id.coverart);

                view.setTag(holder);

                // Every row inflated here is added so onResume can rebind it later.
                if (itemViews == null)
                    itemViews = new ArrayList<View>();
                itemViews.add(view);
            }

            Song result = getItem(position);
            // holder.position still names the song this row showed before; if the row now shows a
            // different song, the old song's thumbnail flag is cleared and the new one's is set
            // below.
            Song oldResult = getItem(holder.position);
            if (oldResult != null && oldResult != result)
                oldResult.setThumbnail(false);

            // The position is updated before both buttons are tagged with the holder, so the
            // holder they carry refers to the row's current song.
            holder.position = position;
            if (holder.playButton != null)
                holder.playButton.setTag(holder);
            if (holder.addButton != null)
                holder.addButton.setTag(holder);

            if (position == 0 && showAllRow) {
                // All row
                holder.nameView.setText(R.string.all_songs);
                // The artist line is optional, since the layouts may not contain one.
                if (holder.artistView != null) holder.artistView.setText("");

            } else if (result != null) {
                result.setThumbnail(true);
                String name = result.getName();
                if (name == null)
                    name = "";
                holder.nameView.setText(name);
                String artistName = result.getArtistName();
                if (artistName == null)
                    artistName = "";
                if (holder.artistView != null) 
                    holder.artistView.setText(artistName);
                holder.addButton.setVisibility(View.VISIBLE);

                // Retrieve the cover art for the Rhapsody track
                if (showsCoverArt() && holder.coverArt != null) {
                    // hasImage is called only when no image is in memory, and getImage is checked
                    // again afterwards before any load starts.
                    if (result.getImage() == null) {
                        result.hasImage();
                    }
                    // A load starts only when there is still no image, none is in flight and the
                    // list is idle, so a fling does not start a load for every row it passes.
                    if (result.getImage() == null && !result.isLoadingImage() && scrollState == SCROLL_STATE_IDLE)
                        result.loadImage(false, imageListener);

                    Bitmap coverArt = result.getImage();
                    if (coverArt != null) {
                        holder.coverArt.setImageBitmap(coverArt);
                    } else {
                        holder.coverArt.setImageResource(R.drawable.cover_art_thumb_default);
                    }
                }

            } else {
                // Positions with no song give a blank row; INVISIBLE hides the add button but
                // keeps its space.
                holder.nameView.setText("");
                if (holder.artistView != null) holder.artistView.setText("");
                holder.addButton.setVisibility(View.INVISIBLE);
            }

            // Applied to every row, including the all row, so a layout with an art view hides it
            // when showsCoverArt is false.
            if (holder.coverArt != null)
                holder.coverArt.setVisibility(showsCoverArt() ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            // Any failure while binding is logged, and the view, possibly only partly filled, is
            // still returned.
            Ln.e(e);
        }

        return view;
    }

    /**
     * Rebinds every recorded row from the song at its holder's position without waiting for
     * getView, which is how newly loaded art reaches rows already on screen. Rows still lacking
     * art get the placeholder and, when the list is idle and no load is running, start a load.
     */
    @Override
    public void onResume() {
        try {
            if (itemViews != null) {
                Ln.v("Updating Rhapsody Music Songs list views.");
                for (View view : itemViews) {
                    RhapsodyMusicSongHolder holder = (RhapsodyMusicSongHolder)view.getTag();
                    if (holder != null) {
                        Song result = getItem(holder.position);
                        if (result != null) {
                            result.setThumbnail(true);
                            String name = result.getName();
                            if (name == null)
                                name = "";
                            holder.nameView.setText(name);
                            String artistName = result.getArtistName();
                            if (artistName == null)
                                artistName = "";
                            if (holder.artistView != null) 
                                holder.artistView.setText(artistName);

                            // Retrieve the cover art for the Rhapsody track
                            if (showsCoverArt() && holder.coverArt != null) {
                                Bitmap coverArt = result.getImage();
                                if (coverArt != null) {
                                    holder.coverArt.setImageBitmap(coverArt);
                                } else {
                                    holder.coverArt.setImageResource(R.drawable.cover_art_thumb_default);
                                    if (scrollState == SCROLL_STATE_IDLE && !result.isLoadingImage())
                                        result.loadImage(false, imageListener);
                                }
                            }
                        } else {
                            // Only the name is cleared; the artist text and art keep their
                            // previous content.
                            holder.nameView.setText("");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * onImageFailed does nothing, so a failed row keeps the placeholder; a loaded image triggers a
     * full onResume rebind, but only while active is set.
     */
    private final Result$OnImageUpdateListener imageListener = new Result$OnImageUpdateListener() {

        @Override
        public void onImageFailed(Result result) {
        }

        @Override
        public void onImageLoaded(Result result) {
            onImageUpdated(result);
        }

        public void onImageUpdated(Result result) {
            try {
                Ln.v("Image updated for Rhapsody Track: " + result.getName() + ".  Image: " + result.getImage());
                // Posted through runOnUiThread because onResume changes views.
                if (active) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RhapsodyMusicSongsAdapter.this.onResume();
                        }
                    });
                }
            } catch (Exception e) {
                Ln.e(e);
            }
        }
    };

    /**
     * Song rows add an artist line to the base holder; artistView may be null when the layout has
     * none, and each use checks it.
     */
    public static class RhapsodyMusicSongHolder extends BaseRhapsodyMusicHolder {
        TextView artistView;

        protected RhapsodyMusicSongHolder() {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Going idle rebinds all rows, which starts the image loads skipped while scrolling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (this.scrollState == SCROLL_STATE_IDLE) {
            onResume();
        }

    }

}
