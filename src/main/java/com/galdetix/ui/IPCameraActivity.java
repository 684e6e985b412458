/*
 * Displays one camera of a room and drives its controls. onCreate either builds a web view, an
 * image view and a frame manager, or takes them back from the instance retained over a
 * configuration change. loadCameraSource then picks one display path: a JPEG still or stream, a
 * raw image URL polled into the image view, or a web page whose address is requested from the
 * connection broker and loaded later by ImageAddressReceiver. Camera selection, movie mode and
 * retry fallback all work through camera, cameraIndex, movieMode and streamManager, and every code
 * path stops the old manager before starting a new one. Held pan buttons and held touches on the
 * image repeat pan commands from Timer threads.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetix.connection.ConnectionBroker;
import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.WebCam;
import com.galdetix.myhome.ui.WebCamImageManager;
import com.galdetix.myhome.ui.WebCamJPEGManager;
import com.galdetix.myhome.ui.WebCamJPEGStreamManager;
import com.galdetix.myhome.ui.WebCamJPEGStreamManager.MJPEGStreamListener;
import com.google.inject.Inject;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

/**
 * Shows one WebCam, chosen by index from room. Its source is a JPEG still or stream, a
 * raw image URL, or a web page. The stream listener callback falls back to image mode.
 */
public class IPCameraActivity extends DeviceActivity implements MJPEGStreamListener {
	
	/**
	 * Intent extra key holding the camera's position in the room's web-cam list; it is injected
	 * into cameraIndex.
	 */
	public final static String CAMERA_INDEX_EXTRA = "com.galdetix.ui.CAMERA_INDEX";
	/**
	 * Bundle key for cameraIndex. onSaveInstanceState writes it and onCreate prefers it over the
	 * extra, so a recreated activity reopens the camera that was last selected.
	 */
	private final static String CAMERA_INDEX_STATE_KEY = "cameraIndexState";
	
	/**
	 * Looked up once by reflection when the class loads. It is null when WebSettings has no
	 * setLoadWithOverviewMode, and then the invoke in onCreate throws and the failure is only
	 * logged.
	 */
	private static Method loadWithOverviewMethod = findLoadWithOverviewMethod();
	
