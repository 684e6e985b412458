/*
 * Runs once as the launch activity: if the upgrade flag in default shared preferences is unset, it
 * turns the saved director connections into rows in the systems provider and marks the last-used
 * one as the selected system. It then always starts HomeActivity and finishes itself.
 */
package com.galdetix.ui;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.galdetix.director.Control4System;
import com.galdetix.director.DirectorConnection;
import com.galdetix.service.PreferenceService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Vector;

import roboguice.activity.RoboFragmentActivity;

/**
 * Entry activity. It runs a one-time migration of stored director connections into the systems
 * provider, then opens HomeActivity and finishes.
 */
public class StartActivity extends RoboFragmentActivity
{
	/**
	 * Default shared-preferences key; while absent or false, the migration runs on each launch.
	 */
	private final static String upgradeFlagKey = "systems_have_been_upgraded";
	
	@Inject
	protected PreferenceService mPreferences;
	
	/**
	 * Copies the connection host into a new system marked as upgraded; only the preferred system
	 * gets a last-connected time of now.
	 */
	private static Control4System createSystem(DirectorConnection connection, boolean setTime)
	{
		final Control4System system = new Control4System();
		system.setLocalAddress(connection.getHost());
		system.setUpgrade(true);
		
		if (setTime) {
			final Time now = new Time();
			now.setToNow();
			system.setLastConnected(now);
		}
		
		return system;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Do Systems migration.
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (!preferences.getBoolean(upgradeFlagKey, false))
		{
			upgradeSystems();
		}
		
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing keeps this activity out of the back stack, so Back from home does not return
		// here.
		finish();
	}

	private void upgradeSystems()
	{
		// Migrate the pre-system DirectorConnection preferences.
		final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		final DirectorConnection directorConnection = mPreferences.getLastConnection();
		final Vector<DirectorConnection> systems = mPreferences.getConnections();
		
		Control4System preferredSystem = null;
		// The last connection is added first, so its insert result is always results[0] below.
		if (directorConnection != null)
		{
			preferredSystem = createSystem(directorConnection, true);
			operationList.add(preferredSystem.toOperation());
		}
		
		for (final DirectorConnection system : systems)
		{
			// Skips nulls and the last connection, which was already queued, so it is not inserted
			// twice.
			if (system != null && !system.equals(directorConnection))
			{
				final Control4System controlSystem = createSystem(system, false);
				operationList.add(controlSystem.toOperation());
			}
		}
		
		try
		{
			// Apply all operations in one batch.
			final ContentProviderResult[] results = getContentResolver().applyBatch("com.galdetix", operationList);
			
			// Set the preferred system, now that its row (the first operation) has an id.
			if (preferredSystem != null)
			{
				// The new row id is read from the inserted row's URI, so the selected system
				// points at the stored row.
				preferredSystem.setRowId(ContentUris.parseId(results[0].uri));
				mPreferences.setSelectedSystem(preferredSystem);
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (OperationApplicationException e)
		{
			e.printStackTrace();
		}
		
		// Set flag so we don't do it again.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(upgradeFlagKey, true).commit();
	}
}
