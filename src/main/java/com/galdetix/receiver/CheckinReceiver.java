/*
 * SharedPreferences-backed preference store. Each setter opens an editor, writes one key and hands
 * the editor to commitEdits, which uses apply when the platform has it and commit otherwise.
 * Director connections are stored as text: the list as "host|port|name" entries joined by commas,
 * the last connection as "host,port,name". The selected system is kept as a row id, with -1 for
 * none; loadSelectedSystem resolves that id through the content provider.
 */
package com.galdetix.receiver;

import android.content.Context;
import android.content.Intent;

import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.service.PreferenceService;
import com.google.inject.Inject;

import roboguice.receiver.RoboBroadcastReceiver;

/**
 * Receiver for the checkin broadcast; its handleReceive does not read the broadcast or use the
 * injected fields.
 */
public class CheckinReceiver extends RoboBroadcastReceiver {

    /** Broadcast action for the checkin. */
    public static final String ACTION_CHECKIN = "com.galdetix.receiver.CHECKIN";

    /**
     * RoboBroadcastReceiver injects these fields in onReceive before it calls handleReceive.
     */
    @Inject private Navigator _navigator;
    @Inject protected PreferenceService _preferences;
    
    /** {@inheritDoc} */
    @Override
    public void handleReceive(Context ctx, Intent intent) {
        
    }

}
