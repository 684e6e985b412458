/*
 * Shows a security system's state and display text with a keypad and extra buttons built from the
 * device's button lists, and keeps the text current while in the foreground. onCreate resolves the
 * room and security device through the inherited navigator, picks tabs or a two-pane layout from
 * the screen size, fills the text and builds both button sets. onResume registers a device-update
 * listener whose callbacks rerun updateSecurityDisplay on the UI thread; onPause removes it. Each
 * generated button forwards its click to its device button's press method, and the current tab tag
 * is saved and restored across recreation.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.LocalActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.Device;
import com.galdetix.director.device.SecuritySystem;

import roboguice.util.Ln;

/**
 * Activity that presents Security device options
 * Supports tabs on phones, and 2-pane layouts on tablets.
 *
 */
public class SecurityDeviceActivity extends DeviceActivity 
{	
	/**
	 * Looked up in onCreate from the project by the inherited deviceId; stays null when onCreate
	 * returns early because no current room is loaded, which onPause checks for.
	 */
	private SecuritySystem securitySystem;
	
	/**
	 * Created only when the tabbed layout is used, as are tabHost and tabWidget.
	 */
	private LocalActivityManager localActivityManager;
	private TabHost tabHost;
	private TabWidget tabWidget;
	
	/**
	 * Key under which onCreate looks for the LocalActivityManager state in savedInstanceState.
	 */
	static final private String BUNDLE_STATES_KEY = "states";
   