	private static Method findLoadWithOverviewMethod() {
		try {
			return WebSettings.class.getMethod("setLoadWithOverviewMode", new Class[] {boolean.class});
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
	
	/**
	 * Timing for held pan input: the first command goes half a second after touch-down, then one
	 * every two seconds until release. For example, a 4.6 s hold sends commands at 0.5, 2.5 and
	 * 4.5 s.
	 */
	protected final static long PAN_INITIAL_DELAY_MS = 500;
	protected final static long PAN_PERIOD_MS = 2000;
	private final boolean panEnabled = false;
	
	/**
	 * Current source of frames for imageView. It is null for web pages and after a handoff to a
	 * new instance; it is always stopped before being replaced.
	 */
	private WebCamImageManager streamManager;
	/**
	 * True when a JPEG camera shows its stream URL rather than polled stills. Each newly selected
	 * camera starts in stream mode only if it is JPEG and has a stream URL.
	 */
	boolean movieMode;
	
	@InjectExtra(CAMERA_INDEX_EXTRA)
	private int cameraIndex;
	WebCam camera;
	private RelativeLayout cameraContainer;
	private ImageView imageView;
	WebView webView;
	ProgressBar progressBar;
	Button previousButton, nextButton;
	private Button movieModeButton;
	private TextView cameraNameView;
	private View zoomInButton, zoomOutButton, focusFarButton, focusNearButton, autoFocusButton;
	View panUpButton, panDownButton, panLeftButton, panRightButton;
	private boolean isLargeScreen;
	private int orientation;
	private int videoWidth;
	private int videoHeight;
	/**
	 * panPoint is reused for every pan command. panBounds is the view area sent with it, and
	 * updateCameraSize gives it its real value.
	 */
	Point panPoint;
	Rect panBounds;
	/**
	 * Re-enables previous/next after the one-second lockout set by selectCamera; onPause removes
	 * it from handler.
	 */
	private Runnable enableButtonsRunnable;
	private Handler handler;
	
	@Inject
	private ConnectionBroker _connectionBroker;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A saved index overrides the injected extra. The extra's value stays the default when the
		// key is absent.
		if (savedInstanceState != null)
			cameraIndex = savedInstanceState.getInt(CAMERA_INDEX_STATE_KEY, cameraIndex);
			
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		try
		{
			// Resolves roomId into the room field through setRoom. If the project or the room
			// cannot be found, room is left unchanged.
			if( roomId != null )
			{
				Project pr = _navigator.getProject();
				if( pr != null )
				{
					Room r = pr.getRoomById( roomId );
					if( r != null )
					{
						setRoom(r);
					}
				}
			}
			
			// Without director data, skip the normal start up
			if(_navigator.getDirector() == null)
			{
				handleMissingDirector();
				return;
			}
		
			
			// Placeholder bounds until updateCameraSize sets the real view size.
			panPoint = new Point( 0 , 0 );
			panBounds = new Rect( 0 , 0, 1, 1 );
	
			// Large means SCREENLAYOUT_SIZE_LARGE or above. It selects the bigger video size and
			// keeps the navigation bar visible in landscape.
			final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			isLargeScreen = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
			orientation = getResources().getConfiguration().orientation;
			
			if( !isLargeScreen )
				applySmallScreenSettings();
			
			// When somebody clicks the next/previous buttons, disable them and enable after
			// 1 second.
			handler = new Handler();
			enableButtonsRunnable = new Runnable() {
				public void run() { 
					previousButton.setEnabled(true); 
					nextButton.setEnabled(true); 
				} 
			};
			
			previousButton = (Button) findViewById(R.id.camera_previous);  
			nextButton = (Button) findViewById(R.id.camera_next);
			movieModeButton = (Button) findViewById(R.id.movie_mode);
			cameraNameView = (TextView) findViewById(R.id.camera_name);
			zoomInButton = findViewById(R.id.zoom_in); 
			zoomOutButton = findViewById(R.id.zoom_out); 
			focusFarButton = findViewById(R.id.focus_far); 
			focusNearButton = findViewById(R.id.focus_near); 
			autoFocusButton = findViewById(R.id.auto_focus); 
			panDownButton = findViewById(R.id.pan_down);
			panUpButton = findViewById(R.id.pan_up);
			panRightButton = findViewById(R.id.pan_right);
			panLeftButton = findViewById(R.id.pan_left);
			// Some layouts may not have pan buttons, hence the null checks. One listener serves
			// all four buttons and tells them apart by view identity.
			if (panDownButton != null) panDownButton.setOnTouchListener(panButtonListener);
			if (panUpButton != null) panUpButton.setOnTouchListener(panButtonListener);
			if (panLeftButton != null) panLeftButton.setOnTouchListener(panButtonListener);
			if (panRightButton != null) panRightButton.setOnTouchListener(panButtonListener);
			cameraContainer = (RelativeLayout) findViewById(R.id.video_layout);
			
			// After a configuration change the previous instance hands over its views and running
			// manager, so the source continues without reconnecting. The list indexes read here
			// must match the order written in onRetainCustomNonConfigurationInstance.
			Object retainedState = getLastCustomNonConfigurationInstance();
			if (retainedState != null) {
				@SuppressWarnings("unchecked")
				List<Object> retainedList = (List<Object>)retainedState;
				cameraIndex = (Integer) retainedList.get(0);
				camera = room.getWebCam(cameraIndex);
				movieMode = (Boolean) retainedList.get(1);
				webView = (WebView) retainedList.get(2);
				imageView = (ImageView) retainedList.get(3);
				streamManager = (WebCamImageManager) retainedList.get(4);
				
				// Inserting at index 0 twice leaves webView lowest and imageView just above it,
				// both under the buttons and labels already in the layout.
				cameraContainer.addView(imageView, 0);
				cameraContainer.addView(webView, 0);
				movieModeButton.setText(movieMode ? R.string.image_mode : R.string.movie_mode);
				// Content is already showing, so the spinner is hidden at once instead of waiting
				// for a first frame.
				progressBar.setVisibility(View.GONE);
				
				if (streamManager != null)
					streamManager.resume();
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
				
				// Starts invisible; loadCameraSource decides which of the two views is shown.
				webView = new WebView(this);
				webView.setLayoutParams(layoutParams);
				webView.setVisibility(View.INVISIBLE);
				webView.setBackgroundColor(Color.BLACK);
				// The web view takes no clicks or focus, so touches go to the controls laid over
				// it.
				webView.setClickable(false);
				webView.setFocusable(false);
				webView.setFocusableInTouchMode(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.setDrawingCacheEnabled(true);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				
				try {
					loadWithOverviewMethod.invoke(webView.getSettings(), true);
				} catch (Exception e) {
					Ln.e(e);
				}
					
				webView.getSettings().setUseWideViewPort(true);
				// Every navigation, redirects included, loads in this same view, and each target
				// is logged with the camera name.
				webView.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading( WebView view, String url ) {
						Ln.i( "Redirecting " + camera.getName() + " to url " + url );
						view.loadUrl( url );
						
						return false;
					}
				});
				// Hides the spinner when a real page first draws. The about:blank load that
				// loadCameraSource issues first does not count.
				webView.setPictureListener( new WebView.PictureListener() {
					public void onNewPicture( WebView view, Picture picture ) {
					    if (progressBar.getVisibility() == View.VISIBLE && !"about:blank".equals(view.getUrl())) {
					        progressBar.setVisibility( View.GONE );
					    }
					}
				});
				
				imageView = new ImageView(this);
				imageView.setLayoutParams(layoutParams);
				imageView.setVisibility(View.INVISIBLE);
				imageView.setBackgroundColor( Color.BLACK );
				
				// Put the web view and image behind the pan buttons and labels
				cameraContainer.addView(imageView, 0);
				cameraContainer.addView(webView, 0);
				
				camera = room.getWebCam(cameraIndex);
				// Only JPEG cameras with a stream URL start in stream mode; all others start in
				// image mode.
				movieMode = camera.isJpegCamera() && camera.getStreamUrl() != null;
				
				loadCameraSource();
			}
			
			// Both paths recompute size and controls, because the new instance may have a
			// different orientation.
			updateCameraSize();
			updateControlVisibility();
			
		}
		catch( Exception e )
		{
			// Any failure during setup is only logged, which can leave the activity partly built.
			Ln.e( e );
		}
	}

