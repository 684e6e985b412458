/*
 * Hosts the browse-and-play screen for one iPod device: it binds the layout, looks up the device
 * from the navigator's project and shows that device's result list through an iPodResultsAdapter.
 * The device reports changes through ipodListener, and each callback moves its UI work onto the
 * main thread, where the list, index bar, progress bar, player buttons and track labels are
 * updated. Touches on the index bar pick a letter and ask the device to seek to it, and the next
 * results update scrolls the list to the device's letter position. The listener is registered in
 * onCreate and onResume and removed in onPause.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.iPod;
import com.galdetix.director.device.iPod.iPodRepeatState;
import com.galdetix.director.device.iPod.iPodShuffleState;
import com.galdetix.myhome.widget.iPodResultsAdapter;

import java.lang.reflect.Method;

import roboguice.util.Ln;

public class iPodActivity extends DeviceActivity implements AdapterView.OnItemClickListener {
	/**
	 * Looked up once when the class loads; it stays null when ListView has no
	 * setFastScrollAlwaysVisible(boolean) method.
	 */
	private static Method fastScrollAlwaysVisibleMethod = getFastScrollAlwaysVisibleMethod();
	
	private iPodResultsAdapter resultsAdapter;
	
    iPod ipod;
    ListView listView;
    /**
     * Letter last picked on the index bar, or null when no letter jump is pending;
     * onResultsUpdated reads and clears it to decide whether to scroll to the letter position.
     */
    String currentLetter;
	/**
	 * Slice index computed by the last showLetterOverlay call, before it is mapped to a letter.
	 */
	private int letterIndex;

    private TextView titleView;
    private TextView nameView;
    private LinearLayout indexBar;
    private TextView shuffleLabel;
    private TextView repeatLabel;
    private TextView letterOverlay;
    private ImageView coverArtView;
    private ImageView rewindButton;
    private ImageView fastForwardButton;
    private ImageView coverArt;
    private TextView topLabel;
    private TextView artistLabel;
    private TextView albumView;
    private TextView genreView;
    private TextView timeView;
    private TextView countView;
    private ImageButton listenButton;
    private ImageButton coverArtSupportButton;
    private ImageButton shuffleButton;
    private ImageButton repeatButton;
    private ImageView trackIconView;
    private ProgressBar progressBar;
    
    
    /**
     * The index bar is shown only when the result total is strictly greater than this, so a list
     * of 7 items hides it and a list of 8 shows it.
     */
    private final static int minItemsForIndex = 7;
    
    /**
     * Device callbacks may arrive off the main thread, so every view change below goes through
     * runOnUiThread.
     */
    private final iPod.OniPodUpdatedListener ipodListener = new iPod.OniPodUpdatedListener() {
    
		@Override
		public void onResultsUpdated(iPod ipod) {

            // The letter position and the pending-letter flag are read, and currentLetter is
            // cleared, before posting, so a letter picked later is not consumed by this update.
            final int position = iPodActivity.this.ipod.getLetterPosition();
            final boolean hadLetter = currentLetter != null;
            currentLetter = null;
            
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						
						// Returning here also skips refreshResults and updatePlayerControls, so no
						// view work runs while resumed is false.
						if(!resumed) {
							return;
						}
						
						updateIndexBar();
						
						// needsInitialScroll wins over a pending letter: after an item click or
						// back navigation the list goes to the top even if a letter was picked.
						if(needsInitialScroll) {
		                    needsInitialScroll = false;
		                    
		                    // The selection is posted, so it runs after this runnable has
		                    // finished, after refreshResults has notified the adapter of the new
		                    // data.
		                    listView.post(new Runnable() {
		                        @Override
		                        public void run() {
		                        	try {
		                            	listView.requestFocusFromTouch();
			    				        listView.setSelection(0);
		                        	} catch(Exception e) {
		                        		Ln.e(e);
		                        	}
		                        }
		                    });
		                } else if(hadLetter) {
		                	// Same as the initial scroll, but it selects the row the device
		                	// reported for the picked letter.
		                	listView.post(new Runnable() {
		                        @Override
		                        public void run() {
		                        	try {
		                            	listView.requestFocusFromTouch();
			    				        listView.setSelection(position);
		                        	} catch(Exception e) {
		                        		Ln.e(e);
		                        	}
		                        }
		                    });
		                }
					} catch(Exception e) {
						Ln.e(e);
					}

			        refreshResults();
			        updatePlayerControls();
				}
				
			});
		}

		@Override
		public void onTrackUpdated(iPod ipod) {
			// Only the playback buttons and track labels change here; the result list is left as
			// it is.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(resumed) {
					    updatePlayerControls();
					    updateTrackInfo();
					}
				}
			});
		}

		@Override
		public void onLoadingChanged(iPod ipod) {

            // The resumed check runs on the calling thread, before any work is posted.
            if(!resumed) {
                return;
            }
            
			// The progress bar follows the device's loading flag, and the index bar is
			// re-evaluated afterwards because its visibility depends on the results.
			if (ipod.isLoading()) {
				runOnUiThread(showProgressTask);
            } else {
            	runOnUiThread(hideProgressTask);
            }
			
            runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateIndexBar();					
				}
            	
            });
		}
    	
    };
    
    /**
     * Kept as fields so the same runnable objects are reused for every loading change instead of
     * allocating new ones.
     */
    final Runnable showProgressTask = new Runnable() {

		@Override
		public void run() {
			showProgress();			
		}
    	
    };
    
    final Runnable hideProgressTask = new Runnable() {

		@Override
		public void run() {
			hideProgress();
		}
    	
    };
    
    /**
     * INVISIBLE, not GONE, so the bar keeps its space in the layout and nothing around it shifts.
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

    /**
     * Steps run in order: bind views, build the adapter, pick the room from roomId, then either
     * handle a missing room or connect to the device. Any exception along the way is only logged,
     * leaving the screen partly set up.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        
        super.onCreate( savedInstanceState );
        
        try {
        	bindViews();
        	
        	resultsAdapter = new iPodResultsAdapter(this);
        	
        	// The room passed in is selected before the selected-room check, so a valid roomId
        	// avoids handleMissingRoom.
        	if(roomId != null) {
        		Ln.d("Room id passed to activity:" + roomId);
        		
        		Project project = _navigator.getProject();
        		if(project != null) {
        			Room room = project.getRoomById(roomId.intValue());
        			if(room != null) {
        				setRoom(room);
        			}
        		}
        	}
        	
        	if(_navigator.getCurrentRoom() == null) {
        		// no selected room!
        		handleMissingRoom();
        	} else {
        		// selected room!
                if(deviceCategory == null) {
                    // When no device category was supplied, 4 is used.
                    deviceCategory = 4;
                }
                
                // The device is found by deviceId in the current project and cast to iPod, then
                // activated if it is not active before listening for its updates.
                ipod = (iPod)_navigator.getProject().getDeviceById(deviceId);
            	
                if (!ipod.isActive()) {
                    ipod.activate();
                }
                
                if(ipod != null) {
                    ipod.addListener(ipodListener);
                } 
                
                // The adapter gets the device before it is attached to the list, so the list's
                // first data request already has a source.
                resultsAdapter.setIpod(ipod);
                listView.setAdapter(resultsAdapter);
            
                listView.setOnItemClickListener( this );
                listView.setFastScrollEnabled(true);
                
                configureFastScroll(listView);
                
                updatePlayerControls();
        	}
        } catch(Exception e) {
            Ln.e(e);
        }
    }
    
    /**
     * Returns null rather than throwing when the method is absent, so callers must check the field
     * for null before invoking it.
     */
    private static Method getFastScrollAlwaysVisibleMethod() {
    	Method method = null;
    	try {
    		method = ListView.class.getMethod("setFastScrollAlwaysVisible", boolean.class);
    	} catch(NoSuchMethodException e) {
    	}
		return method;
    }
    
    private static void configureFastScroll(ListView listView) {
    }

    /**
     * Each view is looked up by id and may be null if the layout lacks it; later code null-checks
     * most of these fields before use. coverArtView and coverArtSupportButton are bound to the
     * same id.
     */
    private void bindViews() {
    	
        titleView = (TextView) findViewById(R.id.ipod_title);
        nameView = (TextView) findViewById(R.id.ipod_name);
        listView = (ListView) findViewById(R.id.ipod_list);
        indexBar = (LinearLayout) findViewById(R.id.ipod_index_bar);
        shuffleLabel = (TextView) findViewById(R.id.ipod_index_title_shuffle);
        repeatLabel = (TextView) findViewById(R.id.ipod_index_title_repeat);

        letterOverlay = (TextView) findViewById(R.id.ipod_letter_overlay);
        coverArtView = (ImageView) findViewById(R.id.ipod_cover_art_support_button);
        rewindButton = (ImageView) findViewById(R.id.ipod_rewind);
        trackIconView = (ImageView) findViewById(R.id.ipod_track_icon);
        fastForwardButton = (ImageView)  findViewById(R.id.ipod_fast_forward);
        coverArt = (ImageView) findViewById(R.id.ipod_index_main_icon);
        topLabel = (TextView) findViewById(R.id.ipod_index_top_label);
        artistLabel = (TextView) findViewById(R.id.ipod_index_artist_label);
        albumView = (TextView) findViewById(R.id.ipod_index_album_name);
        countView = (TextView) findViewById(R.id.ipod_index_track_count);
        genreView = (TextView) findViewById(R.id.ipod_index_track_genre);
        timeView = (TextView) findViewById(R.id.ipod_index_track_time);

        if(rewindButton != null) {
            // Press-and-hold scanning: ACTION_DOWN starts a reverse scan, and lifting, cancelling,
            // leaving or any unlisted action stops it. Move and hover events are ignored so the
            // scan keeps running while the finger moves.
            rewindButton.setOnTouchListener( new View.OnTouchListener() {
    
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        if( ipod != null ) {
                            int action = event.getAction();
                            Ln.v( "iPod Rewind action " + action + " received." );
                            switch( action ) {
                                case MotionEvent.ACTION_DOWN:
                                    Ln.v( "* Rewind Start for iPod" );
                                    ipod.sendCommand( "START_SCAN_REV" );
                                    break;
                                case MotionEvent.ACTION_OUTSIDE:
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    Ln.v( "* Rewind Stop for iPod" );
                                    ipod.sendCommand( "STOP_SCAN_REV" );
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                case 7: // MotionEvent.ACTION_HOVER_MOVE
                                    break;
                                default:
                                    Ln.v( "* Rewind Stop for iPod" );
                                    ipod.sendCommand( "STOP_SCAN_REV" );
                                    break;
                            }
                        }
                    } catch( Exception e ) {
                        Ln.e(e);
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs after this listener.
                    return false;
                }
            });
        }

        if(fastForwardButton != null) {
            // Same press-and-hold logic as the rewind button, but with the forward scan commands.
            fastForwardButton.setOnTouchListener( new View.OnTouchListener() {
    
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        if( ipod != null ) {
                            int action = event.getAction();
                            Ln.v( "iPod Fast Forward action " + action + " received." );
                            switch( action ) {
                                case MotionEvent.ACTION_DOWN:
                                    Ln.v( "* Fast Forward Start for iPod" );
                                    ipod.sendCommand( "START_SCAN_FWD" );
                                    break;
                                case MotionEvent.ACTION_OUTSIDE:
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    Ln.v( "* Fast Forward Stop for iPod" );
                                    ipod.sendCommand( "STOP_SCAN_FWD" );
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                case 7: // MotionEvent.ACTION_HOVER_MOVE
                                    break;
                                default:
                                    Ln.v( "* Fast Forward Stop for iPod" );
                                    ipod.sendCommand( "STOP_SCAN_FWD" );
                                    break;
                            }
                        }
                    } catch( Exception e ) {
                        Ln.e(e);
                    }
                    return false;
                }
            });
        }

        if(indexBar != null) {
            // Dragging on the bar updates the overlay letter on down and move; release, cancel or
            // outside ends the gesture by hiding the overlay and seeking to the last letter
            // picked.
            indexBar.setOnTouchListener( new View.OnTouchListener() {
            	
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                	 
                	try {
	                    switch( event.getAction() ) {
	                    	case MotionEvent.ACTION_DOWN:
	                    		showLetterOverlay(event);
	                    		break;
	                        
	                    	case MotionEvent.ACTION_OUTSIDE:
	                        case MotionEvent.ACTION_UP:
	                        case MotionEvent.ACTION_CANCEL:
	                        	hideLetterOverlay(event);
	                            jumpToLetter();
	                            break;
	                        case MotionEvent.ACTION_MOVE:
	                        case 7: // MotionEvent.ACTION_HOVER_MOVE
	                        	showLetterOverlay(event);
	                            break;
	                        default:
	                            break;
	                    }
                	} catch (Exception e) {
                		Ln.e(e);
                	}
                    return false;
                }
    
            } );
        }
        
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        listenButton = (ImageButton) findViewById(R.id.listen);
        coverArtSupportButton = (ImageButton) findViewById(R.id.ipod_cover_art_support_button);
        shuffleButton = (ImageButton) findViewById(R.id.shuffle);
        repeatButton = (ImageButton) findViewById(R.id.repeat);
    }
    
    /**
     * Only starts the seek; the list moves later, when onResultsUpdated sees the pending letter
     * and selects the position the device reports.
     */
    public void jumpToLetter() {
    	try {
    		if(currentLetter != null) {
    			ipod.seekToLetter(currentLetter);
    		}
    	} catch(Exception e) {
    		Ln.e(e);
    	}
    }
    
    public void hideLetterOverlay(MotionEvent event) {
    	try {
    		if(letterOverlay != null) {
    			letterOverlay.setVisibility(View.INVISIBLE);
    		}
    	} catch(Exception e) {
    		Ln.e(e);
    	}
    }
    
    /**
     * Picks the letter under the finger and shows it in the overlay; currentLetter holds it until
     * jumpToLetter or a results update uses it.
     */
    public void showLetterOverlay(MotionEvent event) {

    	try {

    		if(letterOverlay != null) {

    			// The touch is mapped to one of 27 equal slices of the bar's height. For example,
    			// with height 540 each slice is 20 px, so a bar-relative y = 130 gives 130 / 20 = 6.5,
    			// truncated to index 6. Negative offsets clamp to 0. An index past 26 reaches the
    			// default case of letterForIndex.
    			int listLength = indexBar.getHeight();
    			// the index bar holds 27 entries: '#' and A-Z
    			float perLetterHeight = listLength / 27.0f;
    			float rawY = event.getY();
    			float y = rawY < 0 ? 0 : rawY; 
    			
    			// Clamping makes a touch at or below the bottom edge equal the height, so with 540
    			// px the index is 540 / 20 = 27.
    			if (y > listLength) {
    				y = listLength;
    			}
    			
    			float letterScrollPercent = y;
    			letterIndex = (int) (letterScrollPercent / perLetterHeight);

    			currentLetter = letterForIndex(letterIndex);

    			letterOverlay.setText(currentLetter);
    			letterOverlay.setVisibility(View.VISIBLE);
    		}
        
    	} catch(Exception e) {
    		Ln.e(e);
    	}
    }
    
    /**
     * Maps a slice index to a bar label. When isNumberFirst is true the order is '#' then A to Z;
     * otherwise A to Z then '#'. For example, index 1 gives "A" in the first order and "B" in the
     * second, and any index outside 0 to 26 gives an empty string.
     */
    private String letterForIndex(int letterIndex) {

    	switch (letterIndex) {
	    	case 0:
	    		return ipod.isNumberFirst() ? "#" : "A";
	    	case 1:
	    		return ipod.isNumberFirst() ? "A" : "B";
	    	case 2:
	    		return ipod.isNumberFirst() ? "B" : "C";
	    	case 3:
	    		return ipod.isNumberFirst() ? "C" : "D";
	    	case 4:
	    		return ipod.isNumberFirst() ? "D" : "E";
	    	case 5:
	    		return ipod.isNumberFirst() ? "E" : "F";
	    	case 6:
	    		return ipod.isNumberFirst() ? "F" : "G";
	    	case 7:
	    		return ipod.isNumberFirst() ? "G" : "H";
	    	case 8:
	    		return ipod.isNumberFirst() ? "H" : "I";
	    	case 9:
	    		return ipod.isNumberFirst() ? "I" : "J";
	    	case 10:
	    		return ipod.isNumberFirst() ? "J" : "K";
	    	case 11:
	    		return ipod.isNumberFirst() ? "K" : "L";
	    	case 12:
	    		return ipod.isNumberFirst() ? "L" : "M";
	    	case 13:
	    		return ipod.isNumberFirst() ? "M" : "N";
	    	case 14:
	    		return ipod.isNumberFirst() ? "N" : "O";
	    	case 15:
	    		return ipod.isNumberFirst() ? "O" : "P";
	    	case 16:
	    		return ipod.isNumberFirst() ? "P" : "Q";
	    	case 17:
	    		return ipod.isNumberFirst() ? "Q" : "R";
	    	case 18:
	    		return ipod.isNumberFirst() ? "R" : "S";
	    	case 19:
	    		return ipod.isNumberFirst() ? "S" : "T";
	    	case 20:
	    		return ipod.isNumberFirst() ? "T" : "U";
	    	case 21:
	    		return ipod.isNumberFirst() ? "U" : "V";
	    	case 22:
	    		return ipod.isNumberFirst() ? "V" : "W";
	    	case 23:
	    		return ipod.isNumberFirst() ? "W" : "X";
	    	case 24:
	    		return ipod.isNumberFirst() ? "X" : "Y";
	    	case 25:
	    		return ipod.isNumberFirst() ? "Y" : "Z";
	    	case 26:
	    		return ipod.isNumberFirst() ? "Z" : "#";
	    	default:
	    		return "";
    	}

	}
	
    @Override
    protected View createContentView() {
        // Inflated with no parent, so the root view's layout parameters come from whatever view
        // the base class adds it to.
        return _layoutInflater.inflate( R.layout.ipod_activity, null );
    }
    
    @Override
    protected void onResume() {
    	// The listener is re-added and the device re-attached to the adapter before super.onResume
    	// runs, and the index bar is refreshed to match results that may have changed while
    	// paused.
    	try {
            if( ipod != null ) {
                ipod.addListener(ipodListener);
            }
    		if (resultsAdapter != null) {
	            resultsAdapter.setIpod(ipod);
    		}
            updateIndexBar();
    	} catch(Exception e) {
    		Ln.e(e);
    	}
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        // Removing the listener stops device callbacks from reaching this screen while it is
        // paused.
        if( ipod != null ) {
            ipod.removeListener(ipodListener);
        }
        super.onPause();
    }
    
    /**
     * Asks the adapter to fetch results first, then notifies the list, so the rows are rebuilt
     * from the new data.
     */
    final void refreshResults() {
    	try {
	        resultsAdapter.requestResults();
	        resultsAdapter.notifyDataSetChanged();
    	} catch(Exception e) {
    		Ln.e(e);
    	}
    }
    
    /**
     * The bar needs three things at once: the device is indexed, results exist, and their total
     * exceeds minItemsForIndex. The isNumberFirst flag then selects whether shuffleLabel or
     * repeatLabel is visible.
     */
    public void updateIndexBar() {
    	
    	try {
	        if( indexBar != null ) {
	
	            if( ipod.isIndexed() && ipod.getResults() != null && ipod.getResults().getTotal() > minItemsForIndex) {
	                indexBar.setVisibility(View.VISIBLE);
	                listView.setFastScrollEnabled(true);
	                
	            } else {
	                indexBar.setVisibility(View.GONE);
	                listView.setFastScrollEnabled(true);
	            }
	
	            if( ipod.isNumberFirst() ) {
	            	if (shuffleLabel != null) {
	            		shuffleLabel.setVisibility(View.VISIBLE);
	            	}
	            	if (repeatLabel != null) {
	            		repeatLabel.setVisibility(View.GONE);
	            	}
	            } else {
	            	if (shuffleLabel != null) {
	            		shuffleLabel.setVisibility(View.GONE);
	            	}
	            	if (repeatLabel != null) {
	            		repeatLabel.setVisibility(View.VISIBLE);
	            	}
	            }
	        }
    	} catch(Exception e) {
    		Ln.e(e);
    	}
    }

    /**
     * Reads the device state and sets the name, title, cover-art, shuffle and repeat views; any
     * failure is logged and stops the remaining updates.
     */
    final void updatePlayerControls() {

    	try {
	        if( ipod.getName() != null ) {
	            nameView.setText( ipod.getName() );
	        } else {
	            nameView.setText( R.string.ipod_default_name );
	        }
	
	        // The list title comes first; the device title is used only when it is null.
	        String title = ipod.getListTitle();
	        if( title == null )
	            title = ipod.getTitle();
	        titleView.setText( title );
	
	        if( coverArtSupportButton != null ) {
	            // The cover-art button shows "on" only when the device both supports and has
	            // enabled cover art, and "off" otherwise.
	            if(ipod.supportsCoverArt() && ipod.isCoverArtEnabled())
	                coverArtSupportButton.setImageResource( R.drawable.btn_ipod_cover_art_on);
	        	else
	        		coverArtSupportButton.setImageResource( R.drawable.btn_ipod_cover_art_off);
	        }
	
	        if( shuffleButton != null ) {
	            // A shuffle state not matched by the three checks leaves the current image
	            // unchanged; the repeat button below works the same way.
	            iPodShuffleState state = ipod.getShuffleState();
	            if( state == iPodShuffleState.shuffleOff ) {
	                shuffleButton.setImageResource( R.drawable.btn_ipod_shuffle_off);
	            } else if( state == iPodShuffleState.shuffleSongs ) {
	                shuffleButton.setImageResource( R.drawable.btn_ipod_shuffle_song);
	            } else if( state == iPodShuffleState.shuffleAlbums ) {
	                shuffleButton.setImageResource( R.drawable.btn_ipod_shuffle_album);
	            }
	        }
	
	        if( repeatButton != null ) {
	            iPodRepeatState state = ipod.getRepeatState();
	            if( state == iPodRepeatState.repeatOff ) {
	                repeatButton.setImageResource( R.drawable.btn_ipod_repeat_off);
	            } else if( state == iPodRepeatState.repeatOne ) {
	                repeatButton.setImageResource( R.drawable.btn_ipod_repeat_one);
	            } else if( state == iPodRepeatState.repeatAll ) {
	                repeatButton.setImageResource( R.drawable.btn_ipod_repeat_all);
	            }
	        }
    	} catch(Exception e) {
    		Ln.e(e);
    	}
    }
    
    @Override
    protected void updateTrackInfo() {
    	
    	super.updateTrackInfo();
    	
    	try {
	        String album = "";
	        String artist = "";
	        String track = "";
	        String genre = "";
	        String length = "";
	        StringBuilder progressText = new StringBuilder("");
	        if( ipod != null ) {
	            int total = ipod.getTrackCount();
	            int current = ipod.getTrackNumber();
	            // The count reads current, the R.string.of text, then total; with track 3 of 12 it
	            // becomes "3 " + of + " 12". A total of 0 or less leaves the count empty.
	            if( total > 0 ) {
	                progressText.append(Integer.toString( current ));
	                progressText.append( " " );
	                progressText.append( getString( R.string.of ) );
	                progressText.append( " " );
	                progressText.append(Integer.toString( total ));
	            }
	            track = ipod.getTrackName();
	            artist = ipod.getArtist();
	            album = ipod.getAlbum();
	            genre = ipod.getGenre();
	            length = ipod.getTrackLength();
	        }
	        
	        // An empty or null track, artist or album is replaced by its label resource followed
	        // by ":", so the row still shows what the field is. Genre and length get no
	        // placeholder.
	        if (track == null || track.length() == 0) {
	        	track = getString(R.string.track) + ":";
	        }
	        if (artist == null || artist.length() == 0) {
	        	artist = getString(R.string.artist) + ":";
	        }
	        if (album == null || album.length() == 0) {
	        	album = getString(R.string.album) + ":";
	        }
	
	        if (topLabel != null) {
	        	topLabel.setText(track);
	        }
	        if (artistLabel != null) {
	        	artistLabel.setText(artist);
	        }
	        if (albumView != null) {
	        	albumView.setText(album);
	        }
	        if (countView != null) {
	        	countView.setText(progressText.toString());
	        }
	        if (genreView != null) {
	        	genreView.setText(genre);
	        }
	        if (timeView != null) {
	        	timeView.setText(length);
	        }
    	} catch(Exception e){
    		Ln.e(e);
    	}
    }
    
    /**
     * Each click handler forwards a single action to the device and only logs a failure, so a null
     * device or a failed command leaves the screen unchanged.
     */
    public void onListenClicked( View view ) {
        try { ipod.listen(); } catch(Exception e) {Ln.e(e); }
    }

    public void onShuffleClicked( View view ) {
        try { ipod.toggleShuffle(); } catch(Exception e) {Ln.e(e); }
    }

    public void onRepeatClicked( View view ) {
        try { ipod.toggleRepeat(); } catch(Exception e) { Ln.e(e); }
    }

    public void onCoverArtSupportClicked( View view ) {
        try { ipod.toggleCoverArtSupport(); } catch(Exception e) { Ln.e(e); }
    }

    public void onTrackBackClicked( View view ) {
        try { ipod.sendCommand( "SKIP_REV" ); } catch(Exception e) { Ln.e(e); }
    }

    public void onTrackForwardClicked( View view ) {
        try { ipod.sendCommand( "SKIP_FWD" ); } catch(Exception e) { Ln.e(e); }
    }

    public void onPlayPauseClicked( View view ) {
        try { ipod.playPause(); } catch( Exception e ) { Ln.e(e); }
    }

    public void onRewindClicked( View view ) {
        // A single click sends a one-shot scan command, while the touch listeners in bindViews
        // send start and stop scan commands around a press.
        try { ipod.sendCommand( "SCAN_REV" ); } catch( Exception e ) { Ln.e( e ); }
    }

    public void onFastForwardClicked( View view ) {
        try { ipod.sendCommand( "SCAN_FWD" ); } catch( Exception e ) { Ln.e( e ); }
    }

    /**
     * Starts true so the first results update scrolls the list to the top; item clicks and back
     * navigation set it again.
     */
    boolean needsInitialScroll = true;
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        
    	try {
            // The flags are set before the device is asked for new results, so the next results
            // update scrolls to the top instead of to a letter.
            needsInitialScroll = true;
            currentLetter = null;
            
            Result r = ipod.getResults().getAt(position);
            // A result whose id is the string "32007" triggers listen() instead of select(); every
            // other result is selected on the device.
            if(r.getId().equals("32007")) {
            	ipod.listen();
            } else {
            	ipod.select(r);
            }
    	} catch( Exception e ) { Ln.e( e ); }
        
    }

    @Override
    public void onNavBackClicked( View view ) {
    	try {
	        // Inside the device's browse tree, back moves up one level and schedules a scroll to
	        // the top. At the root, when the device cannot go back, or when anything throws, the
	        // base class's back handling runs instead.
	        if( ipod.isAtRoot() || !ipod.canGoBack() ) {
	            super.onNavBackClicked(view);
	        } else {
	            needsInitialScroll = true;
	            currentLetter = null;
	            ipod.goBack();
	        }
    	} catch(Exception e) {
    		Ln.e(e);
    		super.onNavBackClicked(view);
    	}
    }
}