    /**
     * Starts from the inherited isXLargeScreen() and can be cleared by the product check in
     * onCreate; it drives the tab decision, tab save and restore, and all button scaling.
     */
    private boolean isXLargeScreen;
    /**
     * True when the configuration's size bits equal SCREENLAYOUT_SIZE_LARGE, or when the product
     * check forces it.
     */
    private boolean isLargeTablet;
    /**
     * These four views are looked up by id in onCreate and may be null if the layout lacks them;
     * updateSecurityDisplay checks each before writing.
     */
    private TextView stateText;
    private TextView stateOtherText;
    private TextView displayText;
    private TextView displayOtherText;
	/**
	 * Device callbacks may arrive off the main thread, so the update is posted with runOnUiThread
	 * because views may only be changed on the UI thread.
	 */
	private final Device.OnDeviceUpdateListener deviceUpdateListener = new Device.OnDeviceUpdateListener()
	{
		@Override
		public void onDeviceUpdated(Device _origin) 
		{
			Ln.v("Security System device updated: "+_origin.getName() + " going to display state text.");
			runOnUiThread(updateDisplayRunnable);
		}			
	};
	/**
	 * One shared runnable is posted for every update instead of allocating one per callback.
	 */
	final Runnable updateDisplayRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			updateSecurityDisplay();
		}
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
		    stateText = (TextView) findViewById(R.id.security_state);
		    stateOtherText = (TextView) findViewById(R.id.security_state_other);
		    displayText = (TextView) findViewById(R.id.security_lcd);
		    displayOtherText = (TextView) findViewById(R.id.security_lcd_other);
		    
			// roomId comes from the base class; the room is set only when both the project and a
			// room with that id are found.
			if (roomId != null)
			{
			    Ln.d("Room id passed to activity:" + roomId);
			    
				Project iProject = _navigator.getProject();
				if (iProject != null)
				{
					Room room = iProject.getRoomById(roomId);	
					if (room != null)
					{
						setRoom(room);
					}
				}
			}
			
			// Checked after the room lookup, so a valid roomId can supply the current room before
			// this test.
			if (_navigator.getCurrentRoom() == null)
			{
				// No current room - navigator not loaded.
				handleMissingDirector();
				return;
			}

			// Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout before
			// comparing with the large constant.
			isXLargeScreen = isXLargeScreen();
			{
				 Configuration config = getResources().getConfiguration();
			        int screenLayout = config.screenLayout;
			        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
			        isLargeTablet = (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE);
			}
			
			// Special fix for the Nook Tablet, since it reports itself as sw600dp but it's not xlarge... 
		    if (isXLargeScreen && (Build.PRODUCT.equalsIgnoreCase("NOOKTablet")))
			{
			    Ln.v("Recognizing xlarge screen with 600dp sw as not xlarge!");	    
		    	isXLargeScreen = false;
		    	isLargeTablet = true;
			}
		    

			// Tabs are used on every non-xlarge screen and also on large tablets, which includes a
			// screen demoted by the product check above.
			if (!isXLargeScreen || isLargeTablet)
			{
				// * Xlarge (tablet) uses 2 pane layout. No need for Tabs.
				// * handset - show 2 tabs - 1 for home security
				// * and second for other.
				// * 
				// * Set up inner tab context
				
				// Create LocalActivityManager for tabs	
				localActivityManager = new LocalActivityManager(this, true);
				 
	            Bundle savedState = null;
                
	            if (savedInstanceState != null)
                {
                    savedState = savedInstanceState.getBundle(BUNDLE_STATES_KEY);
                }
			
	            // The manager must be created with its saved state before tabHost.setup receives
	            // it.
	            localActivityManager.dispatchCreate(savedState); 
	
				tabHost = (TabHost)findViewById(android.R.id.tabhost);
			    tabHost.setup(localActivityManager);
	
			    Resources res = getResources(); // Resource object to get Drawables
	
			    // Create Keypad tab spec and add
			    TabHost.TabSpec keypad_Spec = tabHost.newTabSpec("keypad");		    
			    // The keypad tab shows the existing R.id.keypad view from the inflated layout
			    // rather than launching a child activity.
			    keypad_Spec.setIndicator(createTabIndicator("Keypad", res.getDrawable(R.drawable.map_key)));
			    keypad_Spec.setContent(R.id.keypad);
			    tabHost.addTab(keypad_Spec);
			    
			    // Create Other tab spec and add
			    TabHost.TabSpec other_Spec = tabHost.newTabSpec("other");
			    other_Spec.setIndicator(createTabIndicator("Other", null));   // no drawable
			    other_Spec.setContent(R.id.other);
			    tabHost.addTab(other_Spec);
			    	    
			    // Selects the keypad tab; onRestoreInstanceState may later switch to the saved
			    // tag.
			    tabHost.setCurrentTab(0);
			    			
	            onTabsCreated();
			
			}
	
		    // A device that is not a SecuritySystem throws ClassCastException here, which the
		    // catch below logs, leaving the display and buttons unbuilt.
		    securitySystem = (SecuritySystem)_navigator.getProject().getDeviceById(deviceId);
		    Ln.v("Security device: " + securitySystem);
	
		    // Update to current state and text...
		    updateSecurityDisplay();
		    // Keypad buttons are built before the other buttons; both loops read their counts from
		    // the device.
		    addSecurityButtonsToLayouts();
		    
			addSecurityButtons();
		} catch (Exception exc){
			// Any exception during creation is logged and the activity stays open with whatever
			// was set up so far.
			Ln.e(exc);
    	}	
	}

	@Override
	protected View createContentView() 
	{
		// Inflated with a null parent, so the root's layout attributes are not resolved against a
		// container here.
		return _layoutInflater.inflate( R.layout.security_device_activity, null);
	}

	
	@Override
	protected void onResume() 
	{
		super.onResume();
		try
		{
		    // If securitySystem is null, the resulting exception is caught and logged, and no
		    // updates arrive.
		    securitySystem.setOnDeviceUpdateListener(deviceUpdateListener);
    	} catch (Exception exc){
			Ln.e(exc);
		}	
	}
		
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    try
	    {
    	    if (securitySystem != null)
    	    {
    		    // Clearing the listener stops device updates from touching views while the
    		    // activity is not in the foreground.
    		    securitySystem.setOnDeviceUpdateListener(null);
    	    }
    	} catch (Exception exc){
			Ln.e(exc);
    	}
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        super.onRestoreInstanceState(savedInstanceState);
        
		try
		{
	    
			// Restores the tag stored under "currentTab" by onSaveInstanceState.
			if (!isXLargeScreen) // if 2-pane layout on Xlarge device, do not need to do anything
		    {
	            String tabValue;
	            tabValue = savedInstanceState.getString("currentTab");
	            if (tabValue != null)
	            {
	            	tabHost.setCurrentTabByTag(tabValue);
	            }
	            
	            // Falls back to the first tab when nothing ended up selected.
	            if (tabHost.getCurrentTab() <0)
	            	tabHost.setCurrentTab(0);
		    }
    	} catch (Exception exc){
			Ln.e(exc);
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        
		try
		{
	    	if (!isXLargeScreen) // if 2-pane layout on Xlarge device, do not need to do anything
		    {
		        String tabValue;
		        tabValue = tabHost.getCurrentTabTag();
		        if (tabValue != null)
		        {
	                outState.putString("currentTab", tabValue);
		        }
		    }
    	} catch (Exception exc){
			Ln.e(exc);
    	}	
    }
    
	/**
	 * Reads state, display and trouble text from the device; the trouble text is only logged. Any
	 * exception is logged and the views keep their previous text.
	 */
	final void updateSecurityDisplay()
	{
		try
		{
		    String s_state=null;
		    String s_display=null;
		    String s_troubleDisplay=null;
		    
		    s_state = securitySystem.getCurrentState();
		    s_display = securitySystem.getDisplayText();
		    s_troubleDisplay =securitySystem.getTroubleText();
		    		    
		    
		    // *** What to do w/trouble text?
		    
		    Ln.v("Showing Security System Display Text: " + s_display + ".  current state: " + securitySystem.getCurrentState() + ", trouble text: " + s_troubleDisplay);
	    
		    // Try to translate state names
		    if (s_state !=null)
		    {
		        // Matching ignores case, so "away" becomes the sec_armed_away string; the DISARMED
		        // and HOME checks are separate ifs that test the value left by any earlier
		        // replacement.
		        if(s_state.equalsIgnoreCase("ALARM"))
		        	s_state=getString(R.string.sec_armed_alarm);
		        else if(s_state.equalsIgnoreCase("AWAY"))
		        	s_state=getString(R.string.sec_armed_away);
		        if(s_state.equalsIgnoreCase("DISARMED"))
		        	s_state=getString(R.string.sec_armed_disarmed);
		        if(s_state.equalsIgnoreCase("HOME"))
		        	s_state=getString(R.string.sec_armed_home);
		    }

		    if (stateText != null)
		    {
			    Ln.v("Updating Security State display:" + s_state);
			    // A null state clears the view to an empty string.
			    stateText.setText((s_state!=null) ? s_state : "");	    
		    }
	    
		    if (stateOtherText != null)
		    {
			    Ln.v("Updating Security State Other display:" + s_state);
			    stateOtherText.setText((s_state!=null) ? s_state : "");	    
		    }
	    
		    // The text is the device display text, or empty when that text is null or empty, so
		    // both display views are cleared in that case.
		    StringBuilder display = new StringBuilder("");
		    
		    if ((s_display != null) &&  (s_display.length() > 0))
		    {
		    	display.append(s_display);
		    }
		    
	    	if (displayText != null)
	    	{
			    Ln.v("Updating security Text display:" + display.toString());
			    displayText.setText(display.toString());
	    	}
	    	else
	    	{
			    Ln.e("Security Display Text View is null.");    		
	    	}
					    
	    	if (displayOtherText != null)
	    	{
			    Ln.v("Updating security state display (other):" + display.toString());
			    displayOtherText.setText(display.toString());
	    	}
	    	else
	    	{
			    Ln.v("Security Other Text View is null.");    		
	    	}
	    
	    } catch (Exception exc){
			Ln.e(exc);
		}
	}
	
    /**
     * Inflates one tab indicator; a null icon hides the image with GONE so the label takes its
     * space.
     */
    private View createTabIndicator(String tabName, Drawable icon)
    {
        View tabIndicator = _layoutInflater.inflate(R.layout.tab_indicator, null); 
        
        // * Load specified icon. Hide icon if none was specified. 
        ImageView iconView = (ImageView)tabIndicator.findViewById(R.id.image_device_icon);
        if (icon == null)
        {
        	iconView.setVisibility(View.GONE);
        } else {
        	iconView.setImageDrawable(icon);
        }
        ((TextView)tabIndicator.findViewById(R.id.text_title)).setText(tabName);
        return tabIndicator;
    }		
    
	/**
	 * Adds one full-width button per "other" device button to other_layout, in device order.
	 */
	private void addSecurityButtons()
	{
		LinearLayout outerLayout = (LinearLayout) findViewById(R.id.other_layout);
		// Screen density in pixels per dp; on xlarge screens it is raised by 1.25, e.g. 1.5
		// becomes 1.875.
		float scale = getResources().getDisplayMetrics().density;

		// Scale up by 1.25 on Xlarge screens
		if (isXLargeScreen)
			scale = (float) (scale * 1.25);	
		

    	int s_count = securitySystem.getOtherButtonCount();
	    
	    for (int x = 0; x < s_count; x++)
	    {
	        final SecuritySystem.SecuritySystemButton button = securitySystem.getOtherButton(x);
	
	        // Create a new Button
	        Button btn = new Button(this);
	        btn.setBackgroundResource(R.drawable.button_action);
	
	        btn.setTextAppearance(this, R.style.ButtonText);
	        btn.setText(button.getLabel());

	        // * Size the button padding based on screen density.
	        int pad_value = ((int)(20.0 * scale));
	        // With density 1.5 on a phone this gives 30 px side padding and 15 px top and bottom;
	        // the same values become the side and bottom margins below.
	        int pad_above_below = ((int)(10.0 * scale));
	        btn.setPadding(pad_value,pad_above_below,pad_value,pad_above_below); 
	    
	        btn.setOnClickListener(new View.OnClickListener() {
	     
	            @Override
	            public void onClick(View v) 
	            {
	            	Ln.v("Security button pressed: " + ((Button) v).getText());
	            	
	            	// The final device button captured by this listener is the one pressed,
	            	// independent of later loop iterations.
	            	button.press();
	            }
	     
	        });
	        
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        layoutParams.setMargins(pad_value, 0, pad_value, pad_above_below);
	        
	        // Add the Button to the layout
	        outerLayout.addView(btn, layoutParams);
	    } 
	}