	public void onPause() {
		super.onPause();
			
		try {
			// Drops a pending re-enable of the navigation buttons. The catch also covers a handler
			// that was never created because onCreate returned early.
			handler.removeCallbacks(enableButtonsRunnable);
		} catch (Exception e) {
			Ln.e(e);
		}
		
		// Pausing keeps the manager alive, so onResume can continue the same source.
		if (streamManager != null)
			streamManager.pause();
	}
	
	protected void onResume() {
		super.onResume();
		
		if (streamManager != null)
			streamManager.resume();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Stops and drops the manager for good. System.gc only requests a collection.
			if (streamManager != null) {
				streamManager.stop();
				streamManager = null;
				System.gc();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	/**
	 * Hands the index, mode, views and running manager to the next instance, in the order
	 * onCreate reads them. The views leave this container, and onDestroy leaves the manager
	 * running.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		cameraContainer.removeView(webView);
		cameraContainer.removeView(imageView);
		List<Object> retained = Arrays.<Object>asList(cameraIndex, movieMode, webView, imageView, streamManager);
		streamManager = null;
		return retained;
	}

	public void onSaveInstanceState(Bundle outState) {
		// Only the index survives in the bundle; mode and views are rebuilt from the camera.
		outState.putInt(CAMERA_INDEX_STATE_KEY, cameraIndex);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Preset button callbacks.
	 */
	
	public void onPreset1Clicked( View v ) {
		// Presets are numbered from 1. updateControlVisibility hides the buttons beyond the
		// camera's preset count.
		camera.gotoPreset(1);
	}
	
	public void onPreset2Clicked( View v ) {
		camera.gotoPreset(2);
	}
	
	public void onPreset3Clicked( View v ) {
		camera.gotoPreset(3);
	}
	
	public void onPreset4Clicked( View v ) {
		camera.gotoPreset(4);
	}

	
	/**
	 * Movie/image mode callbacks.
	 */

	public void onMovieModeClicked( View v ) {
		// Ignore the button if an invariant is broken.
		if ( !camera.isJpegCamera() || (movieMode && camera.getImageUrl() == null) || (!movieMode && camera.getStreamUrl() == null) )
			return;
		
		// The guard above ensures the mode being switched to has a non-null URL.
		movieMode = !movieMode;
		
		updateCameraMode();
	}
	
	
	/**
	 * Camera control callbacks.
	 */
	
	public void onZoomInClicked( View v ) {
		// zoom and focus take a direction flag: true means in or far, false means out or near.
		camera.zoom( true );
	}
	
	public void onZoomOutClicked( View v ) {
		camera.zoom( false );
	}
	
	public void onFocusFarClicked( View v ) {
		camera.focus( true );
	}
	
	public void onFocusNearClicked( View v ) {
		camera.focus( false );
	}
	
	public void onAutoFocusClicked( View v ) {
		camera.autoFocus();
	}


	/**
	 * Camera navigation callbacks.
	 */

	public void onCameraPreviousClicked( View v ) {
		try {
			// Wraps around: with 3 cameras, previous from index 0 selects index 2.
			if( cameraIndex > 0 )
				selectCamera( cameraIndex - 1 );
			else
				selectCamera( room.getWebCamCount() -1 );
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	public void onCameraNextClicked( View v ) {
		try {
			// Wraps around: with 3 cameras, next from index 2 selects index 0.
			if( cameraIndex < room.getWebCamCount() - 1 )
			{
				selectCamera( cameraIndex + 1 );
			} 
			else
			{
				selectCamera( 0 );
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	public void onPanLeftClicked( View v ) {
		// Pan targets are points inside panBounds. Here the point is 10 px from the left edge at
		// mid-height. With bounds (1,1,640,480), width is 639 and height is 479, giving the point
		// (10, 240).
		panPoint.set( 10, (int)(panBounds.height() / 2.0f + 0.5f) );
		camera.pan( panPoint, panBounds );
	}
	
	public void onPanRightClicked( View v ) {
		// Mirror of left. With the same bounds this gives (629, 240).
		panPoint.set( panBounds.width() - 10, (int)(panBounds.height() / 2.0f + 0.5f) );
		camera.pan( panPoint, panBounds );
	}
	
	public void onPanUpClicked( View v ) {
		// With bounds (1,1,640,480) this gives (320, 10).
		panPoint.set( (int)(panBounds.width() / 2.0f + 0.5f), 10 );
		camera.pan( panPoint, panBounds );
	}
	
	public void onPanDownClicked( View v ) {
		// With bounds (1,1,640,480) this gives (320, 469).
		panPoint.set( (int)(panBounds.width() / 2.0f + 0.5f), panBounds.height() - 10 );
		camera.pan( panPoint, panBounds );
	}
	
	/**
	 * Holding a pan button repeats the matching onPan*Clicked call on a Timer thread until the
	 * finger lifts or the gesture is cancelled. A release before PAN_INITIAL_DELAY_MS cancels the
	 * task before it ever runs.
	 */
	private final OnTouchListener panButtonListener = new OnTouchListener() {
		Timer panTimer;
		TimerTask panTask;
		
		public boolean onTouch( View v, MotionEvent event ) {
			try {
				if( room != null )
				{
					// If the direction stays unknown, the timer task sends nothing.
					PanDirection dir =  PanDirection.unknown;
				
					if( v == panUpButton )
						dir = PanDirection.up;
					else if( v == panDownButton )
						dir = PanDirection.down;
					else if( v == panLeftButton )
						dir = PanDirection.left;
					else if( v == panRightButton )
						dir = PanDirection.right;
					
					final int action = event.getAction();
		
					Ln.v( "Camera Pan action " + action + " received." );			
					// ACTION_DOWN starts the repeats, moves are ignored, and every other action
					// stops them.
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						startPanTimer(dir);
						break;
					case MotionEvent.ACTION_UP:
						// fall through
					case MotionEvent.ACTION_CANCEL:
						// fall through
					case MotionEvent.ACTION_OUTSIDE:
						cancelPanTimer();
						break;
					case MotionEvent.ACTION_MOVE:
						// fall through
					case MotionEvent.ACTION_HOVER_MOVE:
						// do nothing
						break;
					default:
						cancelPanTimer();
						break;
					}
				}
			} catch (Exception e) {
				Ln.e(e);
			}
			
			// Returning false leaves the event to the button, so its pressed state and any click
			// handling still run.
			return false;
		}
		
		// Timer.cancel ends the timer's thread, so the next press creates a new Timer. The task is
		// cancelled as well.
		private void cancelPanTimer() {
			if (panTimer != null) {
				panTimer.cancel();
				panTimer = null;
			}
			if (panTask != null)
				panTask.cancel();
		}
		
		private void startPanTimer(final PanDirection direction) {
			// Cancelling the earlier task keeps a second ACTION_DOWN from leaving two repeating
			// tasks.
			if (panTask != null) 
				panTask.cancel();
			
			if (panTimer == null)
				panTimer = new Timer();
			
			panTask = new TimerTask() {
				@Override
				public void run() {
					if( direction == PanDirection.down )
						onPanDownClicked( panDownButton );
					else if( direction == PanDirection.up )
						onPanUpClicked( panUpButton );
					else if( direction == PanDirection.left )
						onPanLeftClicked( panLeftButton );
					else if( direction == PanDirection.right )
						onPanRightClicked( panRightButton );
				}
			};
			// The task runs on the Timer's background thread, not the UI thread.
			panTimer.scheduleAtFixedRate(panTask, PAN_INITIAL_DELAY_MS, PAN_PERIOD_MS);
		}
	};
	
	/**
	 * Touches on the image pan toward the touched point. touchX and touchY are refreshed on every
	 * event, so repeats aim at the finger's latest position. panning records whether the timer has
	 * fired yet. A short tap therefore pans once on release, while a hold pans only from the
	 * timer.
	 */
	private final OnTouchListener panTouchListener = new OnTouchListener() {
		Timer panTimer;
		TimerTask panTask;
		boolean panning;
		int touchX;
		int touchY;
		
		public boolean onTouch( View v, MotionEvent event ) {
			try {
				if( room != null )
				{
					final int action = event.getAction();
					// x and y are rounded: a touch at (300.7, 100.6) gives
					// (301, 101).
					touchX = (int)(event.getX() + 0.5);
					touchY = (int)(event.getY() + 0.5);
					// Returning true claims the gesture, so the later moves and the release reach
					// this listener.
					boolean ret = false;
		
					Ln.v( "Camera Touch Pan action " + action + " received." );			
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						panning = true;
						startPanTimer();
						ret = true;
						break;
					case MotionEvent.ACTION_UP:
						// fall through
					case MotionEvent.ACTION_CANCEL:
						// fall through
					case MotionEvent.ACTION_OUTSIDE:
						if (panning) {
							panPoint.set( touchX, touchY );
							camera.pan( panPoint, panBounds );
						}
						cancelPanTimer();
						ret = true;
						break;
					case MotionEvent.ACTION_MOVE:
						// fall through
					case MotionEvent.ACTION_HOVER_MOVE:
						// do nothing
						ret = true;
						break;
					default:
						cancelPanTimer();
						break;
					}
					
					return ret;
				}
			} catch (Exception e) {
				Ln.e(e);
			}
			
			return false;
		}
		
		private void cancelPanTimer() {
			if (panTimer != null) {
				panTimer.cancel();
				panTimer = null;
			}
			if (panTask != null)
				panTask.cancel();
		}
		
		private void startPanTimer() {
			if (panTask != null) 
				panTask.cancel();
			
			if (panTimer == null)
				panTimer = new Timer();
			
			panTask = new TimerTask() {
				@Override
				public void run() {
					// Clearing panning records that a pan was already sent, so the release does
					// not add another.
					panning = false;
					panPoint.set( touchX, touchY );
					camera.pan( panPoint, panBounds );
				}
			};
			panTimer.scheduleAtFixedRate(panTask, PAN_INITIAL_DELAY_MS, PAN_PERIOD_MS);
		}
	};
	
	@Override
	protected View createContentView() {
		return (View)(_layoutInflater.inflate(R.layout.ip_camera_activity, null));
	}
	

	
	/**
	 * Restarts the manager that feeds imageView, using the current movieMode. Stream mode uses
	 * WebCamJPEGStreamManager on the stream URL with this activity as listener. Image mode uses
	 * WebCamJPEGManager polling the still URL, with 3000 and true passed as settings.
	 */
	final void updateCameraMode() {
		imageView.setVisibility(View.VISIBLE);
		
		// The old manager is stopped first, so only one source writes to imageView.
		if (streamManager != null) {
			streamManager.stop();
			streamManager = null;
			System.gc();
		}
		
		if (movieMode) {
			Ln.i( "Displaying movie mode for camera" + camera.getName() + " with source " + camera.getStreamUrl() );
			
			movieModeButton.setText(R.string.image_mode);
			
			// Passing this as listener means onRetryLimitReached is called, and that switches back
			// to image mode.
			streamManager = new WebCamJPEGStreamManager(this, imageView, progressBar, _connectionBroker);
			((WebCamJPEGStreamManager)streamManager).start( camera.getStreamUrl(), camera.getUsername(), camera.getPassword(), this );
		}
		else {
			Ln.i( "Displaying image mode for camera" + camera.getName() + " with source " + camera.getImageUrl() );
			
			movieModeButton.setText(R.string.movie_mode);
			
			streamManager = new WebCamJPEGManager(this, imageView, progressBar, 3000, true, _connectionBroker);
			((WebCamJPEGManager)streamManager).start( camera.getImageUrl(), camera.getUsername(), camera.getPassword() );
		}
	}
	
    private void loadCameraSource() {
    	// Resets both views to an empty state (spinner, blank page, placeholder image) before
    	// starting the source that fits the camera type.
    	progressBar.setVisibility(View.VISIBLE);
    	webView.stopLoading();
    	webView.loadUrl("about:blank");
    	imageView.setImageResource(R.drawable.ipcameranone);
    	
    	if (camera.isJpegCamera()) {
	    	webView.setVisibility(View.GONE);
	    	movieModeButton.setVisibility(View.VISIBLE);
	    	
	    	updateCameraMode();
    	}
    	else if (camera.isImageUrl()) {
    		// A raw image URL is polled like a JPEG still, but with 30000 and false and without
    		// credentials.
    		webView.setVisibility(View.GONE);
    		
    		movieModeButton.setVisibility(View.VISIBLE);
    		// updateControlVisibility runs after this in both onCreate and selectCamera. It hides
    		// the button again unless the camera is JPEG with a stream URL.
    		movieModeButton.setText(R.string.movie_mode);
    		
    		imageView.setVisibility(View.VISIBLE);
    		
    		if (streamManager != null) {
    			streamManager.stop();
    			streamManager = null;
    			System.gc();
    		}
    		
    		Ln.i( "Displaying raw url as an image for camera" + camera.getName() + " with source " + camera.getUrl() );
    		streamManager = new WebCamJPEGManager(this, imageView, progressBar, 30000, false, _connectionBroker);
    		((WebCamJPEGManager)streamManager).start(camera.getUrl(), null, null);
    	}
    	else {
    		imageView.setVisibility(View.GONE);
    		
    		movieModeButton.setVisibility(View.GONE);
    		
    		if (streamManager != null) {
    			streamManager.stop();
    			streamManager = null;
    			System.gc();
    		}
    		
	    	Ln.i( "Displaying web view for camera" + camera.getName() + " with url " + camera.getUrl() );
	    	
	    	webView.clearCache(false);
	    	webView.setVisibility(View.VISIBLE);
	    	
	    	try {
	    		// The page is not loaded here. The broker is asked for an address for the URL's
	    		// host and port, and ImageAddressReceiver loads the page there. getPort returns -1
	    		// when the URL has no explicit port.
	    		URL url = new URL(camera.getUrl());
	    		_connectionBroker.requestAddress(url.getHost(), url.getPort(), 4, new ImageAddressReceiver(this));
			} catch (MalformedURLException e) {
				Ln.e(e);
			}
    	}
    }
	
	/**
	 * On a small screen held sideways the navigation bar is hidden, so the picture gets the height.
	 */
	private void applySmallScreenSettings() {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.nav_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses a fixed size from orientation and screen class: 640x480 or 320x240 in landscape, and
	 * the same sizes swapped in portrait. panBounds then spans from (1,1) to that size, for
	 * example (1,1,640,480), and the camera gets the same size.
	 */
	private void updateCameraSize() {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoWidth = isLargeScreen ? 640 : 320;
			videoHeight = isLargeScreen ? 480 : 240;
		} else {
			videoWidth = isLargeScreen ? 480 : 240;
			videoHeight = isLargeScreen ? 640 : 320;
		}
		
		panBounds.set( 1, 1, videoWidth, videoHeight );
		camera.setViewSize( videoWidth, videoHeight );
	}
	
	private void updateControlVisibility() {
		int numControls = camera.getPresetCount();
		// Preset buttons are shown up to the camera's preset count. A count of 2 shows the first
		// two and hides the rest; any count above 4 shows all four.
		int[] presetButtons = new int[] {R.id.preset_1, R.id.preset_2, R.id.preset_3, R.id.preset_4};
		
		for( int n = 0; n < presetButtons.length; n++ )
		{
			findViewById(presetButtons[n]).setVisibility(n < numControls ? View.VISIBLE : View.GONE);
		}
		
		movieModeButton.setVisibility(camera.isJpegCamera() && camera.getStreamUrl() != null ? View.VISIBLE : View.GONE);
		
		zoomInButton.setVisibility(camera.canZoom() ? View.VISIBLE : View.GONE); 
		zoomOutButton.setVisibility(camera.canZoom() ? View.VISIBLE : View.GONE); 
		
		focusFarButton.setVisibility(camera.canFocus() ? View.VISIBLE : View.GONE); 
		focusNearButton.setVisibility(camera.canFocus() ? View.VISIBLE : View.GONE); 
		autoFocusButton.setVisibility(camera.canFocus() ? View.VISIBLE : View.GONE); 
		
		panUpButton.setVisibility(camera.canPan() ? View.VISIBLE : View.GONE);
		panDownButton.setVisibility(camera.canPan() ? View.VISIBLE : View.GONE);
		panRightButton.setVisibility(camera.canPan() ? View.VISIBLE : View.GONE);
		panLeftButton.setVisibility(camera.canPan() ? View.VISIBLE : View.GONE);
		
		// The touch listener is set only for cameras that can pan. It is cleared otherwise, so a
		// listener set for an earlier camera does not stay active.
		if( camera.canPan() )
			imageView.setOnTouchListener(panTouchListener);
		else
			imageView.setOnTouchListener(null);
		
		cameraNameView.setText(camera.getName());
		cameraNameView.setGravity( orientation == Configuration.ORIENTATION_LANDSCAPE && camera.canPan() ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER );
	}
	
	
	/**
	 * Switches to the camera at index, then recomputes size, source and controls. An out-of-range
	 * index or a null camera leaves the current camera in place. Previous and next are disabled
	 * for one second in every case, which limits how fast cameras can be switched.
	 */
	private synchronized void selectCamera( int index ) {
		// Disable these buttons until the delayed runnable enables them again
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		
		if (index > -1 && index < room.getWebCamCount()) {
			WebCam selectedCamera = room.getWebCam(index);
			
			if (selectedCamera != null) {
				cameraIndex = index;
				camera = selectedCamera;
				
				movieMode = camera.isJpegCamera() && camera.getStreamUrl() != null;
				
				updateCameraSize();
				loadCameraSource();
				updateControlVisibility();
			}
		}
		
		// Posted whether or not the switch happened, so the buttons come back after one second.
		handler.postDelayed(enableButtonsRunnable, 1000);
	}
	
	@Override
	public void onRetryLimitReached() {
		// Posted to imageView so the mode switch and its view changes run on the UI thread.
		imageView.post(new Runnable() {
			public void run() {
				// Reset movie mode back to image mode
				movieMode = false;
				updateCameraMode();
			}
		});
	};

	protected int getDefaultIndex() {
		return -1;
	}
}
