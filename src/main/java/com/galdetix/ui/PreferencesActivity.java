/*
 * Builds a settings screen whose toggles take their starting state from PreferenceService or
 * Director in onCreate and write each change back from a click listener. Some listeners also act
 * right away: they start or stop the screensaver or log capture, or switch the director and then
 * leave this screen. Buttons that depend on a toggle are enabled from the same stored value at
 * creation and kept in step by that toggle's listener. The log button gathers version and device
 * details into an email intent with the log files attached.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.galdetix.director.Director;
import com.galdetix.service.PreferenceService;
import com.galdetix.util.ApplicationUtil;
import com.galdetix.util.CustomLogPrint;
import com.galdetix.util.Installation;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class PreferencesActivity extends NavigationActivity
{
    /**
     * Supplies the director toggle's state and the version and name details put into the log
     * email.
     */
    @Inject
    Director _director;  
    /**
     * Every toggle except the director toggle reads its starting state here and writes its new
     * state back on click.
     */
    @Inject
    PreferenceService _prefs;  
  
    ToggleButton directorToggle;
    ToggleButton screensaverToggle;
    ToggleButton keepAwakeToggle;
    ToggleButton loggingToggle;
    ToggleButton startupToggle;
    Button sendLogButton;    
    Button displaySettingsButton;
    private Button brightnessButton;
    Button screensaverButton;
    
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
           
        // These lookups must run before any listener or enable call below, since those calls use
        // the fields directly.
        directorToggle = (ToggleButton)this.findViewById(R.id.directorSwitch);
        screensaverToggle = (ToggleButton)this.findViewById(R.id.screensaverSwitch);
        displaySettingsButton = (Button)this.findViewById(R.id.displaySettingsButton);
        keepAwakeToggle = (ToggleButton)this.findViewById(R.id.keepAwakeSwitch); 
        loggingToggle = (ToggleButton)this.findViewById(R.id.loggingSwitch);
        sendLogButton = (Button)this.findViewById(R.id.sendLogButton);
        brightnessButton = (Button)findViewById(R.id.brightnessButton);
        startupToggle = (ToggleButton)findViewById(R.id.startup_switch);
        screensaverButton = (Button) findViewById(R.id.screensaverButton);
        
        brightnessButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the system display settings; the brightness button stores no state of its
                // own.
                startActivityForResult(new Intent(Settings.ACTION_DISPLAY_SETTINGS), 0);
            }
        });
            
        // restore startup switch
        startupToggle.setChecked(_prefs.isStartupEnabled());
        // Stores the new state only; nothing else on this screen reacts to it.
        startupToggle.setOnClickListener(new View.OnClickListener()
        {        
            @Override
            public void onClick(View v)
            {
                _prefs.setStartupEnabled(startupToggle.isChecked());
            }
        });
       
        // restore the state of the director switch
        directorToggle.setChecked(_director.isDirectorEnabled());
        directorToggle.setOnClickListener(new View.OnClickListener()
        {        
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The navigator is deactivated before either branch below navigates away.
                    _navigator.setActive(false);
                    
                    // switch the director state
                    _director.setDirectorEnabled(directorToggle.isChecked());
                    // Turning the director on goes back to home. Turning it off opens the known
                    // director if there is one, or DirectorActivity if not.
                    if(directorToggle.isChecked())
                    {
                        onNavHomeClicked(null);
                    }
                    else
                    {
                        if(_director.hasDirector())
                        {
                            _navigator.openDirector();
                        }
                        else
                        {
                            Intent i = new Intent(PreferencesActivity.this, DirectorActivity.class);
                            startActivity(i);
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any failure is logged and swallowed, so the toggle keeps its clicked state
                    // even if the switch did not finish.
                    Ln.e(e);
                }
            }
        });
        
        boolean screensaverPrfOn = _prefs.isScreensaverEnabled();
        // The match ignores case, so "acer" and "ACER" both apply, and the null check stops the
        // comparison from throwing. Here a stored "on" value stops the screensaver, but the stored
        // preference is not changed and the toggle gets no click listener.
        if (android.os.Build.MANUFACTURER != null && android.os.Build.MANUFACTURER.equalsIgnoreCase("Acer"))
        {
        	Ln.v("Screensaver is not supported on Acer devices due to errors.");
            screensaverToggle.setEnabled(false);
            screensaverButton.setEnabled(false);
            if(screensaverPrfOn)
            	stopScreensaver();
        }
        else
        {
            screensaverToggle.setChecked(screensaverPrfOn);
            screensaverToggle.setOnClickListener(new View.OnClickListener()
            {        
                @Override
                public void onClick(View v)
                {
                    _prefs.setScreensaverEnabled(screensaverToggle.isChecked());
    
                    // The display settings button and the screensaver button follow the toggle, so
                    // both are usable only while the screensaver is on.
                    displaySettingsButton.setEnabled(screensaverToggle.isChecked());
                    
                    if(screensaverToggle.isChecked())
                    	startScreensaver();
                    // Stop screensaver
                    else
                    	stopScreensaver();
                    screensaverButton.setEnabled(screensaverToggle.isChecked());
                }
            }); 
            // Sets the starting state; the listener above keeps it up to date after each click.
            screensaverButton.setEnabled(screensaverPrfOn);
        }
        
        // This listener is attached in both branches, but the button is disabled on Acer devices.
        screensaverButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(PreferencesActivity.this, ScreensaverActivity.class);
				startActivity(i);
			}
        });
        
        // Enabled from the stored value on every device, including Acer devices where the
        // screensaver toggle itself is disabled.
        displaySettingsButton.setEnabled(screensaverPrfOn);
        displaySettingsButton.setOnClickListener(new View.OnClickListener()
        {        
            @Override
            public void onClick(View v)
            {
                startActivityForResult(new Intent(Settings.ACTION_DISPLAY_SETTINGS), 0);
            }
        });
    
        boolean stayOnPref = _prefs.isKeepAwakeEnabled();
        keepAwakeToggle.setChecked(stayOnPref);
        keepAwakeToggle.setOnClickListener(new View.OnClickListener()
        {        
            @Override
            public void onClick(View v)
            {
                // Only stored here; no other effect is applied from this screen.
                _prefs.setKeepAwakeEnabled(keepAwakeToggle.isChecked());
            }
        });
        
        boolean loggingPref = _prefs.isLoggingEnabled();
        loggingToggle.setChecked(loggingPref);
        loggingToggle.setOnClickListener(new View.OnClickListener()
        {        
            @Override
            public void onClick(View v)
            {
                _prefs.setLoggingEnabled(loggingToggle.isChecked());
                // The send button is usable only while logging runs, so a log exists to attach.
                if (loggingToggle.isChecked())
                {
                	CustomLogPrint.startLogging();
                	sendLogButton.setEnabled(true);
                }
                else
                {
                	CustomLogPrint.stopLogging();
                	sendLogButton.setEnabled(false);
                }
            }
        });
        
        // Matches the stored logging state at creation, in step with the logging toggle's own
        // starting value.
        sendLogButton.setEnabled(_prefs.isLoggingEnabled());
        sendLogButton.setOnClickListener(new View.OnClickListener()
        {        
            @Override
            public void onClick(View v) 
            {
        		// Get the detailed version string
        		String appVersion = ApplicationUtil.getAppVersionName(PreferencesActivity.this);
        		String installationId = Installation.getInstallationId(PreferencesActivity.this);
        		String androidVersion = Build.VERSION.RELEASE;
        		
        		String phoneModel = Build.MODEL;
        		
        		String directorVersion = _director.getDirectorVersion();
        		String mediaVersion = _director.getMediaVersion();
        		String directorName = _director.getDirectorName();

        		// Uses ACTION_SEND_MULTIPLE because a list of log file Uris is attached through
        		// EXTRA_STREAM below.
        		Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        		i.setType("plain/text"); 
        		i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.snapshotEmail) });
				i.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.sendSnapshotSubject));
				// Puts each value on its own labelled line. A null value shows up as "null"
				// through string concatenation, for example "Director: null".
				String body = "\nMyHome Version: " + appVersion + "\nInstallation: " + installationId
					+ "\nOS Version: " + androidVersion + "\nDevice Model: " + phoneModel
					+ "\nDirector Version: " + directorVersion + "\nMedia Version: " + mediaVersion
					+ "\nDirector: " + directorName + "\n";

				// The assembled details fill the argument of the sendSnapshotBody format string.
				i.putExtra(Intent.EXTRA_TEXT, getString(R.string.sendSnapshotBody, body));
				i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, CustomLogPrint.getLogFileUris());
        		Intent sendIt;
				// Motorola devices whose model contains "droid" get the send intent directly.
				// Every other device gets a chooser titled from choose_email_client.
				if (Build.MANUFACTURER.toLowerCase().contains("motorola") && Build.MODEL.toLowerCase().contains("droid"))
				{
			        sendIt = i;
				}
				else
				{
					sendIt = Intent.createChooser(i, getString(R.string.choose_email_client));
				}
		        startActivity(sendIt);	            
            }
        });
    }
    
    @Override
    protected View createContentView()
    {
        // Inflated without a parent, so root layout attributes that need a parent are not applied.
        return _layoutInflater.inflate(R.layout.preferences_activity, null);
    } 
    
    @Override
    protected boolean isNavigationEnabled()
    {
        return false;
    }
}
