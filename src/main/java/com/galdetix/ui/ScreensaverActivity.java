package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.google.inject.Inject;

import java.util.Random;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Activity that implements a dynamic screen-saver.
 *
 */
public class ScreensaverActivity extends RoboActivity 
{
	private static final String TAG = "ScreensaverActivity";
    @Inject Navigator _navigator;

	// WakeLock flags to keep screen on as long as this activity is on top.
	private static final int WAKE_LOCK_FLAGS = 
			PowerManager.SCREEN_DIM_WAKE_LOCK|
			PowerManager.ACQUIRE_CAUSES_WAKEUP|
			PowerManager.ON_AFTER_RELEASE;
    
    /** How often to update time and media info on screen: one second. */
    private static final long TICK_INTERVAL_MS = 1000;

    /** How long to wait after the last interaction to hide the header and
     * exit button: 10 seconds. */
    private static final long HEADER_HIDE_DELAY_MS = 10000;

    /** How often to move the central layout: 30 seconds. */
    private static final long MOVE_INTERVAL_MS = 30000;
    
    /** WakeLock used to keep screen on. */
    private PowerManager.WakeLock wakeLock;

    @Inject
	private PowerManager _powerManager;
	
    @InjectView(R.id.layout_screensaver) View container;
    @InjectView(R.id.header) View header;
    @InjectView(R.id.text_time) TextView timeText;
    @InjectView(R.id.text_date) TextView dateText;
    @InjectView(R.id.layout_unlock_button) View lockButtonView;
    @InjectView(R.id.button_unlock) private Button unlockButton;
    @InjectView(R.id.layout_moving) View movingView;
    @InjectView(R.id.text_artist) TextView mediaArtist;
    @InjectView(R.id.text_media) TextView mediaTitle;
    @InjectView(R.id.text_album) TextView mediaAlbum;
    @InjectView(R.id.image_device_icon) ImageView artworkView;
    @InjectResource(R.drawable.artwork_placeholder) Drawable placeholderArt;
        
    /** Last time the header was shown, in System.currentTimeMillis(). */
    long lastInteractionTime;

    /** Last time screensaver was moved, in System.currentTimeMillis(). */
    long lastMoveTime;

    /** Whether to show the header and exit button. */
    boolean headerVisible = true;

    /** The current offset of the view in X. */
    int offsetX;

    /** The current offset of the view in Y. */
    int offsetY;

    /** Handler used to update the activity periodically. */
    final Handler handler = new Handler();

    /** Random number generator used to move layout every so often. */
    final Random random = new Random(System.currentTimeMillis());