/********************************   
 * Adds the keypad buttons to the top and bottom layouts.
 *
 * Each button has a position string of a letter and a digit. Letters 'A' and 'B'
 * go into the top layout, later letters into the bottom layout. The digit ('1' = 0)
 * selects the column layout within the top or bottom layout. Inside a column the
 * buttons are ordered by their letter index, which is stored as the view tag.
 ********************************/ 
	
	private void addSecurityButtonsToLayouts()
	{
        // Each child of these two layouts is a column layout indexed by the position digit.
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.table_ab);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.table_cde);
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        // Base scale is the density; per-screen factors below enlarge buttons and margins.
        float scaleX = metrics.density;
        float scaleY = metrics.density;
        
        float margin_sideBtn = 5.0f;
        float margin_topAndBottom = 2.5f;
        int buttonLabelPadding = 5;
        
        if (isXLargeScreen)
        {
            // Tablet buttons are in a square. Compared to phone version - have to scale up X and Y.
            scaleX = scaleX * 1.75f;
            // For example, density 2.0 gives scaleX 3.5 and scaleY 2.5, so side margins become 17
            // px and top and bottom margins 6 px.
            scaleY = (float) (scaleY * 1.25);
            
            margin_sideBtn = 5.0f;
            margin_topAndBottom = 2.5f;
            buttonLabelPadding = 5;            	
        }
        else if (isLargeTablet)
        {
            // Large tablets: scale up buttons and margins depending on screen density.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) // mdpi 160
            {
            	Ln.v("* Increasing size of Security System buttons and margins for large-mdpi tablets.");
                // On a large mdpi tablet density is 1.0, so scale becomes 1.65 and the 7.5 margins
                // give 12 px; large tablets of other densities keep the defaults.
                scaleX = scaleX * 1.65f;
                scaleY = scaleY * 1.65f;

                margin_sideBtn = 7.5f;
                margin_topAndBottom = 7.5f;
                buttonLabelPadding = 15;
            }
            else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) // hdpi 240
            {
            	Ln.v("* Increasing size of Security System buttons and margins for large-hdpi tablets.");
                scaleX = scaleX * 1.25f;
                scaleY = scaleY * 1.25f;

                margin_sideBtn = 5.0f;
                margin_topAndBottom = 2.5f;
                buttonLabelPadding = 5;
            }
        }
 
        int s_count = securitySystem.getKeypadButtonCount();
        
        for(int i = 0; i < s_count; i++)
        {
            final SecuritySystem.SecuritySystemButton button = securitySystem.getKeypadButton(i);
            String pos=button.getPosition();
            
            // Buttons with no position are skipped; a one-character position throws when charAt(1)
            // is read, which ends the build in onCreate's catch.
            if ((pos != null) && (pos.length() != 0))
            {
                Ln.d("Adding button: " + button);
                
                // For position "C2": pos1 = 67 - 65 = 2 and pos2 = 50 - 49 = 1, so the button goes
                // into column 1 of the bottom layout with index 0 after the subtraction below.
                int pos1 = 65 - (int)pos.charAt(0);  // 65 is 'A'
                pos1 = 0-pos1;
                int pos2 = 49 - (int)pos.charAt(1);  // 49 is '1'
                pos2 = 0-pos2;
                
                Button btn = new Button(this);
                btn.setBackgroundResource(R.drawable.button_action);
                btn.setTextAppearance(this, R.style.ButtonText);
                btn.setText(button.getLabel());
                
                // Side padding is a raw pixel count, while top and bottom padding are 2 dp scaled
                // by scaleY.
                btn.setPadding(buttonLabelPadding, (int)(2.0 * scaleY), buttonLabelPadding, (int)(2.0 * scaleY));
                
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Ln.v("Security button pressed: " + ((Button) view).getText());
                        button.press();
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.LEFT;
                
                layoutParams.leftMargin = (int)(margin_sideBtn * scaleX);
                layoutParams.rightMargin = (int)(margin_sideBtn * scaleX);

                layoutParams.topMargin = (int)(margin_topAndBottom * scaleY);
                layoutParams.bottomMargin = (int)(margin_topAndBottom * scaleY);
                
                LinearLayout layout;
                // Rows A and B (0 and 1) belong to the top layout; later rows go to the bottom
                // layout.
                if((pos1 == 0) || (pos1==1))
                {
                    layout = (LinearLayout)topLayout.getChildAt(pos2);
                }
                else
                {
                    layout = (LinearLayout)bottomLayout.getChildAt(pos2);
                    pos1 = pos1 - 2;   // Bottom layout ordering starts again at 0
                }
                
                // Keep the buttons of a column ordered by their tag value
                int index = 0;                       
                btn.setTag(pos1);
                // The button is inserted after the last child whose tag is smaller, e.g. tags [0,
                // 2] and a new tag 1 give index 1, keeping rows ordered regardless of the device's
                // button order.
                for(int btnIndex = 0; btnIndex < layout.getChildCount(); btnIndex++)
                    if(((Integer)(layout.getChildAt(btnIndex).getTag())).intValue() < pos1)
                        index = btnIndex + 1;
                
                int buttonWidth;
                // Single and double buttons line up: with scaleX 2 and 10 px margins, a double is
                // 280 + 20 = 300 px, and with its own two margins it fills 320 px, the same as two
                // singles of 140 px with four margins.
                if(button.getTileSpan() == 2)
                {
                    // * Double-width button sizes.
                    buttonWidth = (int)(140 * scaleX);
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = (int)(43 * scaleY);
                    
                    // * 'Width' of the button is actually not how wide the button is, but it is how far the
                    //   right margin is from the current left margin. Compensate for that in layout field...
                    buttonWidth += (layoutParams.leftMargin + layoutParams.rightMargin); 
                }
                else
                {
                    // * Single-width button sizes.
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = (int)(43 * scaleY);
                    buttonWidth = (int)(70 *scaleX);
                }
                Ln.d("Inserting button at index " + index);
                layout.addView(btn, index, layoutParams);
                
                // The minimum width is set on both the View and TextView properties after
                // insertion, so the button is at least buttonWidth even though the layout width is
                // WRAP_CONTENT.
                btn.setMinimumWidth(buttonWidth);
                btn.setMinWidth(buttonWidth);
            }
        }
    }	
}
