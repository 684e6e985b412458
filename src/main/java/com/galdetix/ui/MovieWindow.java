/*
 * Shows one movie's details in a centered pop-up window. The constructor looks the movie up in the
 * room's video library and inflates the pop-up layout; show places the window and either fills the
 * views at once or waits for details to arrive through movieListener. populateViews copies the
 * movie's fields into the layout, and when no poster bitmap is held it requests one, which
 * imageListener draws when it arrives. Both listeners post their view work to the UI thread, so
 * the context must be an Activity.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.data.Room;
import com.galdetix.director.video.Movie;
import com.galdetix.director.video.Movie.OnMovieUpdateListener;

import java.util.ArrayList;

import roboguice.util.Ln;

public class MovieWindow {
	final Context context;
	final ImageView posterView;
    final ProgressBar progressBar;
	final Movie movie;
	private final Room room;
	private final PopupWindow popup;
	private final WindowManager windowManager;
	/**
	 * Root of the inflated movie_popup layout; populateViews looks up its child views here on each
	 * call.
	 */
	private final RelativeLayout layout;
	
	public MovieWindow(Context context, Room r, String movieId) {
		
		this.context = context;
		room = r;
		// prepare small popup window
		popup = new PopupWindow(context);
		
		// get reference to window manager for getting screen dimensions
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// movie is null when no movie has this id, and only the setThumbnail call is guarded
		// here.
		movie = room.getVideoLibrary().getMovieById(movieId);
		if (movie != null)
			movie.setThumbnail(true);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	layout = (RelativeLayout) inflater.inflate(R.layout.movie_popup, null);

		// set the content view
        popup.setContentView(layout);
        
        // let touch outside close the popup
        popup.setTouchable(true);
        // Focusable together with outside-touchable lets a touch outside the window or the back
        // key dismiss the popup.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

	    progressBar = (ProgressBar) layout.findViewById(R.id.progress);
		posterView = (ImageView) layout.findViewById(R.id.image);
	}

	public void show(View sender) {
		
    	// measure the layout at a fixed size
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY),
                       MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        // The measure above forces exactly 500 by 500, so the popup window is sized 500 by 500
        // pixels whatever its content.
        popup.setWidth(layout.getMeasuredWidth());
        popup.setHeight(layout.getMeasuredHeight());

        // display the popup in the center
        int x = (windowManager.getDefaultDisplay().getWidth()-layout.getMeasuredWidth())/2;
    	// For example, on a 1280 by 800 display x = (1280 - 500) / 2 = 390 and y = (800 - 500) / 2
    	// = 150, which centers the window.
    	int y = (windowManager.getDefaultDisplay().getHeight()-layout.getMeasuredHeight())/2;
    	popup.showAtLocation(sender, Gravity.NO_GRAVITY, x, y);
    	progressBar.setVisibility(View.VISIBLE);

        // When needsDetails() is true the views wait for movieListener, and details are requested
        // only if they are not already on their way (isDetailsLoading()). Otherwise the views are
        // filled now and the spinner is hidden.
        if (movie.needsDetails()) {
    		progressBar.setVisibility(View.VISIBLE);
    		if (!movie.isDetailsLoading()) {
    			// A new load gets the listener directly; when a load is already running the
    			// listener is only added, so no second request starts.
    			movie.loadDetails(movieListener);
    		} else {
    			movie.addUpdateListener(movieListener);
    		}
    	} else {
    		populateViews();
    		progressBar.setVisibility(View.INVISIBLE);
    	}
	}

	/**
	 * Called when movie details have loaded; the callback may come off the UI thread, so the view
	 * work is posted with runOnUiThread.
	 */
	final OnMovieUpdateListener movieListener = new OnMovieUpdateListener() {
		@Override
		public void onMovieUpdated(Movie m) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					populateViews();
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	};

    /**
     * Receives the result of the loadImage call in populateViews; failure and success both draw
     * result.getImage() on the UI thread.
     */
    final Result$OnImageUpdateListener imageListener = new Result$OnImageUpdateListener() {
    	private void showImage(final Result result) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
		    		posterView.setImageBitmap(result.getImage());
				}
			});    		
    	}
    	@Override
		public void onImageFailed(Result result) {
    		showImage(result);
    	}
    	@Override
		public void onImageLoaded(Result result) {
    		showImage(result);
    	}
    };

	/**
	 * Reads every field fresh from the movie, so calling it again after an update replaces all
	 * texts; null fields become empty strings.
	 */
	final void populateViews() {
	    TextView name = (TextView) layout.findViewById(R.id.text);
	    TextView titleView = (TextView) layout.findViewById(R.id.title);
	    TextView dialogView = (TextView) layout.findViewById(R.id.dialog50);
	    TextView infoView = (TextView) layout.findViewById(R.id.info50);
	    TextView studioView = (TextView) layout.findViewById(R.id.info90);
	    TextView releaseDateView = (TextView) layout.findViewById(R.id.date50);
	    TextView genre1View = (TextView) layout.findViewById(R.id.info2_50);
	    TextView genre2View = (TextView) layout.findViewById(R.id.info3_50);
	    TextView genre3View = (TextView) layout.findViewById(R.id.info4_50);
	    TextView actor1View = (TextView) layout.findViewById(R.id.info6_50);
	    TextView actor2View = (TextView) layout.findViewById(R.id.info7_50);
	    TextView actor3View = (TextView) layout.findViewById(R.id.info8_50);
	    ImageView buttonView = (ImageView) layout.findViewById(R.id.favorite);

	    // load labels
	    String s = null;
	    
	    s = movie.getName();
	    name.setText(s != null ? s : "");

	    s = movie.getRating();
	    // A null or empty rating shows the unknown_rating string instead.
	    titleView.setText((s == null || s.length() == 0) ? context.getResources().getString(R.string.unknown_rating) : s);

	    s = movie.getStudio();
	    dialogView.setText(s != null ? s : "");

	    String s2 = movie.getReleaseDate();
	    s = movie.getPosterUrl();
	    if (s2 == null)
	    	s2 = "";
	    // For example, release date "a" and poster URL (the rating) "b" give "a (b)". A null or
	    // empty poster URL leaves just the release date.
	    s = (s != null && s.length() > 0) ? s2 + " (" + s + ")" : s2;
	    infoView.setText(s);

	    s = movie.getLength();
	    // For example, a length of "95" shows as "95", a space and the minutes string; a null
	    // length leaves the view empty.
	    studioView.setText(s != null ? s + " " + context.getResources().getString(R.string.minutes) : "");

	    s = movie.getPlot();
	    releaseDateView.setText(s != null ? s : "");
	    
	    String g1 = "";
	    String g2 = "";
	    String g3 = "";
	    // Only the first three genres are shown; with two genres the third view is set to an empty
	    // string, so no earlier text remains.
	    ArrayList<String> genres = movie.getGenres();
	    if (genres != null) {
	    	int gc = genres.size();
	    	if (gc > 0)
	    		g1 = genres.get(0);
	    	if (gc > 1)
	    		g2 = genres.get(1);
	    	if (gc > 2)
	    		g3 = genres.get(2);
	    }
	    genre1View.setText(g1);
	    genre2View.setText(g2);
	    genre3View.setText(g3);
	    
	    String a1 = "";
	    String a2 = "";
	    String a3 = "";
	    // Actors follow the same rule as genres: up to three, blanks for the rest.
	    ArrayList<String> actors = movie.getActors();
	    if (actors != null) {
	    	int gc = actors.size();
	    	if (gc > 0)
	    		a1 = actors.get(0);
	    	if (gc > 1)
	    		a2 = actors.get(1);
	    	if (gc > 2)
	    		a3 = actors.get(2);
	    }
	    actor1View.setText(a1);
	    actor2View.setText(a2);
	    actor3View.setText(a3);

	    // poster image
	    Bitmap img = movie.getImage();
	    // A missing bitmap starts an asynchronous load through imageListener, and the default
	    // cover art fills the view until it arrives.
	    if (img == null) {
	    	movie.loadImage(true, imageListener);
	    }
	    if (img == null)
	    	posterView.setImageResource(R.drawable.cover_art_default);
	    else
	    	posterView.setImageBitmap(img);
	    
	    // load buttons
	    buttonView.setOnClickListener(new OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View sender) {
	    		try {
	    			// Any exception from play is logged and not rethrown.
	    			movie.play();
	    		} catch (Exception ex) {
					Ln.e(ex);
				}
	    	}
	    });
	    
	}

}
