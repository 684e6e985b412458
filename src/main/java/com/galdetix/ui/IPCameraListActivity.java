/*
 * Shows the current room's IP cameras in a grid and opens a camera's own screen when a cell is
 * tapped. onCreate builds an IPCameraListAdapter over two maps keyed by integer: one holds image
 * managers and the other web views, and the activity and the adapter share both. Across a
 * configuration change, both maps pass to the next instance through
 * onRetainCustomNonConfigurationInstance. JPEG-list managers are resumed on resume, director
 * connection and data change, paused on pause and director disconnect, and stopped on destroy if
 * still held. Room, director and data events push the room into the adapter and redraw the grid.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdetix.connection.ConnectionBroker;
import com.galdetix.director.device.WebCam;
import com.galdetix.myhome.ui.WebCamImageManager;
import com.galdetix.myhome.ui.WebCamJPEGListManager;
import com.galdetix.myhome.widget.IPCameraListAdapter;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class IPCameraListActivity extends NavigationActivity {
    private final boolean enabled = false;
	
	private GridView gridView;
	private ViewGroup rootView;

	private IPCameraListAdapter adapter;
	private Map<Integer, WebCamImageManager> imageManagers = new HashMap<Integer, WebCamImageManager>();
	private Map<Integer, WebView> webViews;
	
	@Inject private ConnectionBroker _connectionBroker;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		try {
			// Without a current room nothing is built and the activity goes home, so adapter and
			// gridView stay null; later callbacks check adapter for this reason.
			if ( _navigator.getCurrentRoom() != null ) {
				// retrieve previous data if saved
				Object savedData = getLastCustomNonConfigurationInstance();
				if ( savedData != null ) {
					// Index 0 holds the managers and index 1 the web views, matching the list
					// built when state is retained.
					List<Object> savedList = (List<Object>)savedData;
					imageManagers = (Map<Integer, WebCamImageManager>) savedList.get(0);
					webViews = (Map<Integer, WebView>) savedList.get(1);
					// Each restored JPEG-list manager has release() called before the new adapter
					// takes over the maps.
					for ( WebCamImageManager manager : imageManagers.values() ) {
						if ( manager instanceof WebCamJPEGListManager ) {
							((WebCamJPEGListManager)manager).release();
						}
					}
				} else {
					imageManagers = new HashMap<Integer, WebCamImageManager>();
					webViews = new HashMap<Integer, WebView>();
				}

				rootView = (ViewGroup)findViewById(R.id.layout);
				// The retained web views were taken out of the old layout on retain, so they are
				// added to this instance's root view; on a fresh start the map is empty and
				// nothing is added.
				for ( WebView webView : webViews.values() ) {
					rootView.addView(webView);
				}
				adapter = new IPCameraListAdapter(this, rootView, room, imageManagers, webViews, _connectionBroker);

				gridView = (GridView)findViewById(R.id.grid_view);
				gridView.setAdapter(adapter);
				// The tapped position goes to openCamera, which reads the WebCam at that position
				// from the grid.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						openCamera(position);
					}
				});
			} else {
				Ln.d( "current room was null, returning to home");
				goHome();
			}	
		} catch (Exception e) {
			// Any failure while building is only logged, which can leave the screen without an
			// adapter.
			Ln.e(e);
		}
		
	}

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.ip_camera_list_activity, null);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		try {
			resumeManagers();

			// The adapter is null when onCreate found no room or failed before creating it.
			if ( adapter != null ) {
				adapter.setRoom(room);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	private void resumeManagers() {
		for ( WebCamImageManager manager : imageManagers.values() ) {
			if ( manager instanceof WebCamJPEGListManager ) {
				((WebCamJPEGListManager)manager).resume();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pauseManagers();
	}
	
	private void pauseManagers() {
		for ( WebCamImageManager manager : imageManagers.values() ) {
			if ( manager instanceof WebCamJPEGListManager ) {
				((WebCamJPEGListManager)manager).pause();
			}
		}
	}
	
	/**
	 * Hands the image managers and web views to the next instance, in the order onCreate reads
	 * them. The web views leave this grid's layout, and onDestroy stops none of the managers.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		for ( WebView webView : webViews.values() ) {
			rootView.removeView(webView);
		}
		List<Object> retained = Arrays.<Object>asList(imageManagers, webViews);
		imageManagers = new HashMap<Integer, WebCamImageManager>();
		return retained;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for ( WebCamImageManager manager : imageManagers.values() ) {
			if ( manager instanceof WebCamJPEGListManager ) {
				((WebCamJPEGListManager)manager).stop();
			}
		}
	}
	
	private void openCamera(int index) {
		// The item at the grid position is cast to WebCam; when the factory returns no intent, no
		// screen opens and the index is not sent.
		WebCam webCam = (WebCam)gridView.getItemAtPosition(index);
		Intent intent = DeviceActivityFactory.createIntent(this, webCam);
		if ( intent != null ) {
			intent.putExtra("com.galdetix.ui.CAMERA_INDEX", index);
			startActivity(intent);
		}
	}

	@Override
	protected void onDirectorConnected() {
		super.onDirectorConnected();
		try {
			Ln.v("IP Camera List onDirectorConnected");
			if ( room != null ) {
				if ( adapter != null ) {
					adapter.setRoom(room);
					adapter.notifyDataSetChanged();
				}
			} else {
				Ln.e("No Room for IP Camera List Activity in onDirectorConnected.");
			}
			// Managers are resumed even when there is no room.
			resumeManagers();
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	protected void onRoomChanged() {
		super.onRoomChanged();
		try {
			if ( room != null ) {
				if ( adapter != null ) {
					adapter.setRoom(room);
					adapter.notifyDataSetChanged();
				}
			} else {
				Ln.e("No Room for IP Camera List Activity in updateCurrentRoom.");
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	protected void onDataChanged() {
		super.onDataChanged();
		try {
			Ln.v("IP Camera List updateRoomSecurityControls");
			boolean roomSecure = false;
			if ( room != null ) {
				roomSecure = ( room.getWebCamCount() != 0 );
			}
			// With no room, or a room without cameras, the list is left
			// through the home button. Otherwise the grid is refreshed and the streams are
			// resumed.
			if ( !roomSecure ) {
				onNavHomeClicked(homeButton);
			} else {
				if ( adapter != null ) {
					adapter.setRoom(room);
					adapter.notifyDataSetChanged();
				}
				resumeManagers();
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	protected void onDirectorDisconnected() {
		super.onDirectorDisconnected();
		// Paused streams are resumed again through onDirectorConnected once the director
		// reconnects.
		pauseManagers();
	}

}