    /** Listen for changes in the screensaver layout size. */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateLayoutPosition();
        }
    };
    
    /** Ticker runnable that updates things periodically. */
    final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            timeText.setText(DateFormat.format("h:mm", now));
            dateText.setText(DateFormat.format("EEEE, MMMM d", now));
            boolean usedMetaData = false;
            
            // Hides the header once 10 seconds pass after the click that revealed it. Hiding it
            // also enables the moves below.
            if (headerVisible && now - lastInteractionTime > HEADER_HIDE_DELAY_MS) {
                headerVisible = false;
                header.setVisibility(View.GONE);
                lockButtonView.setVisibility(View.GONE);
                Ln.d("Hiding header & lock button");
            }
                        
            if (_navigator != null) {
	    	    Room selectedRoom = _navigator.getCurrentRoom();

                if (selectedRoom != null) {
                    Room.MediaInfo mi = selectedRoom.getMediaInfo();
                    
                    if (mi != null) {
                          mediaTitle.setVisibility(View.VISIBLE);
                          mediaArtist.setVisibility(View.VISIBLE);
                          mediaAlbum.setVisibility(View.VISIBLE);
                          
                          mediaTitle.setText(mi.getTitle());
                          mediaArtist.setText(mi.getArtist());
                          mediaAlbum.setText(mi.getAlbum());
                           
                          Bitmap mediaArt = mi.getImage();
                          
                          if (mediaArt != null) {
                        	  artworkView.setImageBitmap(mediaArt);
                        	  usedMetaData = true;
                          }
                    }
                    else {
                    	mediaTitle.setVisibility(View.GONE);
                        mediaArtist.setVisibility(View.GONE);
                        mediaAlbum.setVisibility(View.GONE);
                    }
                }
            }

            // Placeholder art shows whenever this tick found no room, no media info or no artwork.
            if (!usedMetaData) {
          	  artworkView.setImageDrawable(placeholderArt);
            }

            if (!headerVisible && now - lastMoveTime > MOVE_INTERVAL_MS) {
                // Random offsets are only picked while the header is hidden, and at most once
                // every 30 seconds. With a container 800 wide and a moving view 300 wide, offsetX
                // falls in 0..500, which keeps the view inside the container; equal sizes give 0.
                offsetX = random.nextInt(Math.abs(container.getWidth() -
                        movingView.getWidth()) + 1);
                offsetY = random.nextInt(Math.abs(container.getHeight() -
                        movingView.getHeight()) + 1);
                updateLayoutPosition();
                lastMoveTime = now;
            }
            // The runnable reschedules itself every second, and only onDestroy removes it, so
            // ticking continues while the activity is paused.
            handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
        }
    };

    private final View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks only act while the header is hidden, so a click while it shows does not
            // restart the 10-second hide delay.
            if (!headerVisible) {
                Ln.d("Screensaver clicked, showing header");
                header.setVisibility(View.VISIBLE);
                lockButtonView.setVisibility(View.VISIBLE);
                headerVisible = true;
                updateLayoutPosition();
                lastInteractionTime = System.currentTimeMillis();
            }
        }
    };

    private final View.OnClickListener unlockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Ln.d("Unlock button clicked, finishing screensaver");
            finish();
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);

        Ln.d("Creating ScreenSaver activity");

   	    Window window = getWindow();
   	    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   	 // Dismissing the keyguard needs API level 5 or later.
   	 if (Build.VERSION.SDK_INT >= 5)
     {
   	     window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
     }
 	    
		setContentView(R.layout.screensaver);
				
        // Widths are zero until the first layout pass, so the position is recomputed on every
        // layout change rather than only here.
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        container.setOnClickListener(containerClickListener);
        unlockButton.setOnClickListener(unlockClickListener);
        
	    // The lock is created once here, then acquired in onResume and released in onPause, which
	    // keeps acquire and release calls paired.
	    wakeLock = _powerManager.newWakeLock(WAKE_LOCK_FLAGS, TAG);
	    // Both clocks start at creation, so the header hides about 10 seconds later and the first
	    // move comes about 30 seconds after creation.
	    lastInteractionTime = lastMoveTime = System.currentTimeMillis();
        // The first run fills in time, date and media right away instead of one tick later.
        tickRunnable.run();
	}
	
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	
        Ln.d("Destroying ScreenSaver activity");
    	
        if (wakeLock != null) 
        {
        	// The lock was already released in onPause, which runs before onDestroy, so only the
        	// reference is dropped here.
        	wakeLock = null;
        }
        
        container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        handler.removeCallbacks(tickRunnable);
    }
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
        Ln.d("Resuming ScreenSaver activity");
		
		wakeLock.acquire();				
		_navigator.activityResumed();
		
		// Re-centres the view on resume while the header is visible.
		if (headerVisible) 
		{
			updateLayoutPosition();
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		
        Ln.d("Pausing ScreenSaver activity");
		
		wakeLock.release();
		_navigator.activityPaused();
	}
	
	final void updateLayoutPosition() {
        if (headerVisible) {
            // While the header shows, the moving view is centred: an 800x480 container with a
            // 300x200 view gives offset (250, 140). Otherwise the random offsets from the ticker
            // are reapplied unchanged.
            offsetX = (int)((container.getWidth() - movingView.getWidth()) / 2.0f);
            offsetY = (int)((container.getHeight() - movingView.getHeight()) / 2.0f);
        }
        // Only a new position is set: setting one lays the screen out again, which calls this.
        ViewGroup.LayoutParams current = movingView.getLayoutParams();
        if (current instanceof AbsoluteLayout.LayoutParams && ((AbsoluteLayout.LayoutParams) current).x == offsetX
                && ((AbsoluteLayout.LayoutParams) current).y == offsetY) {
            return;
        }
        //noinspection deprecation
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                offsetX, offsetY);
        movingView.setLayoutParams(layoutParams);
    }
}
